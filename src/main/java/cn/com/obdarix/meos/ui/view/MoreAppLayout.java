/*
 * Relative layout registered as both a drag source and a drop target; it accepts every drop and,
 * on a drop, only asks its MoreAppAty to hide the move tip. setAty must be called before any drop,
 * because onDrop dereferences mAppAty. The enter, over and exit callbacks do nothing.
 */
package cn.com.obdarix.meos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.obdarix.meos.dao.IDragSource;
import cn.com.obdarix.meos.dao.IDropTarget;
import cn.com.obdarix.meos.ui.act.apps.MoreAppAty;

public class MoreAppLayout extends RelativeLayout implements IDropTarget, IDragSource{

    private MoreAppAty mAppAty;

    public MoreAppLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MoreAppLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreAppLayout(Context context) {
        super(context);
    }
    
    public void setAty(MoreAppAty moreAppAty){
        mAppAty = moreAppAty;
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
    }

    @Override
    public void onDrop(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        // Runs for every drop that lands here, whatever the payload, so the tip is hidden however
        // the drag ends on this layout.
        mAppAty.hideMoveTipView();
    }

    @Override
    public void onDragEnter(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
    }

    @Override
    public void onDragOver(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
    }

    @Override
    public void onDragExit(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        
    }

    @Override
    public boolean acceptDrop(IDragSource source, View view, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        
        // Unconditional, so this layout accepts any payload from any source.
        return true;
    }
}
