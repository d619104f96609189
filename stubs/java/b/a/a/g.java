package b.a.a;

/**
 * Stand-in for the obfuscated ftp4j library's FTPDataTransferException (the data connection failed). ftp4j is not served on Maven Central;
 * the client b_2 hands its work to commons-net.
 */
public class g extends Exception {
	public g() {
		super();
	}

	public g(String message) {
		super(message);
	}

	public g(Throwable cause) {
		super(cause);
	}
}
