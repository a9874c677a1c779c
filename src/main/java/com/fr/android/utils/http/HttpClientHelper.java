/*
 * Each call builds a new DefaultHttpClient, so callers never share cookies, connections or
 * settings.
 */
package com.fr.android.utils.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A plain HTTP client for posts made outside the report server's connection.
 */
public class HttpClientHelper {

    public static HttpClient getHttpClient() {
        return new DefaultHttpClient();
    }
}
