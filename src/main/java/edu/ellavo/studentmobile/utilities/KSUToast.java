package edu.ellavo.studentmobile.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one on screen
 */
public class KSUToast {

    private Context mContext;
    private Toast mToast;

    public KSUToast(Context context) {
        mContext = context;
    }

    public void show(String message, int duration) {
        cancel();
        mToast = Toast.makeText(mContext, message, duration);
        mToast.show();
    }

    public void show(int resId, int duration) {
        show(mContext.getString(resId), duration);
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
