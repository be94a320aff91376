package cn.com.obdarix.meos.logic;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets a multipart writer stop in the middle of a body; writing continues only while
 * stopThread.isStopClient is true.
 */
public interface CustomContentBody {
	 
    /**
     * Writes the entity content out to the output stream.
     * @param outstream the output stream to write entity content to
     * @param stopThread tells whether writing may go on
     * @return false if writing was stopped before the end
     * @throws IOException if an I/O error occurs
     */
    boolean writeTo(OutputStream outstream,StopClientThread stopThread) throws IOException;
	
}
