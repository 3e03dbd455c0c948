/*
 * Stand-in for Samsung's Pass SDK fingerprint API: a phone with a sensor and one registered finger.
 * Identifying with a dialog shows a plain dialog in place of the sensor; its two buttons end the
 * identification as identified or cancelled, through the listener.
 */
package com.samsung.android.sdk.pass;

import android.app.AlertDialog;
import android.content.Context;

public class SpassFingerprint {

    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE = 4;
    public static final int STATUS_USER_CANCELLED = 8;
    public static final int STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS = 100;

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();
    }

    private int mIdentifiedIndex = -1;

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return true;
    }

    public void startIdentifyWithDialog(Context context, final IdentifyListener listener, boolean enablePassword) {
        mIdentifiedIndex = -1;
        new AlertDialog.Builder(context)
                .setTitle("Fingerprint")
                .setMessage("Touch the sensor")
                .setPositiveButton("Identified", (dialog, which) -> {
                    mIdentifiedIndex = 1;
                    listener.onStarted();
                    listener.onFinished(STATUS_AUTHENTIFICATION_SUCCESS);
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.onFinished(STATUS_USER_CANCELLED))
                .setOnCancelListener(dialog -> listener.onFinished(STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE))
                .show();
        listener.onReady();
    }

    public int getIdentifiedFingerprintIndex() {
        if (mIdentifiedIndex < 0) {
            throw new IllegalStateException("no finger identified");
        }
        return mIdentifiedIndex;
    }
}
