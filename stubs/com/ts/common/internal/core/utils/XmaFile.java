/*
 * Stand-in for the SDK core's XMA file support (see README): keeps the certificate that signs the
 * core's script files.
 */
package com.ts.common.internal.core.utils;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class XmaFile
{
	private static X509Certificate sValidationCert;

	/**
	 * Fails with CertificateException when the stream holds no X.509 certificate.
	 */
	public static void loadValidationCert(InputStream is) throws CertificateException {
		sValidationCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
	}
}
