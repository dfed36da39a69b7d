/*
 * Stand-in for httpclient 4.5's SchemeRegistryFactory (the same two methods), for the host only:
 * on a phone the platform's own Apache HTTP client makes the https scheme. Robolectric's sandbox
 * takes every class that android-all holds from android-all, and android-all keeps the platform's
 * old org.apache.http.conn.ssl.SSLSocketFactory, which implements the old LayeredSocketFactory and
 * not httpclient 4.5's SchemeSocketFactory; httpclient's own createDefault then fails every https
 * request with IncompatibleClassChangeError. Here https is registered through httpclient's
 * adaptor for the old socket factories instead, so the platform's SSLSocketFactory does the TLS
 * (the JVM's default trust, javax.net.ssl.trustStore, and its browser-compatible host check).
 * This file must come before the httpclient jar on the class path (target/classes does).
 */
package org.apache.http.impl.conn;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public final class SchemeRegistryFactory {

    private SchemeRegistryFactory() {
    }

    public static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return registry;
    }

    /**
     * Unlike httpclient's, which makes https from SSLSocketFactory.getSystemSocketFactory() and so
     * honours system properties such as https.protocols and https.cipherSuites, this gives the
     * same registry as createDefault.
     */
    public static SchemeRegistry createSystemDefault() {
        return createDefault();
    }
}
