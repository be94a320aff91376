package cn.com.obdarix.meos.sdk.business;

/**
 * 银联POS支付码返回的消息对象: the body is the raw UPOMP request XML, kept in src.
 */
public class PayUnionPayPosCFCACodeResponse extends XmlBusinessResponse {

	private static final long serialVersionUID = 1L;

	public String src;

	@Override
	public void StringToObject(String content) {
		src = content;
		setStatus(content.trim().startsWith("<"));
	}

	public void setMerchantOrderAmt(String amount) {
		if (src != null) {
			src = src.replaceAll("<merchantOrderAmt>[^<]*</merchantOrderAmt>",
					"<merchantOrderAmt>" + amount + "</merchantOrderAmt>");
		}
	}
}
