package b.a.a;

/**
 * Stand-in for the obfuscated ftp4j library's FTPIllegalReplyException (the server's reply could not be read). ftp4j is not served on Maven Central;
 * the client b_2 hands its work to commons-net.
 */
public class k extends Exception {
	public k() {
		super();
	}

	public k(String message) {
		super(message);
	}

	public k(Throwable cause) {
		super(cause);
	}
}
