/*
 * Unchecked application exception that carries a message or cause, and optionally an integer
 * status code.
 */
package cn.com.obdarix.meos.exception;

public class MeosException extends RuntimeException {

    private static final long serialVersionUID = -2623309261327598087L;
    /**
     * Stays -1 for every constructor that takes no status code.
     */
    private int statusCode = -1;

    public MeosException(Exception cause) {
        super(cause);
    }

    public MeosException(String msg) {
        super(msg);
    }

    public MeosException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public MeosException(String msg, Exception cause) {
        super(msg, cause);
    }

    public MeosException(String msg, Exception cause, int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
