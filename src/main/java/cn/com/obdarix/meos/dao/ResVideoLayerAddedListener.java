package cn.com.obdarix.meos.dao;

/**
 * Told by ResVideoController once its note layer is in place.
 */
public interface ResVideoLayerAddedListener {

	public void onVideoLayerAdded();
}
