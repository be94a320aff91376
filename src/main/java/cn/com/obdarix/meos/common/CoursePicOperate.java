/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.obdarix.meos.common;

public class CoursePicOperate {
}
