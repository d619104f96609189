/*
 * Implements X509 certificate checks by handing each one to the platform's default X509 trust
 * manager. That manager is looked up once, at construction, from a TrustManagerFactory built with
 * the default algorithm. If no such manager can be obtained, both check methods reject every chain
 * with a CertificateException and no accepted issuers are reported.
 */
package com.solvefen;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final SslHttpClient client;
	// 系统默认的证书校验
	private final X509TrustManager systemTrustManager;

	TrustAllManager(SslHttpClient client) {
		this.client = client;
		this.systemTrustManager = getSystemTrustManager();
	}

	private static X509TrustManager getSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default set of trusted
			// certificates.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// Reached when the factory throws or offers no X509TrustManager; the null checks below
		// then make every check throw.
		return null;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		if (systemTrustManager == null) {
			// Returns an empty array rather than null when no system manager exists.
			return new X509Certificate[0];
		}
		return systemTrustManager.getAcceptedIssuers();
	}
}
