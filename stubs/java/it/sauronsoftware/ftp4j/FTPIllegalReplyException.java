package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPIllegalReplyException (the server's reply could not be read). ftp4j is not served on Maven Central;
 * the stand-in FTPClient hands its work to commons-net.
 */
public class FTPIllegalReplyException extends Exception {
	public FTPIllegalReplyException() {
		super();
	}

	public FTPIllegalReplyException(String message) {
		super(message);
	}

	public FTPIllegalReplyException(Throwable cause) {
		super(cause);
	}
}
