package cn.com.obdarix.meos.util;

/**
 * Shared constants.
 */
public final class ConstUtil {

	/** Part of a server code that marks a server system fault. */
	public static final String SER_SYS_ERR = "SystemInnerException";

	private ConstUtil() {
	}
}
