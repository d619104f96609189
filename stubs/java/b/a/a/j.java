package b.a.a;

/**
 * Stand-in for the obfuscated ftp4j library's FTPException (the server answered with an error code). ftp4j is not served on Maven Central;
 * the client b_2 hands its work to commons-net.
 */
public class j extends Exception {
	public j() {
		super();
	}

	public j(String message) {
		super(message);
	}

	public j(Throwable cause) {
		super(cause);
	}
}
