package cn.com.obdarix.meos.dao;

/**
 * Told by ResVideoSlideBarLayout while a cut handle moves (type 1 left, 2 right; time in ms).
 */
public interface VideoCutSlideUpdateTimeListener {

	public void onVideoCutSlideUpdate(int type, float time);

	public void onVideoSlideTouchUp(int type, float time);
}
