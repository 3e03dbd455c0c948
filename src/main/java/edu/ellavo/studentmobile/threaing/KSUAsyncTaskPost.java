/*
 * Posts JSON in the background. doInBackground builds an object from the constructor's alternating
 * key/value arguments, passes the URL through NetworkConnection.serverUrl, writes the body as
 * UTF-8 and reads the reply with readBody. The reply is both returned to onPostExecute and kept in
 * the public serviceResponse field. Any exception yields the empty string instead.
 */
package edu.ellavo.studentmobile.threaing;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import edu.ellavo.studentmobile.utilities.NetworkConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POSTs its key/value pairs as one JSON object to the URL it is executed with;
 * the response body lands in serviceResponse ("" when the request failed)
 */
public class KSUAsyncTaskPost extends AsyncTask<String, Void, String> {

    private static final String TAG = "KSUAsyncTaskPost";
    public String serviceResponse = "";
    private int mRequestCode;
    private Object[] mKeyValuePairs;

    /**
     * The context is not kept, and requestCode is used only in log lines.
     */
    public KSUAsyncTaskPost(Context context, int requestCode, Object... keyValuePairs) {
        mRequestCode = requestCode;
        mKeyValuePairs = keyValuePairs;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            // Arguments are read two at a time, so an odd count drops the last one. For example,
            // ("A", 1, "B") posts only {"A":1}. Keys go through String.valueOf.
            for (int i = 0; i + 1 < mKeyValuePairs.length; i += 2) {
                body.put(String.valueOf(mKeyValuePairs[i]), mKeyValuePairs[i + 1]);
            }
            String url = NetworkConnection.serverUrl(urls[0]);
            Log.v(TAG, "request " + mRequestCode + " to " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            serviceResponse = readBody(connection);
        } catch (Exception e) {
            Log.e(TAG, "request " + mRequestCode + " failed: " + e);
            // Every failure, from building the body to reading the reply, ends as the empty
            // string, which callers treat as no answer.
            serviceResponse = "";
            if (connection != null) {
                connection.disconnect();
            }
        }
        return serviceResponse;
    }

    /**
     * Reads the whole reply in 4096-byte chunks and decodes it as UTF-8. getInputStream throws for
     * HTTP error statuses, so an error reply reaches the caller's catch rather than being
     * returned. The finally block disconnects on both paths.
     */
    static String readBody(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
