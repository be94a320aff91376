/*
 * Callback that a scroll view invokes with its new and previous scroll offsets.
 */
package cn.com.obdarix.meos.common;

/**
 * ScrollView在滑动时的回调接口，当滑动时，它会告诉你当前 x、y的位置。
 * 
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
            int oldx, int oldy);

}
