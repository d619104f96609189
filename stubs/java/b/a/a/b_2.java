package b.a.a;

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
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Stand-in for the obfuscated ftp4j FTPClient (ftp4j is not served on Maven Central). Keeps the
 * obfuscated method names its callers use and hands the work to commons-net's FTPClient, in
 * passive binary mode:
 * a(host,port) connect, a(user,pass) login, a(charset) setCharset, a() isAuthenticated,
 * b() isConnected, e() logout, a(quit) disconnect, b(path) fileSize, b(abor)
 * abortCurrentDataTransfer, a(file,l) upload, a(remote,file,offset,l) download (file null: the
 * data is only counted), a(listener) addCommunicationListener.
 */
public class b_2 {
	private final FTPClient ftp = new FTPClient();
	private final List<d> listeners = new ArrayList<d>();
	private volatile boolean authenticated = false;
	private volatile boolean aborting = false;
	private volatile InputStream currentIn;
	private volatile OutputStream currentOut;

	public b_2() {
		ftp.setConnectTimeout(10000);
		ftp.setDefaultTimeout(10000);
		ftp.addProtocolCommandListener(new ProtocolCommandListener() {
			public void protocolCommandSent(ProtocolCommandEvent event) {
				for (d listener : listeners) {
					listener.a(event.getMessage().trim());
				}
			}

			public void protocolReplyReceived(ProtocolCommandEvent event) {
				for (d listener : listeners) {
					listener.b(event.getMessage().trim());
				}
			}
		});
	}

	private j error() {
		return new j(ftp.getReplyString() == null ? "" : ftp.getReplyString().trim());
	}

	public String[] a(String host, int port) throws IllegalStateException, IOException, k, j {
		if (ftp.isConnected()) {
			throw new IllegalStateException("Client already connected");
		}
		ftp.connect(host, port);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			j e = error();
			ftp.disconnect();
			throw e;
		}
		return ftp.getReplyStrings();
	}

	public void a(String user, String password) throws IllegalStateException, IOException, k, j {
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

	public void a(String charset) {
		ftp.setControlEncoding(charset);
	}

	public boolean a() {
		return authenticated;
	}

	public boolean b() {
		return ftp.isConnected();
	}

	public void e() throws IllegalStateException, IOException, k, j {
		if (!ftp.logout()) {
			throw error();
		}
		authenticated = false;
	}

	public void a(boolean sendQuit) throws IllegalStateException, IOException, k, j {
		authenticated = false;
		ftp.disconnect();
	}

	public long b(String path) throws IllegalStateException, IOException, k, j {
		String size = ftp.getSize(path);
		if (size == null) {
			throw error();
		}
		try {
			return Long.parseLong(size.trim());
		} catch (NumberFormatException e) {
			throw new k(size);
		}
	}

	/** Breaks the running transfer: it ends with the listener's a() (aborted). */
	public void b(boolean sendAbor) throws IOException, k {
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

	public void a(d listener) {
		listeners.add(listener);
	}

	public void a(File file, h listener) throws IllegalStateException, IOException, k, j, g, a_2 {
		InputStream in = new FileInputStream(file);
		try {
			aborting = false;
			currentOut = ftp.storeFileStream(file.getName());
			if (currentOut == null) {
				if (listener != null) {
					listener.c();
				}
				throw error();
			}
			transfer(in, currentOut, listener);
		} finally {
			in.close();
			currentOut = null;
		}
	}

	public void a(String remote, File file, long restartAt, h listener) throws IllegalStateException, IOException, k, j, g, a_2 {
		aborting = false;
		ftp.setRestartOffset(restartAt);
		currentIn = ftp.retrieveFileStream(remote);
		if (currentIn == null) {
			if (listener != null) {
				listener.c();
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

	private void transfer(InputStream in, OutputStream out, h listener) throws IOException, k, j, g, a_2 {
		if (listener != null) {
			listener.d();
		}
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (out != null) {
					out.write(buffer, 0, n);
				}
				if (listener != null) {
					listener.a(n);
				}
			}
			if (currentOut != null) {
				currentOut.close();
			}
		} catch (IOException e) {
			if (aborting) {
				finishAborted();
				if (listener != null) {
					listener.a();
				}
				throw new a_2();
			}
			if (listener != null) {
				listener.c();
			}
			throw new g(e);
		}
		if (currentIn != null) {
			currentIn.close();
		}
		if (aborting) {
			finishAborted();
			if (listener != null) {
				listener.a();
			}
			throw new a_2();
		}
		if (!ftp.completePendingCommand()) {
			if (listener != null) {
				listener.c();
			}
			throw new g(error());
		}
		if (listener != null) {
			listener.b();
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
