package cn.com.obdarix.meos.util;

import java.util.LinkedHashMap;

/**
 * Serializable map that keeps insertion order.
 */
public class ExtHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;
}
