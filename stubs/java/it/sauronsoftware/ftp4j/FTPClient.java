package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Stand-in for ftp4j's FTPClient (ftp4j is not served on Maven Central): the members its callers
 * use, handing the work to commons-net's FTPClient in passive binary mode. download with a null
 * file only counts the data.
 */
public class FTPClient {
	private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
	private final List<FTPCommunicationListener> listeners = new ArrayList<FTPCommunicationListener>();
	private volatile boolean authenticated = false;
	private volatile boolean aborting = false;
	private volatile InputStream currentIn;
	private volatile OutputStream currentOut;

	public FTPClient() {
		ftp.setConnectTimeout(10000);
		ftp.setDefaultTimeout(10000);
		ftp.addProtocolCommandListener(new ProtocolCommandListener() {
			public void protocolCommandSent(ProtocolCommandEvent event) {
				for (FTPCommunicationListener listener : listeners) {
					listener.sent(event.getMessage().trim());
				}
			}

			public void protocolReplyReceived(ProtocolCommandEvent event) {
				for (FTPCommunicationListener listener : listeners) {
					listener.received(event.getMessage().trim());
				}
			}
		});
	}

	private FTPException error() {
		return new FTPException(ftp.getReplyString() == null ? "" : ftp.getReplyString().trim());
	}

	public String[] connect(String host, int port) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		if (ftp.isConnected()) {
			throw new IllegalStateException("Client already connected");
		}
		ftp.connect(host, port);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			FTPException e = error();
			ftp.disconnect();
			throw e;
		}
		return ftp.getReplyStrings();
	}

	public void login(String user, String password) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		if (!ftp.isConnected()) {
			throw new IllegalStateException("Client not connected");
		}
		if (!ftp.login(user, password)) {
			throw error();
		}
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		authenticated = true;
	}

	public void setCharset(String charset) {
		ftp.setControlEncoding(charset);
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public boolean isConnected() {
		return ftp.isConnected();
	}

	public void logout() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		if (!ftp.logout()) {
			throw error();
		}
		authenticated = false;
	}

	public void disconnect(boolean sendQuit) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		authenticated = false;
		ftp.disconnect();
	}

	public long fileSize(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		String size = ftp.getSize(path);
		if (size == null) {
			throw error();
		}
		try {
			return Long.parseLong(size.trim());
		} catch (NumberFormatException e) {
			throw new FTPIllegalReplyException(size);
		}
	}

	/** Breaks the running transfer: it ends with the listener's aborted(). */
	public void abortCurrentDataTransfer(boolean sendAbor) throws IOException, FTPIllegalReplyException {
		aborting = true;
		InputStream in = currentIn;
		OutputStream out = currentOut;
		if (in != null) {
			in.close();
		}
		if (out != null) {
			out.close();
		}
	}

	public void addCommunicationListener(FTPCommunicationListener listener) {
		listeners.add(listener);
	}

	public void upload(File file, FTPDataTransferListener listener) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		InputStream in = new FileInputStream(file);
		try {
			aborting = false;
			currentOut = ftp.storeFileStream(file.getName());
			if (currentOut == null) {
				if (listener != null) {
					listener.failed();
				}
				throw error();
			}
			transfer(in, currentOut, listener);
		} finally {
			in.close();
			currentOut = null;
		}
	}

	public void download(String remote, File file, long restartAt, FTPDataTransferListener listener) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		aborting = false;
		ftp.setRestartOffset(restartAt);
		currentIn = ftp.retrieveFileStream(remote);
		if (currentIn == null) {
			if (listener != null) {
				listener.failed();
			}
			throw error();
		}
		OutputStream out = file == null ? null : new FileOutputStream(file, restartAt > 0);
		try {
			transfer(currentIn, out, listener);
		} finally {
			if (out != null) {
				out.close();
			}
			currentIn = null;
		}
	}

	private void transfer(InputStream in, OutputStream out, FTPDataTransferListener listener) throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		if (listener != null) {
			listener.started();
		}
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (out != null) {
					out.write(buffer, 0, n);
				}
				if (listener != null) {
					listener.transferred(n);
				}
			}
			if (currentOut != null) {
				currentOut.close();
			}
		} catch (IOException e) {
			if (aborting) {
				finishAborted();
				if (listener != null) {
					listener.aborted();
				}
				throw new FTPAbortedException();
			}
			if (listener != null) {
				listener.failed();
			}
			throw new FTPDataTransferException(e);
		}
		if (currentIn != null) {
			currentIn.close();
		}
		if (aborting) {
			finishAborted();
			if (listener != null) {
				listener.aborted();
			}
			throw new FTPAbortedException();
		}
		if (!ftp.completePendingCommand()) {
			if (listener != null) {
				listener.failed();
			}
			throw new FTPDataTransferException(error());
		}
		if (listener != null) {
			listener.completed();
		}
	}

	/** Reads the server's reply to the broken transfer so the control connection stays usable. */
	private void finishAborted() {
		try {
			ftp.completePendingCommand();
		} catch (IOException e) {
			// the reply of an aborted transfer may be an error or missing
		}
	}
}
