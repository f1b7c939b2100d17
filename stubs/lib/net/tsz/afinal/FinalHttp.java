/*
 * Stand-in for the afinal library's FinalHttp (the library is not served by any registry).
 * A small working replacement: each get/post runs a real HTTP request with HttpURLConnection on
 * its own background thread and hands the result to the callback on the main thread:
 * onSuccess with the body text (UTF-8) for a 2xx reply, otherwise onFailure with the HTTP status
 * code (0 when no reply came) and the body or error message.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private int timeout = 30000;

    /** Connect and read timeout, in milliseconds. */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        send(url, null, callBack);
    }

    /** Form POST, application/x-www-form-urlencoded in UTF-8. */
    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        // A null params throws here, unlike afinal's FinalHttp, whose post sends no body when
        // params is null.
        send(url, params.toString(), callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(final String url, final String form, AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        final Handler main = new Handler(Looper.getMainLooper());
        final int timeout = this.timeout;
        // Each request gets a thread of its own, unlike afinal, which runs its requests on a
        // shared pool of limited size.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    if (form != null) {
                        byte[] body = form.getBytes("UTF-8");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
                    final String text = in == null ? "" : read(in);
                    final String message = conn.getResponseMessage();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                cb.onSuccess(text);
                            } else {
                                cb.onFailure(new IOException("HTTP " + code + " " + url), code,
                                        text.length() > 0 ? text : message);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e, 0, e.toString());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
