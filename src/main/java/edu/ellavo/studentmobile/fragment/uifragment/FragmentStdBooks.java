/*
 * Shows a student's book names in a RecyclerView inside a single pull-to-refresh layout, which
 * starts refreshing as soon as the view is created. A refresh checks connectivity, requests the
 * books service by GET, and collects the BookTagName of each entry. A non-empty list of names is
 * shown in a two-column grid. An error, an empty result or no connection instead puts a
 * BooksAdapter built with no list in a vertical list. Whether a pull may start depends on the
 * adapter: with none or with no items the fragment's own top-of-list check decides, otherwise the
 * library default does.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.adapter.recyclerviewadapter.BooksAdapter;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.threaing.KSUAsyncTaskGet;
import edu.ellavo.studentmobile.utilities.KSUToast;
import edu.ellavo.studentmobile.utilities.NetworkConnection;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStdBooks extends BaseFragment implements PtrHandler {
    private static String TAG = "FragmentStdBooks";
    private PtrClassicFrameLayout mPtrFrameLayout;
    private KSUAsyncTaskGet taskKSUGet;
    private BooksAdapter bookAdapter;
    private RecyclerView mRVBooks;
    private KSUToast toastMSG;
    private NetworkConnection connect;

    public static FragmentStdBooks newInstance() {
        return new FragmentStdBooks();
    }

    @Override
    protected String getFragmentName() {
        return FragmentStdBooks.class.getSimpleName();
    }

    private void initViews(View view) {
        mRVBooks = (RecyclerView) view.findViewById(R.id.rv_books);
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_books);
        mPtrFrameLayout.setPtrHandler(this);
        toastMSG = new KSUToast(getActivity());
        connect = new NetworkConnection(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPTR(mPtrFrameLayout);
        // initViews and initPTR must come first; the zero-delay post starts the refresh after
        // onViewCreated returns.
        startPTR();
    }

    private void startPTR() {
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 0);
    }

    private void getDataFromServer() {
        // The student id and a fixed Language=0 travel in the query string.
        String BOOK_SERVICE_URL = "https://mobileapi.university.example/MobileAppData.svc/GetStudentBooksData?RequesterId=" + getStudentId()
                + "&Language=0&SKey=SKEY_PLACEHOLDER";
        // The service key is left out of the log.
        Log.v(TAG + " BOOKS SERVICE_URL", BOOK_SERVICE_URL.split("&SKey=")[0]);
        taskKSUGet = new KSUAsyncTaskGet(getActivity()) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.v(TAG + "Response", s);
                // parseJson ends the pull itself, so every response that reaches this point closes
                // the refresh indicator there.
                parseJson(s);
            }
        };
        taskKSUGet.execute(BOOK_SERVICE_URL);

    }

    private void parseJson(String serviceResponse) {
        try {
            // Stays null unless status is 1 and objPay has entries, and a null value makes
            // invokeAdapter choose the vertical list layout.
            ArrayList<String> allBooks = null;
            JSONObject objStdBookResult = new JSONObject(serviceResponse).getJSONObject("GetStudentBooksDataResult");
            JSONObject objResult = objStdBookResult.getJSONObject("objResult");

            // A missing key or a non-integer status throws into the catch, which also resets the
            // adapter.
            int status = (Integer) objResult.get("OperationStatus");
            JSONArray objArrBooks = objStdBookResult.getJSONArray("objPay");
            Log.v(TAG, objArrBooks.length() + "");
            if (status == 1) {

                if (objArrBooks.length() != 0) {
                    allBooks = new ArrayList<>();
                    for (int i = 0; i < objArrBooks.length(); i++) {

                        String bookName = objArrBooks.getJSONObject(i).get("BookTagName").toString();
                        allBooks.add(bookName);

                    }
                } else {
                    Log.v(TAG + " STD Books", "No Students Books for this student.");

                }
            } else {
                toastMSG.show(R.string.toast_server_error, android.widget.Toast.LENGTH_SHORT);
                Log.v(TAG + " Error occurred", "Error from the Backend side.");
            }
            // Runs for every status, so a backend error or an empty result also replaces the books
            // shown before.
            invokeAdapter(allBooks);
        } catch (Exception e) {
            e.printStackTrace();
            toastMSG.show(R.string.toast_server_error, android.widget.Toast.LENGTH_SHORT);
            invokeAdapter(null);

        }

        // Runs after both the success path and the catch, ending the pull in either case.
        mPtrFrameLayout.refreshComplete();
    }

    /**
     * Example: ["A","B","C"] gives a 2-span grid with A and B in the first row and C in the
     * second, while null gives a vertical list with an adapter built with no list.
     */
    private void invokeAdapter(ArrayList<String> allBooks) {
        if (allBooks == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRVBooks.setLayoutManager(layoutManager);
            bookAdapter = new BooksAdapter();
            mRVBooks.setAdapter(bookAdapter);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mRVBooks.setLayoutManager(gridLayoutManager);
            bookAdapter = new BooksAdapter(allBooks);
            mRVBooks.setAdapter(bookAdapter);
            Log.v(TAG, allBooks.size() + "");
        }

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        // With no adapter or no items canDoRefresh decides; with items, the library's default
        // check on the content view decides.
        if (bookAdapter == null) {
            return canDoRefresh(mRVBooks);
        } else {
            if (bookAdapter.getItemCount() == 0) {
                return canDoRefresh(mRVBooks);
            } else {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout layout) {
        if (connect.isConnectedOrConnecting()) {
            getDataFromServer();
        } else {
            toastMSG.show(R.string.toast_no_internet, android.widget.Toast.LENGTH_SHORT);
            // Resetting the adapter here also drops books shown earlier when the device is
            // offline.
            invokeAdapter(null);
            mPtrFrameLayout.refreshComplete();
        }

    }

    // Allows pulling to refresh only when the list is scrolled to its top.
    public boolean canDoRefresh(RecyclerView recyclerView) {
        // No children means there is nothing to scroll past, so the pull is allowed.
        int childCount = recyclerView.getChildCount();
        if (childCount == 0) {
            return true;
        }
        final View firstView = recyclerView.getChildAt(0);
        int top = firstView.getTop();
        // A first child that is not flush with the top, e.g. when the list is scrolled partway,
        // refuses the pull.
        if (top != 0) {
            return false;
        }
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the two-column grid used here also
        // takes this branch.
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layout;
            int firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

            if (firstVisiblePosition == 0) {
                return true;
            }
            // If no item is fully visible, e.g. a first item taller than the view, the first
            // partly visible item decides instead.
            if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                return firstVisiblePosition == 0;
            }

        } else if (layout instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layout;
            // Each entry is the first visible position in one span, so a 0 in any span allows the
            // pull.
            int[] spans = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            boolean allViewIsNotFullyVisible = true;
            for (int i = 0; i < spans.length; i++) {
                if (spans[i] == 0) {
                    return true;
                }
                if (spans[i] != RecyclerView.NO_POSITION) {
                    allViewIsNotFullyVisible = false;
                }
            }

            if (allViewIsNotFullyVisible) {
                spans = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                for (int i = 0; i < spans.length; i++) {
                    if (spans[i] == 0) {
                        return true;
                    }
                }
            }
        }
        // Reached for any other layout manager, or for a linear list whose first fully visible
        // item is not position 0.
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_books;
    }
}
