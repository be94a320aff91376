/*
 * Adds a writer to the multipart file body that copies the file to a stream in 4096-byte chunks
 * and halts when stopThread.isStopClient turns false. CustomHttpMultipart calls this writer for
 * file parts, and its boolean result tells the caller whether the whole file was written.
 */
package cn.com.obdarix.meos.logic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class CustomFileBody extends FileBody implements CustomContentBody {
	
	private static final String TAG="CustomFileBody";

	public CustomFileBody(File file, String filename, String mimeType, String charset) {
		super(file, filename, mimeType, charset);
	}
	
	public CustomFileBody(File file, String mimeType, String charset) {
		super(file, mimeType,  charset);
	}
	
	public CustomFileBody(File file, String mimeType) {
		super(file, mimeType);
	}
	
	public CustomFileBody(File file) {
		super(file);
	}

	@Override
	public boolean writeTo(OutputStream out,StopClientThread stopThread) throws IOException {
		if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream in = new FileInputStream(this.getFile());
        // Stays true only when the loop reaches end of file. An empty file, which returns -1 on
        // the first read, also yields true.
        boolean isJumpLoop=true;
        
        try {
            byte[] tmp = new byte[4096];
            int bufferSize;
            while ((bufferSize = in.read(tmp)) != -1) 
            {
            	
            	// The flag is checked after each read, so a chunk already read is dropped, not
            	// written, once writing is halted.
            	if(stopThread.isStopClient){
            		out.write(tmp, 0, bufferSize);
            	}else{
            		isJumpLoop=false;
            		break;
            	}
            	
            }
            // The flush runs after a full copy and after an early stop alike.
            out.flush();
        } finally {
        	// the input stream is closed whether or not writing succeeds
        	in.close();
        }
        return isJumpLoop;
	}

}
