package cn.com.obdarix.meos.sdk.model;

import java.io.Serializable;

/**
 * Base of the business models: an id of type T (null until set).
 */
public class Model<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T id;

	public T getId() {
		return id;
	}

	public void setId(T id) {
		this.id = id;
	}

	/**
	 * The id as an int (used as view id): the number itself, or a positive hash for other ids.
	 */
	public int getIntegerId() {
		String value = String.valueOf(id);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return (value.hashCode() & 0x7fffffff) | 1;
		}
	}
}
