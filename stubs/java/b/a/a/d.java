package b.a.a;

/**
 * Stand-in for the obfuscated ftp4j FTPCommunicationListener: a(line) sent, b(line) received.
 */
public interface d {
	void a(String line);

	void b(String line);
}
