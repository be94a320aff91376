/*
 * Keeps only the envelope fields, since its data object is never read.
 */
package cn.com.obdarix.meos.sdk.business;

/**
 * 用户EPay账户信息返回的消息对象.
 */
public class UserAvaliableResponse extends JsonAndXmlBusinessResponse {

	private static final long serialVersionUID = 1L;
}
