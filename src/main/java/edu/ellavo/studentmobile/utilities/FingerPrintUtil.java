/*
 * Wraps the Spass fingerprint SDK for a screen. checkFingerPrintService probes for a sensor with
 * an enrolled finger and saves the result under a preference key. openFingerprintDialog starts
 * identification with the SDK dialog. Opening the dialog requires the two-argument constructor
 * with withSensor true, because only that path creates mSpassFingerprint. getEventStatusName turns
 * listener status codes into readable names.
 */
package edu.ellavo.studentmobile.utilities;

import android.content.Context;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;

/**
 * Samsung Pass fingerprint helper: checks the sensor and opens its identify dialog
 */
public class FingerPrintUtil {

    private static final String TAG = "FingerPrintUtil";
    private Context mContext;
    public SpassFingerprint mSpassFingerprint;
    /**
     * This flag stops a second dialog while one is pending. Nothing in this class sets it back to
     * false, so callers must reset it to allow another identification.
     */
    public boolean onReadyIdentify = false;

    public FingerPrintUtil(Context context) {
        mContext = context;
    }

    // withSensor: ready the fingerprint sensor to identify
    public FingerPrintUtil(Context context, boolean withSensor) {
        this(context);
        if (withSensor) {
            // Without this, mSpassFingerprint stays null and openFingerprintDialog throws
            // NullPointerException.
            mSpassFingerprint = new SpassFingerprint(context);
        }
    }

    // true when the device has a fingerprint sensor with a registered finger; saved for LoginActivity and HomeActivity
    public boolean checkFingerPrintService() {
        boolean isAvailable;
        try {
            Spass spass = new Spass();
            spass.initialize(mContext);
            // The && short-circuits, so the finger check runs only when the device reports the
            // fingerprint feature.
            isAvailable = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)
                    && new SpassFingerprint(mContext).hasRegisteredFinger();
        } catch (Exception e) {
            LogUtils.fireLog("e", TAG, "fingerprint service unavailable: " + e.getMessage());
            isAvailable = false;
        }
        // The flag is stored even when the result is false or an exception occurred, so it
        // overwrites any earlier true.
        new KsuSharedPreferences(mContext).saveBooleanToSharedPreference("sharedPreference_fingerprint_availability", isAvailable);
        return isAvailable;
    }

    public void openFingerprintDialog(SpassFingerprint.IdentifyListener listener) {
        if (!onReadyIdentify) {
            onReadyIdentify = true;
            // Setting the flag before starting means a repeat call made while the dialog is open
            // does nothing. The false argument asks the SDK for no password fallback.
            mSpassFingerprint.startIdentifyWithDialog(mContext, listener, false);
        }
    }

    public String getEventStatusName(int eventStatus) {
        switch (eventStatus) {
            case SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS:
                return "STATUS_AUTHENTIFICATION_SUCCESS";
            case SpassFingerprint.STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS:
                return "STATUS_AUTHENTIFICATION_PASSWORD_SUCCESS";
            case SpassFingerprint.STATUS_USER_CANCELLED:
                return "STATUS_USER_CANCELLED";
            case SpassFingerprint.STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE:
                return "STATUS_USER_CANCELLED_BY_TOUCH_OUTSIDE";
            default:
                // An unlisted code such as 16 yields "STATUS_16".
                return "STATUS_" + eventStatus;
        }
    }
}
