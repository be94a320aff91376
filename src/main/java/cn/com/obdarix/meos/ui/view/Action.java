/*
 * Base class for a shape on a drawing board: it holds paint colour, dot colour, stroke width, dot
 * radius, board size and the handle being dragged, and gives subclasses empty hooks for hit
 * testing, moving, ending a move and drawing.
 */
package cn.com.obdarix.meos.ui.view;

import android.graphics.Canvas;

public class Action {
    public float radius = 20;// 画笔大小
    int color = 0xFF60A50D;// 画笔颜色
    int cirColor = 0xFF191919;// 圆点颜色
    int strokeWidth = 4;// 画笔宽度
    /**
     * ArrowsAction uses 1 for its end dot, 5 for the whole shape and 0 for no drag.
     */
    public int moveType; // 区别点击的是哪个点 画圆弧
    public int width; // 画板的宽度
    public int height;// 画板的高度

    Action() {

    }

    public void moveGraphical(float xMove, float yMove) {
    }

    public int testTouchWhichRadius(float x, float y) {
        return 0;
    }

    public void endMove() {
    }

    public void drawCircle(Canvas canvas) {
    }

    public void drawLine(Canvas canvas) {
    }

    /**
     * 若要修改颜色，调用此方法
     * 
     * @param paintColor
     *            要改成的颜色
     */
    public void changeColor(int paintColor) {
        this.color = paintColor;
    }

    /**
     * 若要修改画笔宽度，调用此方法
     * 
     * @param size
     *            要改成的宽度
     */
    public void changeStrokeWidth(int size) {
        this.strokeWidth = size;
    }

}
