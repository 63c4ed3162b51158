/*
 * Implements X509TrustManager by handing server chains to the platform's internal root trust
 * manager, reached through reflection, and turning each failure into a CertificateException. A
 * chain the platform rejects is also reported through DetectionLog.reportMitm with its stack
 * trace. A missing trust anchor is thrown with the message "certification", which sets it apart
 * from other failures.
 */
package com.cyroza.engine.mitm;

import android.text.TextUtils;

import com.cyroza.engine.detect2.DetectionLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class ReflectiveTrustManager implements X509TrustManager {
	ReflectiveTrustManager() {
	}

	/**
	 * Only each certificate's validity period is checked; an expired or not-yet-valid one throws.
	 */
	public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateExpiredException, CertificateNotYetValidException {
		for(X509Certificate certificate : certificates) {
			certificate.checkValidity();
		}

	}

	public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		Exception exception = null;
		Object appConfig;
		try {
			// appConfig first holds the default ApplicationConfig, then is reused for the
			// RootTrustManager built from it, which receives the delegated call.
			Class<?> appConfigClass = Class.forName("android.security.net.config.ApplicationConfig");
			appConfig = appConfigClass.getDeclaredMethod("getDefaultInstance").invoke(null);
			Class<?> rootTrustManagerClass = Class.forName("android.security.net.config.RootTrustManager");
			Constructor<?> rootTrustManagerConstructor = rootTrustManagerClass.getConstructor(appConfigClass);
			appConfig = rootTrustManagerConstructor.newInstance(appConfig);
			Method checkServerTrustedMethod = rootTrustManagerClass.getDeclaredMethod("checkServerTrusted", X509Certificate[].class, String.class);
			checkServerTrustedMethod.invoke(appConfig, certificates, authType);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException e) {
			exception = e;
		} catch (InvocationTargetException ex) {
			exception = ex;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			PrintWriter writer = new PrintWriter(stream, true);

			String stackTrace;
			try {
				ThrowableExtension.printStackTrace(ex, writer);
				stackTrace = stream.toString();
			} finally {
				writer.close();
			}

			DetectionLog.reportMitm(1, stackTrace);
			if(!TextUtils.isEmpty(stackTrace) && stackTrace.contains("Trust anchor for certification path not found")) {
				throw new CertificateException("certification", ex);
			}
		}

		// A rejection that is not a missing trust anchor also lands here, so every failure path
		// throws and only a successful platform check returns normally.
		if(exception != null) {
			throw new CertificateException("reflectException", exception);
		}
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
