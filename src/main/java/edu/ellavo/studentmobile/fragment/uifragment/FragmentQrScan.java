/*
 * Scans a QR code with the camera and submits it, with the student number, to a server, then shows
 * an icon and message for the result. onResume and onPause start and stop the camera. onQRCodeRead
 * stops the camera, stores the text in the static QRCode field and, when online, calls
 * prepareData. prepareData wraps the student number and code in JSON and hands them to SendData,
 * which makes a Volley POST. The response listener maps the returned error code to a drawable and
 * a string and dismisses the loading dialog. Reset brings the scanner back for another read, and
 * send resubmits the stored code.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;
import edu.ellavo.studentmobile.views.KSUButton;
import edu.ellavo.studentmobile.views.KSUTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentQrScan extends BaseFragment implements QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Static, so the last scanned text is shared by every instance of this fragment; prepareData
     * reads it when building the payload.
     */
    public static String QRCode;
    QRCodeReaderView QrView;
    KSUButton send, reset;
    KSUTextView tvCode;
    LinearLayout linearCode;
    ProgressBar progressBar;
    ImageView resultImg;
    /**
     * Created in onQRCodeRead right before it is shown; the response and error listeners dismiss
     * it.
     */
    MyProgressDialog myProgressDialog;
    private KSUToast toastMSG;

    public static FragmentQrScan newInstance() {
        return new FragmentQrScan();
    }

    @Override
    protected String getFragmentName() {
        return FragmentQrScan.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeView(view);

        QrView.setOnQRCodeReadListener(this);
        QrView.setQRDecodingEnabled(true);
        // Autofocus is retriggered every 2000 ms, that is, every two seconds.
        QrView.setAutofocusInterval(2000L);
        QrView.setTorchEnabled(true);
        QrView.setFrontCamera();
        QrView.setBackCamera();
        // send button
        send.setVisibility(View.GONE);
        // Resubmits the code held in QRCode when a connection is present; without one it shows the
        // server-error toast.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkConnection connection = new NetworkConnection(getActivity());
                if (connection.isConnectedOrConnecting()) {
                    prepareData();

                } else {
                    toastMSG.show(R.string.toast_server_error, Toast.LENGTH_LONG);
                }


            }
        });
        // reset button view
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses what onQRCodeRead hid: the scanner is shown and restarted, and the
                // result panel is hidden again.
                QrView.setVisibility(View.VISIBLE);
                QrView.startCamera();
                linearCode.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds the JSON payload with the student number and scanned code, then sends it.
     */
    private void prepareData() {
        String std_number;
        KsuSharedPreferences sharedPrefs = new KsuSharedPreferences(getActivity());
        std_number = sharedPrefs.retrieveFromSharedPreference("sharedPreferenceStdId");
        // The payload nests the pair under a Data key, giving {"Data": {"StudentNumber": "...",
        // "Code": "..."}}.
        HashMap<String, String> stdNumberMap = new HashMap<>();
        stdNumberMap.put("StudentNumber", std_number);
        stdNumberMap.put("Code", QRCode);
        JSONObject json = new JSONObject(stdNumberMap);
        HashMap<String, JSONObject> dataMap = new HashMap<>();
        dataMap.put("Data", json);
        json = new JSONObject(dataMap);

        SendData(json);


    }

    /**
     * Cam sound.
     */
    public void shootSound() {

        AudioManager meng = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getRingerMode();

        // Sound plays only in normal ringer mode, so silent and vibrate stay quiet;
        // MediaActionSound exists only from API 16 (Jelly Bean), hence the version check.
        if (volume == AudioManager.RINGER_MODE_NORMAL) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                MediaActionSound sound = new MediaActionSound();
                sound.play(MediaActionSound.SHUTTER_CLICK);
            }

        }

    }

    /**
     * Send data and get the response.
     */
    private void SendData(final JSONObject jsonObject) {

        // The endpoint is passed through serverUrl before the POST; success and failure arrive
        // through the two listeners below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, NetworkConnection.serverUrl("http://203.0.113.10/api/qrcode/submit"), jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // ErrorCode arrives as a string and is parsed to an int: 0 means
                            // added, 300 not registered, 301 ended, 302 already added, and any
                            // other value a generic error, each with its own image.
                            String errorCode = response.getString("ErrorCode");
                            String msg = "";
                            // This starting drawable is overwritten by every branch of the switch
                            // below.
                            Drawable dr = getResources().getDrawable(R.drawable.added_03);
                            int i = Integer.parseInt(errorCode);
                            switch (i) {
                                case 0:
                                    msg = getResources().getString(R.string.added);
                                    dr = getResources().getDrawable(R.drawable.success_03);
                                    break;
                                case 300:
                                    msg = getResources().getString(R.string.not_registered);
                                    dr = getResources().getDrawable(R.drawable.invalid_03);
                                    break;
                                case 301:
                                    msg = getResources().getString(R.string.ended);
                                    dr = getResources().getDrawable(R.drawable.expired_03);
                                    break;
                                case 302:
                                    msg = getResources().getString(R.string.added_before);
                                    dr = getResources().getDrawable(R.drawable.added_03);
                                    break;
                                default:
                                    msg = getResources().getString(R.string.error_occurred);
                                    dr = getResources().getDrawable(R.drawable.invalid_03);
                                    break;
                            }
                            tvCode.setText(msg);
                            tvCode.setVisibility(View.VISIBLE);
                            resultImg.setVisibility(View.VISIBLE);
                            resultImg.setImageDrawable(dr);
                            // The dialog is dismissed last, after the result text and image are
                            // already visible.
                            myProgressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
                            myProgressDialog.dismiss();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure path hides the small progress bar and dismisses the dialog
                        // only if one has been created.
                        progressBar.setVisibility(View.INVISIBLE);
                        toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
                        if (myProgressDialog != null) {
                            myProgressDialog.dismiss();
                        }
                    }
                });
        // A new request queue is built for each submission.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(jsonObjectRequest);
    }


    private void initializeView(View view) {
        toastMSG = new KSUToast(getActivity());
        QrView = (QRCodeReaderView) view.findViewById(R.id.qrdecoderview);
        tvCode = (KSUTextView) view.findViewById(R.id.tv_qr_code);
        linearCode = (LinearLayout) view.findViewById(R.id.lin_qr_code);
        send = (KSUButton) view.findViewById(R.id.btn_Qr_send);
        reset = (KSUButton) view.findViewById(R.id.btn_Qr_reset);
        // The result panel starts hidden until a code is read.
        linearCode.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_std_qr_scan);
        resultImg = (ImageView) view.findViewById(R.id.result_img);


    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The camera is stopped and hidden at once, so no further reads arrive until reset
        // restarts it.
        shootSound();
        QrView.stopCamera();
        QrView.setVisibility(View.GONE);
        linearCode.setVisibility(View.VISIBLE);
        tvCode.setVisibility(View.GONE);
        resultImg.setVisibility(View.GONE);
        // Stored before prepareData runs, so the payload carries this scan's text.
        QRCode = text;
        NetworkConnection connection = new NetworkConnection(getActivity());
        if (connection.isConnectedOrConnecting()) {
            prepareData();
            // Volley posts its callbacks to the main thread, so they run after this method returns
            // and find the dialog already created.
            myProgressDialog = new MyProgressDialog(getActivity());
            myProgressDialog.show();


        } else {
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_LONG);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only while the fragment is resumed; onPause stops it again.
        QrView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        QrView.stopCamera();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.frag_new_qr;
    }


    /**
     * Progress dialog class.
     */
    public class MyProgressDialog extends AlertDialog {
        protected MyProgressDialog(Context context) {
            super(context);
        }

        @Override
        public void show() {
            super.show();
            // The content view is set after super.show() because AlertDialog installs its own
            // layout when first shown, which would replace a layout set earlier.
            setContentView(R.layout.loadingview);
            com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar mDilatingDotsProgressBar = (com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar) findViewById(R.id.progress);
            // The dots start animating at once, without a delay.
            mDilatingDotsProgressBar.showNow();
        }
    }

}
