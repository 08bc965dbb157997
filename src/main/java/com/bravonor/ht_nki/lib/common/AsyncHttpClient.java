/*
 * Each execute call runs one POST on a shared background pool, sends requestBody as UTF-8 JSON to
 * requestUrl, reads the reply, then posts onFinished to the main thread through uiHandler. The
 * only call order needed is construction, then execute.
 */
package com.bravonor.ht_nki.lib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a JSON body to the web API off the UI thread and hands the response body and HTTP status
 * to onFinished on the UI thread. A request that fails gets "" and status 0. Members are private
 * so that the screens' anonymous subclasses reach their own activity's names.
 */
public abstract class AsyncHttpClient {

    /**
     * One cached pool shared by every instance: idle threads are reused and new ones are made when
     * all are busy, so requests never queue behind each other.
     */
    private static final ExecutorService requestThreads = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Bound to the main looper rather than the constructing thread's, so an instance built off the
     * UI thread still calls back on it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final String requestUrl;
    private final String requestBody;

    public AsyncHttpClient(Context context, String url, String jsonBody) {
        this.requestUrl = url;
        this.requestBody = jsonBody;
    }

    protected abstract void onFinished(String result, int statusCode);

    public void execute() {
        requestThreads.execute(() -> {
            String body = "";
            int status = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                // Connecting and reading each get their own 15-second limit; exceeding either
                // throws into the catch below.
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(requestBody.getBytes(StandardCharsets.UTF_8));
                }
                // A failure before this line leaves status at 0; a failure while reading the body
                // keeps the code already read and delivers an empty body.
                status = connection.getResponseCode();
                // Codes of 400 and up carry their body on the error stream, which may be null;
                // readAll then returns "".
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    body = readAll(in);
                }
                connection.disconnect();
            } catch (Exception e) {
                body = "";
            }
            final String result = body;
            final int statusCode = status;
            uiHandler.post(() -> onFinished(result, statusCode));
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            // Stops at end of stream; the bytes are decoded only after all have arrived, so a
            // multi-byte character split across two reads stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }
}
