package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPCommunicationListener: told each line sent to and received from the server.
 */
public interface FTPCommunicationListener {
	void sent(String line);

	void received(String line);
}
