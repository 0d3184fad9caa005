package com.dalraria.football.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * GETs url on a worker thread and sends the response body (UTF-8) to handler as a Message
     * with what and obj = body. On a network error or a non-2xx status nothing is sent and the
     * error is logged.
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        Log.e(TAG, "sendWxAPI failed, what=" + what + ", status=" + status);
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    Message msg = handler.obtainMessage(what, out.toString("UTF-8"));
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "sendWxAPI failed, what=" + what + ", error=" + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
