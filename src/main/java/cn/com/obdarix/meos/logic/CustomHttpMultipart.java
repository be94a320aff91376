/*
 * Serialises form parts as a multipart body in which each byte write first checks
 * stopThread.isStopClient, so writing can halt part-way. The write helpers return false when the
 * flag is false. doWriteTo turns a false inside the parts loop into leaving the loop and skipping
 * the closing boundary. writeTo streams headers and bodies, while getTotalLength runs the same
 * routine in memory without bodies and adds the bodies' declared lengths. Parts are written in the
 * order addBodyPart received them.
 */
package cn.com.obdarix.meos.logic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MinimalField;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.util.ByteArrayBuffer;

public class CustomHttpMultipart {
    
	private static final String TAG="CustomHttpMultipart";
	
    private final String subType;
    private final Charset charset;
    private final String boundary;
    private final List<FormBodyPart> parts;
    private final HttpMultipartMode mode;
    private final StopClientThread stopThread;

    /**
     * Copies only the bytes from position to the limit, so the buffer holds exactly the encoded
     * bytes and none of the backing array's spare capacity.
     */
    private static ByteArrayBuffer encode(final Charset charset, final String string) {
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(string));
        ByteArrayBuffer bab = new ByteArrayBuffer(encoded.remaining());
        bab.append(encoded.array(), encoded.position(), encoded.remaining());
        return bab;
    }

    /**
     * The separator, line break and dash prefix are encoded once in the MIME default charset and
     * reused for every header and boundary.
     */
    private static final ByteArrayBuffer FIELD_SEP = encode(MIME.DEFAULT_CHARSET, ": ");
    private static final ByteArrayBuffer CR_LF = encode(MIME.DEFAULT_CHARSET, "\r\n");
    private static final ByteArrayBuffer TWO_DASHES = encode(MIME.DEFAULT_CHARSET, "--");
    
    /**
     * Writes the whole buffer only while stopThread.isStopClient is true; otherwise it writes
     * nothing and returns false, which the parts loop treats as a signal to stop.
     */
    private boolean writeBytes(
    		final ByteArrayBuffer b, final OutputStream out) throws IOException {
    	boolean result=false;
    	if(stopThread.isStopClient){
    		out.write(b.buffer(), 0, b.length());
    		result=true;
    	}
        return result;
    }

    /**
     * String overloads encode first, with the given charset here or the MIME default in the next
     * overload.
     */
    private boolean writeBytes(
    		final String s, final Charset charset, final OutputStream out) throws IOException {
        ByteArrayBuffer b = encode(charset, s);
        return writeBytes(b, out);
    }

    private boolean writeBytes(
    		final String s, final OutputStream out) throws IOException {
        ByteArrayBuffer b = encode(MIME.DEFAULT_CHARSET, s);
        return writeBytes(b, out);
    }
    
    /**
     * Produces "name: body" plus CRLF. The && chain stops at the first refused write, so a halted
     * header can be left partly written.
     */
    private boolean writeField(final MinimalField field, final OutputStream out) throws IOException {
    	return writeBytes(field.getName(), out) &&
        writeBytes(FIELD_SEP, out) &&
        writeBytes(field.getBody(), out) &&
        writeBytes(CR_LF, out);
    }

    /**
     * Only the name and body use the given charset; the separator and CRLF stay in the default
     * charset.
     */
    private boolean writeField(final MinimalField field, 
    		final Charset charset, final OutputStream out) throws IOException {
    	return writeBytes(field.getName(), charset, out) &&
        writeBytes(FIELD_SEP, out) &&
        writeBytes(field.getBody(), charset, out) &&
        writeBytes(CR_LF, out);
    }

    /**
     * Creates an instance of this class with the given Composite subtype
     * and boundary string.
     *
     * @param subType the Composite subtype
     * @param boundary the boundary string
     */
    public CustomHttpMultipart(
    		final String subType, final Charset charset, final String boundary, 
    		final HttpMultipartMode mode,final StopClientThread stopThread) {
        super();
        if (subType == null) {
            throw new IllegalArgumentException("Multipart subtype may not be null");
        }
        if (boundary == null) {
            throw new IllegalArgumentException("Multipart boundary may not be null");
        }
        this.subType = subType;
        // A null charset falls back to the MIME default, so this field is never null after
        // construction.
        this.charset = charset != null ? charset : MIME.DEFAULT_CHARSET;
        this.boundary = boundary;
        this.parts = new ArrayList<FormBodyPart>();
        this.mode = mode;
        this.stopThread=stopThread;
    }

    public CustomHttpMultipart(
    		final String subType, final Charset charset, final String boundary, final StopClientThread stopThread) {
        // Delegates with STRICT mode as the default.
        this(subType, charset, boundary, HttpMultipartMode.STRICT,stopThread);
    }

    public CustomHttpMultipart(final String subType, final String boundary,final StopClientThread stopThread) {
        // Passes a null charset, which the main constructor replaces with the MIME default.
        this(subType, null, boundary,stopThread);
    }

    /**
     * @return the Composite subtype
     */
    public String getSubType() {
        return this.subType;
    }

    /**
     * @return the character set used to encode headers
     */
    public Charset getCharset() {
        return this.charset;
    }

    /**
     * @return HTTP multipart mode
     */
    public HttpMultipartMode getMode() {
        return this.mode;
    }
    
    /**
     * @return the list of body parts
     */
    public List<FormBodyPart> getBodyParts() {
        // Returns the internal list itself, so a caller's changes alter what is written.
        return this.parts;
    }
    
    /**
     * Adds a body part
     *
     * @param part the body part to be added
     */
    public void addBodyPart(final FormBodyPart part) {
        // A null part is ignored rather than rejected.
        if (part == null) {
            return;
        }
        this.parts.add(part);
    }

    public String getBoundary() {
        return this.boundary;
    }
    
    private void doWriteTo(
    		final HttpMultipartMode mode, final OutputStream out,boolean writeContent) 
    		throws IOException {

        // The boundary is encoded in the configured charset, unlike the dashes and CRLF.
        ByteArrayBuffer boundary = encode(this.charset, getBoundary());
        // Set by any refused write in the loop; it suppresses the closing boundary, so a halted
        // body ends without a terminator.
        boolean isContinueWrite=false;
        for (FormBodyPart part : this.parts) {
        	
            // Each part opens with "--", the boundary and CRLF.
            if(!writeBytes(TWO_DASHES, out)){isContinueWrite=true;break;};
            if(!writeBytes(boundary, out)){isContinueWrite=true;break;}
            if(!writeBytes(CR_LF, out)){isContinueWrite=true;break;}
            
            // Stays true while the header writes succeed, and is cleared by a refused header
            // write.
            boolean isBreakLoop=true;
            
            Header header = part.getHeader();

            switch (mode) {
            // Writes only Content-Disposition, and adds Content-Type for a body that reports a
            // filename.
            case BROWSER_COMPATIBLE:
                // Write Content-Disposition, plus Content-Type for file parts
                // Use content charset
                final MinimalField cd = part.getHeader().getField(MIME.CONTENT_DISPOSITION);
                if(!writeField(cd, this.charset, out)){
                	isBreakLoop=false;
                }
                final String filename = part.getBody().getFilename();
                if(isBreakLoop){
	                if (filename != null) {
	                    final MinimalField ct = part.getHeader().getField(MIME.CONTENT_TYPE);
	                    writeField(ct, this.charset, out);
	                }
                }
                break;
            // Writes every header field: Content-Disposition in UTF-8 and the others in the MIME
            // default charset. A break inside the inner loop leaves only the field loop; the check
            // after the switch then leaves the parts loop.
            case STRICT:
                // Use strict encoding
                for (MinimalField field: header){
                	if (field.getName().equals("Content-Disposition")) {
                        if(!writeField(field,Charset.forName("UTF-8"), out)){
                        	isBreakLoop=false;
                        	break;
                        }
                    } else {
                        if(!writeField(field, out)){
                        	isBreakLoop=false;
                        	break;
                        }
                    }
                }
                break;
            default:
                break;
            }
            
            if(!isBreakLoop){isContinueWrite=true;break;};
            
            // This blank line ends the part's headers.
            if(!writeBytes(CR_LF, out)){isContinueWrite=true;break;};

            // getTotalLength passes false here, so only the framing bytes are produced.
            if(writeContent){
	            // The exact class comparison sends subclasses of the custom bodies to the plain
	            // branch, which writes without consulting the stop flag.
	            if(part.getBody().getClass()==CustomFileBody.class){
	            	if(!((CustomFileBody)part.getBody()).writeTo(out,stopThread)){
	            		isContinueWrite=true;
	            		break;
	            	}
	            }else if(part.getBody().getClass()==CustomStringBody.class){
	            	if(!((CustomStringBody)part.getBody()).writeTo(out,stopThread)){
	            		isContinueWrite=true;
	            		break;
	            	}
	            }else{
	            	part.getBody().writeTo(out);
	            }
            }
            
            // Every part body is followed by CRLF before the next boundary.
            if(!writeBytes(CR_LF, out)) {isContinueWrite=true;break;}

        }
        // Example: with boundary "abc", the closing line "--abc--" plus CRLF adds 2+3+2+2 = 9
        // bytes. With no parts, this line is the whole output.
        if(!isContinueWrite){
	        writeBytes(TWO_DASHES, out);
	        writeBytes(boundary, out);
	        writeBytes(TWO_DASHES, out);
	        writeBytes(CR_LF, out);
        }
    }
    
    public void writeTo(final OutputStream out) throws IOException {
        doWriteTo(this.mode, out, true);
    }

    /**
     * Sums the declared body lengths. Any negative length means unknown, and the whole total
     * becomes -1.
     */
    public long getTotalLength() {
        long contentLen = 0;
        for (FormBodyPart part: this.parts) {
            ContentBody body = part.getBody();
            long len = body.getContentLength();
            if (len >= 0) {
                contentLen += len;
            } else {
                return -1;
            }
        }
        // Framing is measured by rendering into memory without bodies. This rendering also goes
        // through writeBytes, so if the stop flag is false the framing comes out empty and the
        // total is just the body lengths.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            doWriteTo(this.mode, out, false);
            byte[] extra = out.toByteArray();
            return contentLen + extra.length;
        } catch (IOException ex) {
            // Should never happen
            return -1;
        }
    }

}
