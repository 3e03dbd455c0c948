/*
 * Stand-in for Samsung's Pass SDK (com.samsung.android.sdk.pass), which no registry serves and whose
 * fingerprint sensor this machine lacks. It behaves as a phone with a sensor: only what the app calls.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {

    public static final int DEVICE_FINGERPRINT = 0;

    public void initialize(Context context) {
    }

    public boolean isFeatureEnabled(int type) {
        return type == DEVICE_FINGERPRINT;
    }
}
