/*
 * Serves files from the phone over plain HTTP, so another device on the same Wi-Fi can fetch them
 * by path. getLocalServerUrl starts the server once and returns the base URL built from the Wi-Fi
 * address; the caller appends a file's absolute path, URL-encoded. startLocalServer binds the port
 * and runs an accept loop on its own thread, and hands each connection to sendFile on a further
 * thread. The only shared state is the static server socket, which is set once under the class
 * lock.
 */
package com.dorronor.cn.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dorronor.cn.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * 手机本地文件服务地址 (the box fetches the phone's local songs from it)
 */
public class NetWorkUtil {

    /** Port of the phone's local file server. */
    private static final int LOCAL_SERVER_PORT = 8089;

    /**
     * Null until the port is bound. A failed bind leaves it null, so the next call tries again.
     */
    private static ServerSocket server;

    /**
     * "http://<phone Wi-Fi IPv4>:<port>/", ending in "/" so that a path can be appended. The file
     * server behind it starts with the first call.
     */
    public static String getLocalServerUrl(Context context) {
        startLocalServer();
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        String ipStr = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "."
                + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        return "http://" + ipStr + ":" + LOCAL_SERVER_PORT + "/";
    }

    /** The phone's file server: a GET of "/a/b%20c.mp3" answers the file /a/b c.mp3. */
    private static synchronized void startLocalServer() {
        // Together with the method's lock, this check means concurrent first calls open only one
        // socket.
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(LOCAL_SERVER_PORT);
        } catch (IOException e) {
            LogUtils.i("本地文件服务启动失败：" + e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendFile(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        // An accept that fails ends the loop, and the server takes no more
                        // connections.
                        return;
                    }
                }
            }
        }).start();
    }

    private static void sendFile(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // The request line reads "GET /path HTTP/1.x". A stream that ends at once gives
            // "null", which has one token, so the answer is a 404.
            String[] request = String.valueOf(in.readLine()).split(" ");
            // Reading up to the blank line uses up the whole request before the answer is written.
            for (String h = in.readLine(); h != null && h.length() > 0; h = in.readLine()) {
                // the request's headers are read and not needed
            }
            // URLDecoder turns "+" into a space, so a literal plus is escaped first: "/a/b+c.mp3"
            // stays "/a/b+c.mp3", and "/a/b%20c.mp3" becomes "/a/b c.mp3".
            File file = request.length > 1
                    ? new File(URLDecoder.decode(request[1].replace("+", "%2B"), "UTF-8")) : null;
            OutputStream out = socket.getOutputStream();
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
            } else {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                // HTTP/1.0 with a Content-Length, followed by the close, tells the client where
                // the body ends.
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                        + "\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("UTF-8"));
                InputStream fin = new FileInputStream(file);
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the file, which stops the copy.
                for (int n = fin.read(buf); n > 0; n = fin.read(buf)) {
                    out.write(buf, 0, n);
                }
                fin.close();
            }
            out.flush();
        } catch (IOException e) {
            LogUtils.i("本地文件发送失败：" + e);
        } finally {
            try {
                // Each connection serves one file and is closed in every case, including after an
                // error.
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
