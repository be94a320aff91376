/*
 * Extends BusinessResponse directly and adds no parsing of its own.
 */
package cn.com.obdarix.meos.sdk.business;

public class CourseListByPageResponse extends BusinessResponse {
}
