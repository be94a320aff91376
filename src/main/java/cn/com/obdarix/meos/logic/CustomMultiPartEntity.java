/*
 * Builds a multipart/form-data body from added parts and writes it to the connection through a
 * counting stream. The boundary is chosen once in the constructor and used both inside the body
 * and in the Content-Type header. Writing goes through CustomHttpMultipart, which is given the
 * stop thread, and after each write the listener gets the running total.
 */
package cn.com.obdarix.meos.logic;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

/**
 * A multipart/form-data request body that can be stopped partway (through stopThread) and tells
 * its listener the number of bytes written so far.
 */
public class CustomMultiPartEntity implements HttpEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private final ProgressListener listener;
	private final CustomHttpMultipart multipart;
	private final Header contentType;

	public CustomMultiPartEntity(ProgressListener listener, StopClientThread stopThread) {
		this.listener = listener;
		StringBuilder boundary = new StringBuilder();
		Random random = new Random();
		// Thirty characters drawn at random from the 64-character set make up the boundary.
		for (int i = 0; i < 30; i++) {
			boundary.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
		}
		multipart = new CustomHttpMultipart("form-data", null, boundary.toString(), HttpMultipartMode.STRICT,
				stopThread);
		contentType = new BasicHeader(HTTP.CONTENT_TYPE, "multipart/form-data; boundary=" + boundary);
	}

	@SuppressWarnings("deprecation")
	public void addPart(String name, ContentBody body) {
		multipart.addBodyPart(new FormBodyPart(name, body));
	}

	public boolean isRepeatable() {
		return false;
	}

	public boolean isChunked() {
		// A negative total length means the size is unknown, and the body is then sent chunked.
		return getContentLength() < 0;
	}

	public boolean isStreaming() {
		return false;
	}

	public long getContentLength() {
		return multipart.getTotalLength();
	}

	public Header getContentType() {
		return contentType;
	}

	public Header getContentEncoding() {
		return null;
	}

	public InputStream getContent() {
		throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
	}

	public void writeTo(OutputStream out) throws IOException {
		multipart.writeTo(new FilterOutputStream(out) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writing the whole array to the wrapped stream at once avoids
				// FilterOutputStream's default of one write per byte; the total is counted after
				// the write returns.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				// The listener gets the cumulative count, not the size of this write.
				transferred++;
				listener.transferred(transferred);
			}
		});
	}

	@Deprecated
	public void consumeContent() {
	}
}
