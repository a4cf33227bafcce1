/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * HttpUtils sends a request over java.net.HttpURLConnection on a background thread and
 * calls back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends HTTP requests. Query-string parameters are appended to the URL for every method; a POST
 * whose params hold files sends them as a multipart/form-data body, any other POST has an empty
 * body. The body of a 2xx reply goes to {@link RequestCallBack#onSuccess} as a String; anything
 * else to {@link RequestCallBack#onFailure}. Callbacks run on the main thread.
 */
public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /** Shared by all instances; daemon threads so a waiting request never keeps a process alive. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpUtils() {
    }

    /**
     * This stub's send returns nothing and never calls onStart or onLoading, unlike xUtils, whose
     * send returns an HttpHandler that can cancel the request and reports start and progress to
     * the callback.
     */
    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    body = execute(method, url, params);
                } catch (HttpException e) {
                    error = e;
                } catch (IOException | RuntimeException e) {
                    error = new HttpException(String.valueOf(e), e);
                }
                final String result = body;
                final HttpException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<T>((T) result));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        });
    }

    /** Runs one exchange on the calling thread and returns the body of a 2xx reply. */
    private static String execute(HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        String fullUrl = url;
        if (params != null) {
            String query = params.getQueryString();
            if (query.length() > 0) {
                fullUrl += (url.indexOf('?') >= 0 ? "&" : "?") + query;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestMethod(method.name());
            // A POST without files sends an empty body in this stub, while xUtils also sends
            // string body parameters, form-encoded.
            if (method == HttpMethod.POST) {
                byte[] body = new byte[0];
                if (params != null && params.hasFileParams()) {
                    String boundary = "----xUtilsBoundary" + Long.toHexString(System.nanoTime());
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = params.getMultipartBody(boundary);
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpException(status, status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                return new String(readAll(in), charsetOf(connection.getContentType()));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The charset named in a Content-Type header, UTF-8 when none or an unknown one is named. */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // an unknown charset falls back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
