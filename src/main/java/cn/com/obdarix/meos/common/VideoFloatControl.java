/*
 * Contract for enabling or disabling views, driven by a single boolean flag.
 */
package cn.com.obdarix.meos.common;

public interface VideoFloatControl {

    public void setViewDisable(boolean flag);

}
