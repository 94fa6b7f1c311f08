// Stands in for okhttputils (com.zhy.http.okhttp, not served): holds the one OkHttpClient the app's requests share.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    /** Installs the shared client. */
    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        // Replaces any earlier instance; okhttputils keeps the first one.
        instance = new OkHttpUtils(client);
        return instance;
    }

    /** The shared instance; a default client when initClient was never called. */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
