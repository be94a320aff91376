/*
 * Draws and drags an arrow: a line from topPoint to lastPoint, a filled dot on lastPoint, and a
 * triangular head built around (300, 300), then rotated to the line's angle and moved onto
 * topPoint. testTouchWhichRadius picks moveType, moveGraphical then moves lastPoint alone (1) or
 * both points (5), and endMove resets it to 0.
 */
package cn.com.obdarix.meos.ui.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/********
 * 
 * 绘制箭头图案
 * 
 */
public class ArrowsAction extends Action {

    private int tempAngle = 0;
    int moveX, moveY;
    /**
     * The arrow starts horizontal, 300 pixels long, from (300,180) to (600,180).
     */
    Point topPoint = new Point(300, 180);
    Point lastPoint = new Point(600, 180);
    Point point3 = new Point(335, 180);
    int angle = 0;

    public ArrowsAction(int x, int y) {
        width = x;
        height = y;
    }

    /**
     * 
     * 计算图案旋转角度
     */
    private void calculateAngle() {
        // atan only gives -90..90 degrees, so when lastPoint is above topPoint the angle is
        // mirrored into the other half-turn. With the defaults dy is 0, 300.0/0 is Infinity and
        // atan gives 90; for dx=100, dy=-100 atan gives -45, which becomes 135.
        angle = (int) (((Math.atan((double) (lastPoint.x - topPoint.x) / (lastPoint.y - topPoint.y))) / Math.PI) * 180);
        if (lastPoint.y < topPoint.y) {
            if (angle < 0)
                angle = 180 - Math.abs(angle);
            else
                angle = angle - 180;
        }
        // These offsets carry the head's pivot (300,300) onto topPoint.
        moveX = topPoint.x - 300;
        moveY = topPoint.y - 300;
    }

    @Override
    public void moveGraphical(float xMove, float yMove) {
        switch (moveType) {
        case 1:
            leftTop(xMove, yMove);// 移动箭头的头部
            break;
        case 5:
            center(xMove, yMove);
            break;
        }
    }

    /**
     * 移动中心节点
     * 
     * @param xMove
     * @param yMove
     */
    private void center(float xMove, float yMove) {

        if ((topPoint.x + xMove < 0) || (topPoint.y + yMove < 0) || (topPoint.x + xMove > width)
                || (topPoint.y + yMove > height) || (lastPoint.x + xMove < 0) || (lastPoint.y + yMove < 0)
                || (lastPoint.x + xMove > width) || (lastPoint.y + yMove > height)) {
            // 如果控件移出编辑区域的话,不进行移动。
        } else {
            // The float sum is narrowed back to int, so fractions are truncated: 180 + 0.7 stays
            // 180.
            lastPoint.x += xMove;
            lastPoint.y += yMove;
            topPoint.x += xMove;
            topPoint.y += yMove;
        }
    }

    /**
     * 移动箭头顶部的节点
     * 
     * @param xMove
     * @param yMove
     */
    private void leftTop(float xMove, float yMove) {
        lastPoint.x += xMove;
        lastPoint.y += yMove;

        // A move that would make the arrow shorter than 100 pixels is undone.
        if (Math.sqrt(Math.abs(lastPoint.x - topPoint.x) * Math.abs(lastPoint.x - topPoint.x)
                + Math.abs(lastPoint.y - topPoint.y) * Math.abs(lastPoint.y - topPoint.y)) < 100) {

            lastPoint.x -= xMove;
            lastPoint.y -= yMove;

        }
        testBeyondScreCdnate(xMove, yMove); // 图案是否超出边界

    }

    /**
     * 检测图像超出屏幕时，将图形拉进回来
     */
    public void testBeyondScreCdnate(float xMove, float yMove) {
        // 图案边界检测处理
        lastPoint.x = lastPoint.x > width ? width : lastPoint.x;
        // With the line above, every coordinate is clamped to [0, width] or [0, height]; x=650 on
        // a 600-wide board becomes 600.
        lastPoint.x = lastPoint.x < 0 ? 0 : lastPoint.x;
        lastPoint.y = (lastPoint.y > height) ? height : lastPoint.y;
        lastPoint.y = (lastPoint.y < 0) ? 0 : lastPoint.y;

        topPoint.x = topPoint.x > width ? width : topPoint.x;
        topPoint.x = topPoint.x < 0 ? 0 : topPoint.x;
        topPoint.y = topPoint.y > height ? height : topPoint.y;
        topPoint.y = (topPoint.y < 0) ? 0 : topPoint.y;
        // 图案边界检测处理
    }

    @Override
    public int testTouchWhichRadius(float x, float y) {
        // The hit area is a 60-pixel square (±30, open bounds) around lastPoint; a touch anywhere
        // else drags the whole arrow.
        moveType = 5;
        // 测试点击位置，若箭头头部圆域被击中，moveType为1，否则为5
        if (x > lastPoint.x - 30 && x < lastPoint.x + 30 && y > lastPoint.y - 30 && y < lastPoint.y + 30) {
            moveType = 1;
        } else {
            moveType = 5;
        }
        return moveType;
    }

    @Override
    public void endMove() {
        // Zero matches neither case in moveGraphical, so moves are ignored until the next hit
        // test.
        moveType = 0;
    }

    @Override
    public void drawCircle(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 消除锯齿
        paint.setColor(cirColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        canvas.drawCircle(lastPoint.x, lastPoint.y, radius, paint);
    }

    @Override
    public void drawLine(Canvas canvas) {

        // Angle and offsets come from the current points on every draw, so a move needs no
        // separate update.
        calculateAngle();
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 消除锯齿
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // The head is laid out for angle 0, with lastPoint straight below topPoint: tip at
        // (300,290), 40-wide base at y=335.
        path.moveTo(300, 290);
        path.lineTo(280, 335);
        path.lineTo(320, 335);
        path.close();
        Matrix matrix = new Matrix();

        // Rotation comes before translation so the head turns about its own pivot before being
        // carried to topPoint.
        matrix.postRotate(-angle, 300, 300);
        matrix.postTranslate(moveX, moveY);
        path.transform(matrix);

        // Strokes wider than 4 get a larger triangle underneath, drawn with the same transform.
        if (strokeWidth > 4) {
            Path path1 = new Path();
            path1.moveTo(300, 290);
            path1.lineTo(270, 339);
            path1.lineTo(330, 339);
            path1.close();
            path1.transform(matrix);
            canvas.drawPath(path1, paint);
        }

        canvas.drawPath(path, paint);
        canvas.drawLine(topPoint.x, topPoint.y, lastPoint.x, lastPoint.y, paint);
    }

}
