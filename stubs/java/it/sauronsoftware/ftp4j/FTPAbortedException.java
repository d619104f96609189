package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPAbortedException (the transfer was aborted). ftp4j is not served on Maven Central;
 * the stand-in FTPClient hands its work to commons-net.
 */
public class FTPAbortedException extends Exception {
	public FTPAbortedException() {
		super();
	}

	public FTPAbortedException(String message) {
		super(message);
	}

	public FTPAbortedException(Throwable cause) {
		super(cause);
	}
}
