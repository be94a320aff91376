/*
 * Adds no parsing of its own; both constructors defer to BusinessResponse.
 */
package cn.com.obdarix.meos.sdk.business;

/**
 * 业务请求返回的消息对象(XML)
 */
public class XmlBusinessResponse extends BusinessResponse{

	public XmlBusinessResponse(){
	}
	
	public XmlBusinessResponse(String jsonContent){
		super(jsonContent);
	}
}
