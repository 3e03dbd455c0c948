package edu.ellavo.studentmobile.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URI;

public class NetworkConnection {

    // the system property that points every service at another server, e.g. http://127.0.0.1:38080
    public static final String SERVER_PROPERTY = "studentmobile.server";

    private Context mContext;

    public NetworkConnection(Context context) {
        mContext = context;
    }

    public boolean isConnectedOrConnecting() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * The URL with its scheme and host replaced by the server setting when it is set; the path and query stay
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = url.substring((uri.getScheme() + "://" + uri.getRawAuthority()).length());
        return server.replaceAll("/+$", "") + rest;
    }
}
