package it.sauronsoftware.ftp4j;

/**
 * Stand-in for ftp4j's FTPDataTransferListener: told when a transfer starts, how many bytes each
 * step moved, and whether it completed, was aborted or failed.
 */
public interface FTPDataTransferListener {
	void aborted();

	void transferred(int bytes);

	void completed();

	void failed();

	void started();
}
