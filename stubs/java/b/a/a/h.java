package b.a.a;

/**
 * Stand-in for the obfuscated ftp4j FTPDataTransferListener: a() aborted, a(int) bytes
 * transferred, b() completed, c() failed, d() started.
 */
public interface h {
	void a();

	void a(int bytes);

	void b();

	void c();

	void d();
}
