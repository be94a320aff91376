/*
 * Declares zoom-change and zoom-commit callbacks; the nested event dispatches the commit callback
 * to a listener.
 */
package cn.com.obdarix.meos.document.events;

public interface ZoomListener {
	void zoomChanged(float newZoom, float zoomToRatio);

	void commitZoom();
	
	public static class CommitZoomEvent extends SafeEvent<ZoomListener> {

		@Override
		public void dispatchSafely(ZoomListener l) {
			l.commitZoom();
		}
	}
}
