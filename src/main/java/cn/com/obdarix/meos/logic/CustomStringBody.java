package cn.com.obdarix.meos.logic;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.StringBody;

/**
 * A form field that is written only while stopThread lets the upload go on.
 */
public class CustomStringBody extends StringBody implements CustomContentBody {

	public CustomStringBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
		super(text, mimeType, charset);
	}

	@Override
	public boolean writeTo(OutputStream out, StopClientThread stopThread) throws IOException {
		if (!stopThread.isStopClient) {
			return false;
		}
		super.writeTo(out);
		return true;
	}
}
