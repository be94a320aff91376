/*
 * Single-method callback taking any number of untyped arguments.
 */
package cn.com.obdarix.meos.common;

public interface CallBack {
    public void execute(Object... params);
}
