/*
 * Stand-in for dlazaro66's QRCodeReaderView (the camera preview that decodes QR codes), which no
 * registry serves here and whose camera this machine lacks. A plain View; with no camera the calls do
 * nothing, and a scan reaches the app through its listener's onQRCodeRead(text, points).
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
    }

    public void setQRDecodingEnabled(boolean enabled) {
    }

    public void setAutofocusInterval(long intervalMillis) {
    }

    public void setTorchEnabled(boolean enabled) {
    }

    public void setFrontCamera() {
    }

    public void setBackCamera() {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }
}
