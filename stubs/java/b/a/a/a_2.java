package b.a.a;

/**
 * Stand-in for the obfuscated ftp4j library's FTPAbortedException (the transfer was aborted). ftp4j is not served on Maven Central;
 * the client b_2 hands its work to commons-net.
 */
public class a_2 extends Exception {
	public a_2() {
		super();
	}

	public a_2(String message) {
		super(message);
	}

	public a_2(Throwable cause) {
		super(cause);
	}
}
