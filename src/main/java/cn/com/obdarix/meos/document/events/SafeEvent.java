package cn.com.obdarix.meos.document.events;

import java.lang.reflect.Method;

/**
 * An event that is handed only to listeners of the type its dispatchSafely takes; any other
 * listener is skipped, so one list can hold listeners of several kinds.
 */
public abstract class SafeEvent<T> implements Event<T> {

	private final Class<?> listenerType = findListenerType();

	@SuppressWarnings("unchecked")
	public final void dispatchOn(Object listener) {
		if (listenerType.isInstance(listener)) {
			dispatchSafely((T) listener);
		}
	}

	public abstract void dispatchSafely(T listener);

	private Class<?> findListenerType() {
		for (Method method : getClass().getMethods()) {
			if ("dispatchSafely".equals(method.getName()) && !method.isBridge()) {
				return method.getParameterTypes()[0];
			}
		}
		throw new IllegalStateException("No dispatchSafely in " + getClass());
	}
}
