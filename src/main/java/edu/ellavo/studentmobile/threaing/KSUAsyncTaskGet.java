/*
 * Performs a single HTTP GET in the background for the first URL passed to execute. Before
 * connecting, the URL goes through NetworkConnection.serverUrl, and KSUAsyncTaskPost.readBody
 * reads the reply. The body is stored in serviceResponse and also returned to onPostExecute. Any
 * exception is logged and turns the result into "".
 */
package edu.ellavo.studentmobile.threaing;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import edu.ellavo.studentmobile.utilities.NetworkConnection;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL it is executed with; the response body lands in serviceResponse ("" when the request failed)
 */
public class KSUAsyncTaskGet extends AsyncTask<String, Void, String> {

    private static final String TAG = "KSUAsyncTaskGet";
    public String serviceResponse = "";

    public KSUAsyncTaskGet(Context context) {
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            // Only urls[0] is used; any further arguments are ignored.
            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkConnection.serverUrl(urls[0])).openConnection();
            serviceResponse = KSUAsyncTaskPost.readBody(connection);
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e);
            // This resets the field, so no partial value from a failed read remains.
            serviceResponse = "";
        }
        // Callers can use the return value through onPostExecute or read the public field once the
        // task has finished.
        return serviceResponse;
    }
}
