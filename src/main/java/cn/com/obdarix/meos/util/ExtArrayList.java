package cn.com.obdarix.meos.util;

import java.util.ArrayList;

/**
 * Serializable list of parsed business objects.
 */
public class ExtArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;
}
