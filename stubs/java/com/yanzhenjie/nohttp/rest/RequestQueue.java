// Small working replacement for the NoHttp library's request queue: runs requests with
// HttpURLConnection on worker threads and answers the listener on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs added requests with the timeouts given to NoHttp.initialize(). Any HTTP answer goes to
 * onSucceed (for codes >= 400 the body is the error stream); a request with no answer goes to
 * onFailed. A cancelled request answers nothing.
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "RequestQueue");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> pending = new ArrayList<>();
    private volatile boolean stopped;

    /**
     * Requests run as soon as they are added; unlike NoHttp's queue, this one has no start() that
     * must be called first.
     */
    public RequestQueue() {
    }

    /**
     * Requests are run in whatever order the three threads pick them up; NoHttp's request priority
     * and sequence settings have no counterpart here.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped)
            return;
        synchronized (pending) {
            pending.add(request);
        }
        executor.execute(() -> {
            if (!request.isCanceled()) {
                deliver(request, () -> listener.onStart(what));
                final Response<T> response = fetch(request);
                deliver(request, () -> {
                    if (response.getException() == null)
                        listener.onSucceed(what, response);
                    else
                        listener.onFailed(what, response);
                });
                deliver(request, () -> listener.onFinish(what));
            }
            synchronized (pending) {
                pending.remove(request);
            }
        });
    }

    /**
     * No sign is ever set on a request, so a request matches only itself.
     */
    public void cancelBySign(Object sign) {
        synchronized (pending) {
            for (Request<?> request : pending) {
                if (request == sign)
                    request.cancel();
            }
        }
    }

    public void cancelAll() {
        synchronized (pending) {
            for (Request<?> request : pending)
                request.cancel();
        }
    }

    /**
     * Cancels what is waiting; requests added afterwards are not run.
     */
    public void stop() {
        stopped = true;
        cancelAll();
        executor.shutdown();
    }

    private void deliver(final Request<?> request, final Runnable callback) {
        mainHandler.post(() -> {
            if (!request.isCanceled())
                callback.run();
        });
    }

    /**
     * Unlike NoHttp, this stub uses no cache, cookies or custom headers: only the method, the
     * timeouts and a POST's JSON body reach the connection.
     */
    @SuppressWarnings("unchecked")
    private <T> Response<T> fetch(Request<T> request) {
        HttpURLConnection connection = null;
        try {
            InitializationConfig config = NoHttp.getInitializeConfig();
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestMethod(request.getMethod().name());
            if (request.getMethod() == RequestMethod.POST && request.getJsonBody() != null) {
                byte[] body = request.getJsonBody().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response<>(new Headers(code), (T) readText(in), null);
        } catch (Exception e) {
            return new Response<>(null, null, e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null)
            return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
