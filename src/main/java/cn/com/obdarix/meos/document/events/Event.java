/*
 * Declares an event that dispatches itself on a given object.
 */
package cn.com.obdarix.meos.document.events;

public interface Event<T> {
	void dispatchOn(Object object);
}
