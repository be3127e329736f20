/*
 * Holds the app's single Volley request queue and, on devices below API 24, makes HTTPS
 * connections trust the certificate bundled as a raw resource. getRequestQueue creates the queue
 * on its first call and keeps it in a static field. On that first call only, installCertificates
 * runs a fixed chain: parse each resource as X.509, put the certificates in a new KeyStore, build
 * a TrustManagerFactory from it, build a TLS SSLContext from that, and set its socket factory as
 * the HttpsURLConnection default. If any step fails, it logs, reports an SslException to Bugsnag
 * and stops before the default factory is replaced.
 */
package com.ralbenor.api;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bugsnag.android.Bugsnag;
import com.ralbenor.R;
import com.ralbenor.exception.SslException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class CertificateConfig {

    /**
     * Created lazily by getRequestQueue and shared by every later caller for the life of the
     * process.
     */
    private static RequestQueue requestQueue;

    /**
     * Each certificate is stored under an alias built from its array position, so two certificates
     * are stored as "ca0" and "ca1".
     */
    private static KeyStore buildKeyStore(Certificate[] certificates) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty in-memory store, which must happen before
        // entries can be set.
        keyStore.load(null, null);
        int certificateIndex = 0;
        for (Certificate cert : certificates) {
            keyStore.setCertificateEntry("ca" + certificateIndex++, cert);
        }
        return keyStore;
    }

    /**
     * Passing null key managers means no client certificate is offered, and passing a null random
     * source uses the default one.
     */
    private static SSLContext buildSslContext(TrustManagerFactory trustManagerFactory) throws KeyManagementException, NoSuchAlgorithmException {
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        return sslContext;
    }

    private static TrustManagerFactory buildTrustManagerFactory(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        // The factory built from this keystore trusts the certificates stored in it, in place of
        // the platform's default trust store.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        return trustManagerFactory;
    }

    /**
     * Returns the cached queue on every call after the first, so the context only matters the
     * first time, for creating the queue and reading its resources.
     */
    public static RequestQueue getRequestQueue(Context context) {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);

            // Below API level 24 the bundled certificate is installed as the trusted CA.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // The trust setup runs only at the moment the queue is created, so later calls
                // never reinstall it.
                installCertificates(context.getResources(), R.raw.cert);
            }

        }

        return requestQueue;

    }

    /**
     * Accepts any number of raw resource ids, and the certificates keep the order the ids were
     * given in.
     */
    private static void installCertificates(Resources resources, int... certIds) {

        final String TAG = "ExternalConfig";

        CertificateFactory cf;

        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Log.e(TAG, "Failed to get an instance of the CertificateFactory.", e);
            Bugsnag.notify(new SslException("Failed to get an instance of the CertificateFactory.", e));
            // Returning here, as in each catch below, leaves the HttpsURLConnection default socket
            // factory unchanged.
            return;
        }

        // Sized to the number of ids, so each parsed certificate fills the next slot through i.
        Certificate[] certificates = new Certificate[certIds.length];

        // Iterate over the resource ids.
        int i = 0;
        for (int certificateResourceId : certIds) {

            Certificate certificate;

            // try-with-resources closes the resource stream even when parsing throws.
            try (InputStream caInput = resources.openRawResource(certificateResourceId)) {
                certificate = cf.generateCertificate(caInput);
            } catch (IOException | CertificateException e) {
                Log.e(TAG, "Failed to retrieve the Certificate.", e);
                Bugsnag.notify(new SslException("Failed to retrieve the Certificate.", e));
                return;
            }

            certificates[i++] = certificate;

        }

        // Creates a KeyStore containing our trusted CAs.
        KeyStore keyStore;

        try {
            keyStore = buildKeyStore(certificates);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            Log.e(TAG, "Failed to build the KeyStore with the Certificate.", e);
            Bugsnag.notify(new SslException("Failed to build the KeyStore with the Certificate.", e));
            return;
        }

        // Creates a TrustManager that trusts the CAs in our KeyStore.
        TrustManagerFactory trustManagerFactory;
        try {
            trustManagerFactory = buildTrustManagerFactory(keyStore);
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            Log.e(TAG, "Failed to build the TrustManagerFactory with the KeyStore.", e);
            Bugsnag.notify(new SslException("Failed to build the TrustManagerFactory with the KeyStore.", e));
            return;
        }


        // Creates an SSLContext that uses our TrustManager.
        SSLContext sslContext;
        try {
            sslContext = buildSslContext(trustManagerFactory);
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            Log.e(TAG, "Failed to build the SSLContext with the TrustManagerFactory.", e);
            Bugsnag.notify(new SslException("Failed to build the SSLContext with the TrustManagerFactory.", e));
            return;
        }

        // Tell the URLConnection to use a SocketFactory from our custom SSLContext.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

    }

}
