package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPDataTransferException (the data connection failed). ftp4j is not served on Maven Central;
 * the stand-in FTPClient hands its work to commons-net.
 */
public class FTPDataTransferException extends Exception {
	public FTPDataTransferException() {
		super();
	}

	public FTPDataTransferException(String message) {
		super(message);
	}

	public FTPDataTransferException(Throwable cause) {
		super(cause);
	}
}
