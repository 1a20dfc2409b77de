package com.talrirex.mobile.web;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Various web tools. A client used for all web requests.
 */
public class WebTools {
    /**
     * In milliseconds: 1000 * 30 = 30 000 ms.
     */
    private static final int _DEFAULT_CONNECTION_TIMEOUT = 1000 * 30; // 30 seconds
    private static final int _DEFAULT_SOCKET_TIMEOUT = 1000 * 30; // 30 seconds
    private static final String _DEFAULT_USERAGENT = "CMM Application";
    /**
     * Built once on first use and shared by every caller. Access is guarded by the class lock.
     */
    private static HttpClient _client = null;

    /**
     * Gets the thread-safe client. This method can be called concurrently on different threads without externally
     * synchronizing the access, however, usage of the base client returned by this method cannot be modified and
     * requires synchronization depending on usage. For example, setProxy is not possible while by other threads while
     * the client is being used.
     *
     * @return the thread-safe client.
     */
    public static final synchronized HttpClient getClient() {
        if (_client == null) {
            // This client only lends its scheme registry and default parameters. Its own
            // connection manager serves no requests.
            DefaultHttpClient mtClient = new DefaultHttpClient();
            ClientConnectionManager cm = mtClient.getConnectionManager();

            // ThreadSafeClientConnManager pools connections, so the shared client can serve
            // requests from several threads at once.
            _client = new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(),
                    cm.getSchemeRegistry()), mtClient.getParams());

            // Adjust defaults
            HttpParams httpParams = _client.getParams();
            // Without the Expect: 100-continue handshake, request bodies are sent at once instead
            // of after an interim response.
            HttpProtocolParams.setUseExpectContinue(httpParams, false);
            HttpProtocolParams.setUserAgent(httpParams, _DEFAULT_USERAGENT);
            // The connection timeout bounds connection setup. The socket timeout bounds each wait
            // for data. Both are 30 s.
            HttpConnectionParams.setConnectionTimeout(httpParams, _DEFAULT_CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, _DEFAULT_SOCKET_TIMEOUT);
        }

        return _client;
    }

    /**
     * Sets the {@link HttpClient} base User-Agent. This method can be called concurrently on different threads without
     * externally synchronizing the access, however, consideration about the proper usage of the request client library
     * must be taken into account.
     *
     * @param userAgent the User-Agent to use for all new requests from the client.
     */
    public static final synchronized void setUserAgent(String userAgent) {
        // Changes the shared parameters, so every later request from every caller is affected. The
        // lock only orders this against other WebTools calls, not against requests already in
        // flight.
        HttpProtocolParams.setUserAgent(getClient().getParams(), userAgent);
    }

    /**
     * Gets the {@link HttpClient} base User-Agent. This method can be called concurrently on different threads without
     * externally synchronizing the access, however, consideration about the proper usage of the request client library
     * must be taken into account, if inner synchronization is needed.
     *
     * @return the User-Agent to user for all new requests from the client.
     */
    public static final synchronized String getUserAgent() {
        return HttpProtocolParams.getUserAgent(getClient().getParams());
    }

    /**
     * Sets the {@link HttpClient} proxy. This method can be called concurrently on different threads without
     * externally synchronizing the access, however, consideration about the proper usage of the request client library
     * must be taken into account.
     *
     * @param host the name of the proxy host.
     * @param port the port of the proxy host.
     */
    public static final synchronized void setProxy(String host, int port) {
        // Routes all later requests of the shared client through this host and port.
        ConnRouteParams.setDefaultProxy(getClient().getParams(), new HttpHost(host, port));
    }

}
