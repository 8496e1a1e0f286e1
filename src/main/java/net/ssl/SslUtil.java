/*
 * Builds a TLS SSLContext and returns its socket factory together with the X509TrustManager it was
 * built with, the pair that OkHttp's sslSocketFactory takes. The three public methods differ only
 * in what they pass to create. With no certificate streams, trust comes from the platform's
 * default store. With streams, only the certificates read from them are trusted. A client PKCS12
 * stream with its password adds key managers for client authentication. Any failure reaches the
 * caller as an IllegalStateException wrapping the cause.
 */
package net.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factories for OkHttp: the platform's trust, trust limited to given certificates, or
 * those plus a client certificate (a PKCS12 stream and its password).
 */
public class SslUtil {

    public static class Result {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static Result defaultFactory() {
        return create(null, null, null);
    }

    public static Result fromStreams(InputStream[] certStreams) {
        return create(certStreams, null, null);
    }

    public static Result withPassword(InputStream clientCert, String password, InputStream[] certStreams) {
        return create(certStreams, clientCert, password);
    }

    private static Result create(InputStream[] certStreams, InputStream clientCert, String password) {
        try {
            KeyStore trustStore = null;
            if (certStreams != null && certStreams.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) starts an empty store. Entries are named cert0, cert1 and so on
                // in stream order, and each stream is closed after its certificate is read.
                trustStore.load(null, null);
                int index = 0;
                for (InputStream stream : certStreams) {
                    Certificate certificate = factory.generateCertificate(stream);
                    trustStore.setCertificateEntry("cert" + index++, certificate);
                    stream.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null store, the case without certificate streams, makes the factory use the
            // platform's default trusted certificates.
            tmf.init(trustStore);
            X509TrustManager trustManager = null;
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }

            KeyManager[] keyManagers = null;
            // Both the stream and the password are needed; if either is null, keyManagers stays
            // null and the context presents no client certificate.
            if (clientCert != null && password != null) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(clientCert, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }

            SSLContext context = SSLContext.getInstance("TLS");
            // The null random source lets the platform choose its default.
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            Result result = new Result();
            result.socketFactory = context.getSocketFactory();
            result.trustManager = trustManager;
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
