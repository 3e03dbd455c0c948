/*
 * Shows the student's loans as a list with pull-to-refresh. There are two refresh layouts, one
 * around the list and one used as the list's empty view, and this fragment is the handler for
 * both. When the view is created, the empty layout is auto-refreshed. onRefreshBegin then checks
 * connectivity and starts a POST request. When the request finishes, parseJson turns each loan
 * into a row of type, semester and amount, sets a new adapter, and stops whichever refresh spinner
 * is running.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.listviewadapter.LoansAdapter;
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

/**
 * Implements PtrHandler itself so that one onRefreshBegin serves both refresh layouts.
 */
public class FragmentStdLoans extends BaseFragment implements PtrHandler {
    /**
     * Prefix for every Log.v tag in this class.
     */
    private static String TAG = FragmentStdLoans.class.getSimpleName();
    private static final String SERVICE_URL = "https://api.campus.example/StudentMobile/StudentMobile.svc/StudentLoan";
    /**
     * Holds the most recent request; each refresh replaces it with a new task.
     */
    private KSUAsyncTaskPost taskKSUPost;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView lvLoans;
    private NetworkConnection connect;
    /**
     * Shown by the ListView in place of the list when the adapter has no rows (see invokeAdapter),
     * so a pull still works when there is nothing to scroll.
     */
    private PtrClassicFrameLayout mPtrFrameLayoutEmpty;
    private KSUToast toastMSG;
    /**
     * Refreshed from shared preferences on every getToken call.
     */
    private String token;


    public static FragmentStdLoans newInstance() {
        return new FragmentStdLoans();
    }

    @Override
    protected String getFragmentName() {
        return FragmentStdLoans.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Both layouts must be initialised before the auto-refresh below triggers one of them.
        initPTR(mPtrFrameLayoutEmpty);
        initPTR(mPtrFrameLayout);
        startPTRHandler(mPtrFrameLayoutEmpty);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_loans;
    }



    /**
     * VIEWS INITIALIZATION
     *
     * @param view the fragment's root view
     */
    private void initViews(View view) {
        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());
        lvLoans = view.findViewById(R.id.lv_loans);
        mPtrFrameLayout = view.findViewById(R.id.refresh_loans);
        mPtrFrameLayout.setPtrHandler(this);

        mPtrFrameLayoutEmpty = view.findViewById(R.id.refresh_loans_empty);
        mPtrFrameLayoutEmpty.setPtrHandler(this);
    }

    /**
     *
     * PTR AUTO REFRESH
     */
    private void startPTRHandler(final PtrFrameLayout refreshLayout) {
        // A zero delay still queues the refresh on the view's message queue, so it starts after
        // onViewCreated has returned, not during it.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(false);
            }
        }, 0);
    }


    /**
     *
     * @param subjects one entry per loan: type, semester and amount
     */
    // Inserting all the fetched data from server into array and inflate adapter
    private void invokeAdapter(ArrayList<ArrayList<String>> subjects) {
        // A new adapter is built on each successful load, replacing the previous rows entirely.
        LoansAdapter subjectsAdapter = new LoansAdapter(getActivity(), subjects);
        // Setting the Adapter with the ListView
        lvLoans.setAdapter(subjectsAdapter);
        Log.v(TAG, "" + subjects.size());
        // invokeAdapter is only reached with a non-empty list, so the empty view shows when an
        // adapter later reports zero rows.
        lvLoans.setEmptyView(mPtrFrameLayoutEmpty);
    }


    ///////////////////////////////////////////////////////////////////////////
    //                            Post Tasks                                 //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Get token from sharedPrefernce
     * @return the stored session token
     */
    private String getToken() {
        // Reads the stored value on every call and caches it in the token field as a side effect.
        return token = new KsuSharedPreferences(getActivity()).retrieveFromSharedPreference("sharedPreferenceToken");
    }

    // To fetch data from my server using POST method
    private void fetchServer() {
      Log.v(TAG + " LOANS SERVICE_URL", SERVICE_URL);
        // Sends the student id, a Language value of 0 and the stored token under the names
        // StudentId, Language and SKey.
        taskKSUPost = new KSUAsyncTaskPost(getActivity(),2,"StudentId",getStudentId(),"Language",0,"SKey",getToken()) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v(TAG + "Response", s);
                // Parsing happens here, once the task has produced its response string.
                parseJson(s);
            }
        };
        taskKSUPost.execute(SERVICE_URL);
    }

    private void parseJson(String response) {
        try {
            JSONObject jsonMainObject = new JSONObject(response);
            JSONObject object = jsonMainObject.getJSONObject("StudentLoanResult");
            // The cast throws ClassCastException if OperationStatus is not a JSON integer (for
            // example the string "1"); the catch block then shows the server-error toast.
            int opereationStatus = (Integer) object.getJSONObject("objResult").get("OperationStatus");
            // A missing objPay array throws here even when the status is not 1, so that case also
            // ends in the catch.
            JSONArray payArray = object.getJSONArray("objPay");
            Log.v(TAG, "" + payArray.length());
            //successful connection to WS
            if (opereationStatus == 1) {
                //No Exception, But the payArray is empty
                if (payArray.length() != 0) {
                    ArrayList<ArrayList<String>> LoansList = new ArrayList<>();
                    for (int i = 0; i < payArray.length(); i++) {
                        // get(...).toString() turns a number into text, so an AMOUNT of 1500
                        // becomes "1500". A missing key throws and discards the whole list.
                        String AMOUNT = payArray.getJSONObject(i).get("AMOUNT").toString();
                        String SEMESTER_DESC = payArray.getJSONObject(i).get("SEMESTER_DESC").toString();
                        String LOAN_TYPE_DESC = payArray.getJSONObject(i).get("LOAN_TYPE_DESC").toString();
                        // Row order is type, semester, amount, matching the invokeAdapter javadoc.
                        ArrayList<String> loans = new ArrayList(3);
                        loans.add(LOAN_TYPE_DESC);
                        loans.add(SEMESTER_DESC);
                        loans.add(AMOUNT);

                        LoansList.add(loans);

                    }
                    invokeAdapter(LoansList);
                } else {
                    // An empty array leaves the current adapter untouched, so rows from an earlier
                    // load stay on screen.
                    Log.v(TAG + " No Data", "No Loans for this student");
                }
            } else {
                toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            }
            // Stops whichever of the two layouts started this refresh.
            stopPTRLoader();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG + " Exception ", e.toString());
            toastMSG.show(R.string.toast_server_error, Toast.LENGTH_SHORT);
            stopPTRLoader();
        }
        // Runs after both the success path and the exception path.
        mPtrFrameLayout.refreshComplete();

    }

    ///////////////////////////////////////////////////////////////////////////
    //                     Pull To  Refresh Implementation                   //
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Without a network, the refresh is ended at once on the frame that was pulled, so its
        // spinner does not hang.
        if (connect.isConnectedOrConnecting()) {
            fetchServer();
        } else {
            toastMSG.show(R.string.toast_no_internet, Toast.LENGTH_LONG);
            frame.refreshComplete();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the content cannot scroll up any further.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
    /**
     * Checks each layout separately because only the one that was pulled or auto-refreshed is in
     * the refreshing state.
     */
    private void stopPTRLoader(){
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
        if (mPtrFrameLayoutEmpty.isRefreshing()) {
            mPtrFrameLayoutEmpty.refreshComplete();
        }
    }
}
