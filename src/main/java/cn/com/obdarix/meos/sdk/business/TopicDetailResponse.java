package cn.com.obdarix.meos.sdk.business;

/**
 * 考验详细的数据结构跟试课数据对象一样的
 */
public class TopicDetailResponse extends SearchCourseResponse {

}
