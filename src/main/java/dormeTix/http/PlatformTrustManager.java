/*
 * X509TrustManager that forwards each check to the platform's default trust manager, loaded once
 * per instance from a TrustManagerFactory using the default algorithm. Certificate failures are
 * rethrown unchanged, though the overriding methods declare no checked exceptions.
 */
package dormeTix.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager
{
	private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

	@Override
	public void checkClientTrusted(X509Certificate[] arg0,String arg1){
		try {
			platformTrustManager.checkClientTrusted(arg0, arg1);
		} catch (CertificateException e) {
			PlatformTrustManager.<RuntimeException>rethrow(e);
		}
	}
	@Override
	public void checkServerTrusted(X509Certificate[] arg0,String arg1){
		try {
			platformTrustManager.checkServerTrusted(arg0, arg1);
		} catch (CertificateException e) {
			PlatformTrustManager.<RuntimeException>rethrow(e);
		}
	}
	@Override
	public X509Certificate[] getAcceptedIssuers(){
		return platformTrustManager.getAcceptedIssuers();
	}

	private static X509TrustManager loadPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			// Returns the first X509 manager; if none exists or the factory fails, construction
			// throws IllegalStateException.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
