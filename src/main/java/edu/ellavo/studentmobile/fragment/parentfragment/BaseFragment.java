/*
 * Shared base for the app's screen fragments: onCreateView grabs the host activity's toolbar title
 * and home button, caches the current semester id, updates the toolbar and then inflates the
 * layout the subclass names through getLayoutResourceId. updateActionBarTitle uses the subclass's
 * getFragmentName to choose the toolbar text, the home-icon visibility and the options-menu flag.
 * Subclasses read the stored student id, credentials and semester lists through the getters here,
 * and call initPTR to style a pull-to-refresh layout before they start a refresh.
 */
package edu.ellavo.studentmobile.fragment.parentfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.activity.entrypoint.HomeActivity;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentAbout;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentAcRecord;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentAcTransactions;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentCalendar;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentChangePsw;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentQrScan;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentRewards;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdBooks;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdDashboard;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdGrades;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdLoans;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdPlan;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdProfile;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdSchedule;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;

/**
 * Subclasses must implement getLayoutResourceId and getFragmentName; the name must equal one of
 * the simple class names checked in updateActionBarTitle for the toolbar to change.
 */
public abstract class BaseFragment extends Fragment {

    KsuSharedPreferences mSharedPreferences;
    /**
     * Read from stored preferences in each onCreateView call, before the layout is inflated.
     */
    protected String mCurrentSemester;
    TextView tvToolBarTitle;
    ImageButton ibHomeIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turned on for every screen here; updateActionBarTitle switches it off again only for the
        // dashboard.
        setHasOptionsMenu(true);
        // The cast assumes the hosting activity is a HomeActivity; any other host throws
        // ClassCastException here, before anything is inflated.
        tvToolBarTitle = ((HomeActivity) getActivity()).getTvToolBarTitle();
        ibHomeIcon = ((HomeActivity)getActivity()).getIbHomeIcon();
        mCurrentSemester = getStdCurrentSemId();
        updateActionBarTitle();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    /**
     * Compares the subclass's name with the known screen classes in order and applies the first
     * match. The dashboard hides the home button and turns the options menu off; every other
     * listed screen shows the button and keeps the menu on. A name that matches none leaves the
     * title and button as they were, with the menu still enabled from onCreateView.
     * getFragmentName must not return null, since equals is called on it.
     */
    public void updateActionBarTitle()
    {
        String fragmentName = getFragmentName();
        if(fragmentName.equals(FragmentStdDashboard.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_dashboard);
            ibHomeIcon.setVisibility(View.GONE);
            setHasOptionsMenu(false);
        }
        else if(fragmentName.equals(FragmentStdProfile.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_0);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else  if(fragmentName.equals(FragmentStdLoans.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_1);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentStdBooks.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_2);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentRewards.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_3);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentAcRecord.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_4);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentStdSchedule.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_5);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentCalendar.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_6);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentAcTransactions.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_7);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentStdPlan.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_8);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentStdGrades.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_9);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentChangePsw.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_10);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentAbout.class.getSimpleName()))
        {
            tvToolBarTitle.setText(R.string.tv_action_bar_11);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
        else if(fragmentName.equals(FragmentQrScan.class.getSimpleName()))
        {
            // The QR scan screen uses a dashboard string rather than one of the tv_action_bar
            // titles.
            tvToolBarTitle.setText(R.string.tv_dashboard_10);
            ibHomeIcon.setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
        }
    }

    protected abstract int getLayoutResourceId();
    protected abstract String getFragmentName();

    /**
     * Each getter builds a fresh KsuSharedPreferences over the current activity and reads one key,
     * so the fragment must be attached; getActivity returns null otherwise.
     */
    public String getStudentId(){
        String stdId = new KsuSharedPreferences(getActivity()).retrieveFromSharedPreference("sharedPreferenceStdId");
        return stdId;
    }

    /**
     * Password and user name are read through the secured-preference call, unlike the id and
     * semester values.
     */
    public String getPassword(){
        String password = new KsuSharedPreferences(getActivity()).retrieveFromSecuredSharedPreference("sharedPreferenceStdPassword");
        return password;
    }

    public String getStudentUserName(){
        String userName = new KsuSharedPreferences(getActivity()).retrieveFromSecuredSharedPreference("sharedPreferenceStdUserName");
        return userName;
    }


    public String getStdCurrentSemId(){
        String semId = new KsuSharedPreferences(getActivity()).retrieveFromSharedPreference("sharedPreferenceStdCurrentSem");
        return semId;
    }

    /**
     * Reads a stored list by a list key and an item key; semester names and semester ids are read
     * from two separate stored lists.
     */
    public ArrayList<String> getStdSemNames(){
        ArrayList<String > semIds = new KsuSharedPreferences(getActivity()).retrieveFromSharedPreference_("sharedPreferenceStdSemestersNamesList", "sharedPreferenceStdSemesterNameItem");
        return semIds;
    }

    public ArrayList<String> getStdSemIds(){
        ArrayList<String > semIds = new KsuSharedPreferences(getActivity()).retrieveFromSharedPreference_("sharedPreferenceStdSemestersIDsList", "sharedPreferenceStdSemestersIDItem");
        return semIds;
    }
    /**
     * Initialize Pull Down to Refresh Using 3rd party Library
     * @param refreshLayout
     */
    public void initPTR(PtrFrameLayout refreshLayout)
    {
        // header
        final MaterialHeader header = new MaterialHeader(getActivity());
        // The spinner colors come from the google_colors array resource.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // dp2px converts 15 and 10 dp to pixels for the current screen density, leaving more space
        // above the spinner than below it.
        header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
        header.setPtrFrameLayout(refreshLayout);
        // The loader stays visible for at least 1000 ms even if the response arrives sooner, and
        // the header takes 1500 ms to close once refreshComplete is called.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1500);
        // The header is both the displayed view and a registered UI handler, so it receives the
        // pull and refresh state callbacks that drive its animation.
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }
}
