package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPException (the server answered with an error code). ftp4j is not served on Maven Central;
 * the stand-in FTPClient hands its work to commons-net.
 */
public class FTPException extends Exception {
	public FTPException() {
		super();
	}

	public FTPException(String message) {
		super(message);
	}

	public FTPException(Throwable cause) {
		super(cause);
	}
}
