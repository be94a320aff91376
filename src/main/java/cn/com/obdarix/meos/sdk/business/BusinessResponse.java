package cn.com.obdarix.meos.sdk.business;

import java.io.Serializable;

/**
 * 业务请求返回的消息对象: status, message, code of the server envelope.
 */
public class BusinessResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean status;
	private String message = "";
	private String code = "";
	private transient Object data;

	public BusinessResponse() {
	}

	public BusinessResponse(String content) {
		StringToObject(content);
	}

	/**
	 * Fills this object from the raw response content; subclasses parse their own format.
	 */
	public void StringToObject(String content) {
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code == null ? "" : code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
