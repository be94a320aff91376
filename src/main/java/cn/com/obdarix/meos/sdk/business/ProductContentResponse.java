/*
 * Declares no fields or parsing of its own, so all its behaviour comes from
 * JsonAndXmlBusinessResponse.
 */
package cn.com.obdarix.meos.sdk.business;

public class ProductContentResponse extends JsonAndXmlBusinessResponse
{
}
