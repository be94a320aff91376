/*
 * Declares the single callback that toggles the zoom controls.
 */
package cn.com.obdarix.meos.document.events;

public interface BringUpZoomControlsListener {
	public void toggleZoomControls();
}
