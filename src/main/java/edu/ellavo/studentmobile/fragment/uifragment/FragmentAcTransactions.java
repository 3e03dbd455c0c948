/*
 * Lists the student's academic transactions, with course, class and status in each row. Two
 * pull-to-refresh frames share this fragment as their handler: one wraps the list and the other
 * becomes the list's empty view. onViewCreated styles both frames and auto-refreshes the
 * empty-view frame; onRefreshBegin posts the student id and token to the transactions endpoint,
 * parseJson turns objPay into three-string rows and invokeAdapter binds them. stopPTRLoader closes
 * whichever frame is refreshing.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.listviewadapter.AcTransactionsAdapter;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskPost;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAcTransactions extends BaseFragment implements PtrHandler {

    private static String TAG = "FragmentAcTransactions";
    private KSUAsyncTaskPost taskKSUPost;
    private ListView lvAcademicTransactions;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Becomes the list's empty view once an adapter is set, so a pull is still possible when there
     * are no rows.
     */
    private PtrClassicFrameLayout mPtrFrameLayoutEmpty;
    private KSUToast toastMSG;
    private NetworkConnection connect;
    private String token;

    public static FragmentAcTransactions newInstance(){
        FragmentAcTransactions fragment = new FragmentAcTransactions();
        return fragment;
    }

    @Override
    protected String getFragmentName() {
        return FragmentAcTransactions.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ac_transc;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Both frames get the same header styling, but only the empty-view frame is
        // auto-refreshed.
        initPTR(mPtrFrameLayoutEmpty);
        initPTR(mPtrFrameLayout);
        startPTRHandler(mPtrFrameLayoutEmpty);
    }

    private void initViews(View view)
    {
        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());
        lvAcademicTransactions = (ListView) view.findViewById(R.id.lv_academic_transactions);
        mPtrFrameLayout = (PtrClassicFrameLayout)view.findViewById(R.id.refresh_ac_transc);
        mPtrFrameLayout.setPtrHandler(this);

        mPtrFrameLayoutEmpty = (PtrClassicFrameLayout)view.findViewById(R.id.refresh_ac_transc_empty);
        mPtrFrameLayoutEmpty.setPtrHandler(this);
    }

    /**
     * Starts a refresh of the academic transactions
     * as soon as the layout is ready.
     * @param refreshLayout
     */
    private void startPTRHandler(final PtrFrameLayout refreshLayout)
    {
        // auto refresh
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 0);
    }

    private String getToken(){
        KsuSharedPreferences mSharedPreferences = new KsuSharedPreferences(getActivity());
        token = mSharedPreferences.retrieveFromSharedPreference("sharedPreferenceToken");
        return token;
    }

    /**
     * Posts StudentId, Language 0 and SKey with the stored token; the overridden onPostExecute
     * logs the response and passes it to parseJson.
     */
    private void fetchServer(){
        getStudentId();

        String URL = "https://mobileapi.campus.example/StudentMobile/StudentMobile.svc/AcademicTransactions";
        Log.v(TAG+" ACT SERVICE_URL", URL);
        Log.v("parameters", getStudentId());
        taskKSUPost = (KSUAsyncTaskPost) new KSUAsyncTaskPost(getActivity(),
               2,"StudentId",
                getStudentId(), "Language" , 0,
                "SKey", getToken()) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.v(TAG+" Json Response", result);
                parseJson(result);
            }
        }.execute(URL);

    }

    private void parseJson(String JsonString_)
    {
        try {
            JSONObject jsonObj = new JSONObject(JsonString_);
            JSONObject innerJsonObj = jsonObj.getJSONObject("AcademicTransactionsResult");
            // A non-integer OperationStatus or a missing objPay throws before the status check and
            // ends in the catch block, which shows the server-error toast and stops both spinners.
            int responseStatus = (Integer)innerJsonObj.getJSONObject("objResult").get("OperationStatus");
            JSONArray acTransArray = innerJsonObj.getJSONArray("objPay");
            Log.v(TAG+" JSON Array Length", ""+acTransArray.length());
            if(responseStatus == 1)
            {
                if(acTransArray.length() != 0)
                {
                    ArrayList<ArrayList<String>> listOfData = new ArrayList<ArrayList<String>>();
                    for(int i=0; i<acTransArray.length(); i++)
                    {
                        String status_desc = acTransArray.getJSONObject(i).get("Status_Desc").toString();
                        String className = acTransArray.getJSONObject(i).get("ClassName").toString();
                        String courseName = acTransArray.getJSONObject(i).get("COURSE_DESC").toString();
                        // Rows are stored as course, class, status, in that order.
                        ArrayList<String> currentRecord = new ArrayList<String>();
                        // null+"" is the string "null", which is how a JSON null renders through
                        // toString; both that and an empty string display as "-". For example, a
                        // null COURSE_DESC gives the row "-", className, status_desc.
                        if(courseName.equals(null+"") || courseName.equals(""))
                        {
                            currentRecord.add("-");
                        }else{
                            currentRecord.add(courseName);
                        }
                        if(className.equals(null+"") || className.equals("")){
                            currentRecord.add("-");
                        }else{
                            currentRecord.add(className);
                        }
                        if(status_desc.equals(null+"") || status_desc.equals("")){
                            currentRecord.add("-");
                        }else{
                            currentRecord.add(status_desc);
                        }
                        if(currentRecord.size() != 0){
                            listOfData.add(currentRecord);
                        }

                    }
                    // With an empty objPay the adapter is not replaced, so the list keeps whatever
                    // it showed before.
                    invokeAdapter(listOfData);
                }
                else
                {
                    Log.v(TAG+" No Data", "No Academic Transactions for this student");
                }
            }
            else
            {
                toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            }
            // Reached after a successful parse, an empty payload and an error status alike, so the
            // spinner is closed in each of these cases.
            stopPTRLoader();

        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG+" Exception ", e.toString());
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            stopPTRLoader();
        }
    }

    private void invokeAdapter(ArrayList<ArrayList<String>> listOfData)
    {
        AcTransactionsAdapter adapterAcTrans = new AcTransactionsAdapter(getActivity(), listOfData);
        lvAcademicTransactions.setAdapter(adapterAcTrans);
        // The empty-view frame is shown in place of the list whenever the adapter has no rows.
        lvAcademicTransactions.setEmptyView(mPtrFrameLayoutEmpty);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if(connect.isConnectedOrConnecting())
        {
            fetchServer();
        }
        else
        {
            toastMSG.show(R.string.toast_no_internet, Toast.LENGTH_LONG);
            // Only the frame that started this refresh is completed here, whereas stopPTRLoader
            // checks both frames.
            frame.refreshComplete();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Both frames are checked because a refresh can start from either one.
     */
    private void stopPTRLoader()
    {
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
        if(mPtrFrameLayoutEmpty.isRefreshing()){
            mPtrFrameLayoutEmpty.refreshComplete();
        }
    }

}
