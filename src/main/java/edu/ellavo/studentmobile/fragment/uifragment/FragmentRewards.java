/*
 * Shows a student's reward entries in a ListView behind two pull-to-refresh layouts, one wrapping
 * the list and one used as the list's empty view, both with this fragment as their handler. On
 * view creation the empty-state layout starts an automatic refresh. onRefreshBegin checks
 * connectivity and either posts the student id and stored key to the rewards service or shows a
 * no-internet toast. The response is parsed into rows of three strings (date, item description,
 * amount) for StdRewardsAdapter, and then both refresh indicators are stopped.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.listviewadapter.StdRewardsAdapter;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRewards extends BaseFragment implements PtrHandler {
    private static String TAG = "FragmentRewards";
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Serves as a second pull target and, once an adapter is set, as the ListView's empty view, so
     * a student with no rewards can still pull to reload.
     */
    private PtrFrameLayout mPtrFrameLayoutEmpty;
    private ListView lvRewards;
    private KSUAsyncTaskPost taskKSUPost;
    private String token;
    private KSUToast toastMSG;
    private NetworkConnection connect;

    public static FragmentRewards newInstance() {
        return new FragmentRewards();
    }

    @Override
    protected String getFragmentName() {
        return FragmentRewards.class.getSimpleName();
    }

    /**
     * Must run before initPTR and the auto refresh, since those use the layouts and onRefreshBegin
     * relies on connect and toastMSG being set here.
     */
    void initViews(View view) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_rewards);
        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayoutEmpty = (PtrFrameLayout) view.findViewById(R.id.refresh_rewards_empty);
        mPtrFrameLayoutEmpty.setPtrHandler(this);
        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());

        lvRewards = (ListView) view.findViewById(R.id.lv_rewards);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPTR(mPtrFrameLayout);
        initPTR(mPtrFrameLayoutEmpty);
        // The refresh starts on the empty-state layout because the list has no rows yet; the
        // zero-delay post runs it on a later pass of the main loop, after onViewCreated returns.
        startPTRHandler(mPtrFrameLayoutEmpty);

    }

    private void startPTRHandler(final PtrFrameLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout layout) {
        if (connect.isConnectedOrConnecting()) {
            fetchServer();
        } else {
            toastMSG.show(R.string.toast_no_internet, android.widget.Toast.LENGTH_LONG);
            // Without a connection no request is sent, so the indicator of the layout that was
            // pulled is closed here directly.
            layout.refreshComplete();
        }
    }

/*
* Default PTR Checker.*/
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * The isRefreshing checks let this run after a pull on either layout without closing a layout
     * that never started.
     */
    private void stopPTRLoader() {
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
        if (mPtrFrameLayoutEmpty.isRefreshing()){
            mPtrFrameLayoutEmpty.refreshComplete();
        }
    }

    /**
     * Reads the key saved under sharedPreferenceToken on every call and also stores it in the
     * token field.
     */
    private String getToken() {
        KsuSharedPreferences preferences = new KsuSharedPreferences(getActivity());
        token = preferences.retrieveFromSharedPreference("sharedPreferenceToken");
        return token;
    }

    private void fetchServer() {
        Log.v(TAG + " ACT SERVICE_URL", "https://mobileapi.university.example/StudentMobile/StudentMobile.svc/StudentRewards");
        // The task gets the student id, a language value of 0 and the stored key, each after its
        // field name; onPostExecute passes the raw body to jsonParser, which also stops the
        // loaders.
        taskKSUPost = new KSUAsyncTaskPost(getActivity(), 2, "StudentId", getStudentId(), "Language", 0, "SKey", getToken()) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v(TAG + "Response", s);
                jsonParser(s);
            }
        };
        taskKSUPost.execute("https://mobileapi.university.example/StudentMobile/StudentMobile.svc/StudentRewards");

    }

    private void jsonParser(String result) {
        try {
            ArrayList<ArrayList<String>> allStdRewards;
            JSONObject objMobStdRewardsResult = new JSONObject(result).getJSONObject("StudentRewardsResult");
            JSONObject objResult = objMobStdRewardsResult.getJSONObject("objResult");

            // A missing key or a non-integer OperationStatus throws, landing in the catch, which
            // shows a server-error toast and still stops the loaders.
            int status = (Integer) objResult.get("OperationStatus");
            JSONArray array = objMobStdRewardsResult.getJSONArray("objPay");
            Log.v(TAG, array.length() + "");
            if (status == 1) {
                if (array.length() != 0) {
                    allStdRewards = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String stdDate = array.getJSONObject(i).get("Date").toString();
                        String stdRewPoints= array.getJSONObject(i).get("ITEM_DESC").toString();
                        String stdPoints= array.getJSONObject(i).get("AMOUNT").toString();

                        // Each row keeps the order date, description, amount, and the list of rows
                        // goes to the adapter unchanged.
                        ArrayList<String> arr = new ArrayList<>(3);
                        // null + "" is the string "null", which a JSON null gives through
                        // toString, so null and empty values (in any case) become "-"; e.g.
                        // {"Date":null,"ITEM_DESC":"Quiz","AMOUNT":""} gives the row ["-", "Quiz",
                        // "-"].
                        if (stdDate.equalsIgnoreCase(null + "") || stdDate.equalsIgnoreCase("")) {
                            arr.add("-");
                        } else {
                            arr.add(stdDate);
                        }
                        if (stdRewPoints.equalsIgnoreCase(null + "") || stdRewPoints.equalsIgnoreCase("")) {
                            arr.add("-");
                        } else {
                            arr.add(stdRewPoints);
                        }
                        if (stdPoints.equalsIgnoreCase(null + "") || stdPoints.equalsIgnoreCase("")) {
                            arr.add("-");
                        } else {
                            arr.add(stdPoints);
                        }
                        allStdRewards.add(arr);
                    }
                    invokeAdapter(allStdRewards);

                } else {
                    // With no entries no adapter is set, so the list keeps whatever adapter it had
                    // before.
                    Log.v(TAG + " No Academic Transc", "No Academic Transactions for " + getStudentUserName());

                }
            } else {
                toastMSG.show(R.string.toast_server_error, android.widget.Toast.LENGTH_SHORT);
            }
            // Reached for every parsed status, so a pull always ends even when nothing new is
            // shown.
            stopPTRLoader();
        } catch (Exception e) {
            e.printStackTrace();
            toastMSG.show(R.string.toast_server_error, android.widget.Toast.LENGTH_SHORT);
            stopPTRLoader();
        }

    }

    private void invokeAdapter(ArrayList<ArrayList<String>> arr) {
        StdRewardsAdapter adapter = new StdRewardsAdapter(getActivity(), arr);
        lvRewards.setAdapter(adapter);
        // The empty view is registered only once rows arrive; from then on the ListView shows the
        // empty-state layout whenever the adapter has no items.
        lvRewards.setEmptyView(mPtrFrameLayoutEmpty);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_rewards;
    }
}
