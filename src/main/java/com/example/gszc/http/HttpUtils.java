/*
 * Sends a JSON body by HTTP POST on a new background thread, parses the reply with Gson into the
 * requested class and hands it to the caller's Handler. The result arrives as one Message with the
 * given what, to be handled on the Handler's thread.
 */
package com.example.gszc.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    /**
     * Posts json to url off the main thread and hands the reply, turned into clazz, to handler as
     * what/obj. When nothing usable comes back, obj stays null.
     */
    public static <T> void doPost(Activity activity, final String url, final String json,
                                  final Class<T> clazz, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is obtained before the try so it is still sent when connecting,
                // writing or parsing fails, with obj left null.
                Message message = handler.obtainMessage(what);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    // For an error status, getInputStream throws an IOException, so a non-2xx
                    // reply also ends with obj null.
                    try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        message.obj = new Gson().fromJson(in, clazz);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        }).start();
    }
}
