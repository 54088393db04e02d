package com.ixranix.orangehub.orangebus_parents;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Sends one request off the main thread with (url, method, params) and hands the whole reply to
 * the TaskDelegate on the main thread. POST sends params form-encoded as the body, GET as the
 * query. A failed connection is logged and the delegate is not called.
 */
public class WebRequestCall extends AsyncTask<String, Void, String> {
    private static final String TAG = WebRequestCall.class.getSimpleName();
    private final TaskDelegate delegate;

    public WebRequestCall(TaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... args) {
        // args must hold url, method and params. Fewer than three throws
        // ArrayIndexOutOfBoundsException, which is not caught here.
        String url = args[0], method = args[1], params = args[2];
        try {
            boolean post = method.equals("POST");
            // For GET, params are appended as they are, so the caller must encode them. Empty
            // params leave a trailing "?".
            HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + params).openConnection();
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(params.getBytes("UTF-8"));
                os.close();
            }
            // HttpURLConnection throws IOException here for error statuses such as 404 or 500.
            // Those end in the log like a failed connection, and the delegate is not called.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            Utils.CopyStream(is, reply);
            is.close();
            // The reply is always decoded as UTF-8, whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "Request to " + url + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) return;
        try {
            delegate.TaskCompletionResult(result);
        } catch (JSONException e) {
            Log.e(TAG, "Unexpected reply: " + result, e);
        }
    }
}
