/*
 * Safe dispatch of this event calls toggleZoomControls on the given listener.
 */
package cn.com.obdarix.meos.document.events;

public class BringUpZoomControlsEvent extends SafeEvent<BringUpZoomControlsListener> {

	@Override
	public void dispatchSafely(BringUpZoomControlsListener l) {
		l.toggleZoomControls();
	}
}
