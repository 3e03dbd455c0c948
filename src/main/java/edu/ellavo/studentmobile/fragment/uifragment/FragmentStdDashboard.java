/*
 * Implements the student dashboard screen: it finds each tile in the layout, attaches click
 * listeners that swap the activity's content container to a detail screen, and shows a COVID-19
 * survey status supplied by a view model. Most tiles first test the inherited current semester id
 * and show a toast instead of navigating when it is null, empty or "0"; the profile, books and
 * calendar tiles skip that test. The view model is built in onCreate. In onViewCreated the survey
 * observer is registered, then initViews looks up the views, then getUserClick wires the
 * listeners. Each onResume asks the view model to reload the survey result, which the observer
 * writes into the text and icon.
 */
package edu.ellavo.studentmobile.fragment.uifragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.fragment.parentfragment.BaseFragment;
import edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyFragment;
import edu.ellavo.studentmobile.new_app.presentation.dashboard.DashboardViewModel;

import java.util.ArrayList;

public class FragmentStdDashboard extends BaseFragment {

    private final static String TAG = FragmentStdDashboard.class.getSimpleName();
    private FrameLayout layoutQR, layoutSemesterResults, layoutStdProfile, layoutStdRewards,
            layoutStdAcademicRecord, layoutStdLoans, layoutStdUnvCalendar, layoutStdSchedule,
            layoutStdAcademicTransactions, layoutStdPlan, layoutStdBooks;
    private TextView tvFrame7, tvFrame8, covid19SurveyResultTextView;
    private LinearLayout covid19Container;
    private DashboardViewModel dashboardViewModel;
    private AppCompatImageView covid19ImageView;
    /**
     * Holds the latest checkSemester result, where true means the semester id is missing and
     * navigation is blocked; every handler overwrites it before reading it.
     */
    private boolean semester;

    public FragmentStdDashboard() {

    }

    /**
     * No Bundle is attached, so the new fragment carries no arguments.
     */
    public static FragmentStdDashboard newInstance() {
        FragmentStdDashboard fragment = new FragmentStdDashboard();
        return fragment;
    }

    /**
     * Returns false as soon as one permission is not granted. Below API 23, or with a null context
     * or array, it returns true without checking, and an empty array also yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    protected String getFragmentName() {
        return FragmentStdDashboard.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the provider to this fragment keeps one DashboardViewModel across configuration
        // changes; the factory passes the Application, and requireActivity is safe here because
        // onCreate runs after attach.
        dashboardViewModel = new ViewModelProvider(this, new DashboardViewModel.DashboardViewModelFactory(requireActivity().getApplication())).get(DashboardViewModel.class);
    }

    private void observeCOVID19SurveyResult() {
        // Using the view lifecycle owner removes the observer when the view is destroyed, so a
        // recreated view registers a new one. Values arrive only once that owner is started, which
        // is after onViewCreated, so the views set in initViews already exist.
        dashboardViewModel.getCovid19SurveyResult().observe(getViewLifecycleOwner(), covid19SurveyResult -> {
            covid19SurveyResultTextView.setText(covid19SurveyResult.getMessage(requireContext()));
            covid19ImageView.setImageResource(covid19SurveyResult.getIcon());
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before getUserClick and before the tvFrame8 listener below, because
        // both read the fields it fills.
        observeCOVID19SurveyResult();
        initViews(view);
        getUserClick();

        // The label in the eighth frame opens the plan screen, with the same semester check as the
        // plan tile's children.
        tvFrame8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                semester = checkSemester(mCurrentSemester);

                if (!semester) {
                    goToNextFragment(FragmentStdPlan.newInstance(), FragmentStdPlan.class.getSimpleName());
                } else {
                    semesterToast();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the status refreshes when the user returns from the
        // survey screen.
        dashboardViewModel.getCOVID19SurveyResult();
    }

    /**
     * Every id must exist in fragment_dashboard; a missing one leaves its field null, and
     * getUserClick or the label setup would then throw.
     */
    private void initViews(View view) {
        layoutStdProfile = (FrameLayout) view.findViewById(R.id.frame_std_info);
        layoutStdRewards = (FrameLayout) view.findViewById(R.id.frame_std_rewards);
        layoutQR = (FrameLayout) view.findViewById(R.id.frame_absent_icon);
        layoutStdAcademicRecord = (FrameLayout) view.findViewById(R.id.frame_std_academic_record);
        layoutStdSchedule = (FrameLayout) view.findViewById(R.id.frame_std_schedule);
        layoutStdUnvCalendar = (FrameLayout) view.findViewById(R.id.frame_std_calendar);
        layoutStdAcademicTransactions = (FrameLayout) view.findViewById(R.id.frame_academic_transc);
        layoutStdPlan = (FrameLayout) view.findViewById(R.id.frame_std_plan);
        layoutSemesterResults = (FrameLayout) view.findViewById(R.id.frame_std_result);
        layoutStdLoans = (FrameLayout) view.findViewById(R.id.frame_std_loans);
        layoutStdBooks = (FrameLayout) view.findViewById(R.id.frame_std_books);

        tvFrame7 = (TextView) view.findViewById(R.id.tv_frame_7);
        tvFrame7.setText(getString(R.string.tv_dashboard_7));

        tvFrame8 = (TextView) view.findViewById(R.id.tv_frame_8);

        covid19SurveyResultTextView = view.findViewById(R.id.covid19SurveyResultTextView);
        covid19Container = view.findViewById(R.id.covid19Container);
        covid19ImageView = view.findViewById(R.id.covid19ImageView);
    }

    public void getUserClick() {

        // The last survey result is requested before the survey screen replaces this one, under
        // the tag "COVID19".
        covid19Container.setOnClickListener(v -> {
            dashboardViewModel.getLastCOVID19SurveyResult();
            goToNextFragment(COVID19SurveyFragment.Companion.newInstance(), "COVID19");
        });

        // Listeners go on each direct child of the tile, not on the FrameLayout itself, so taps on
        // the frame's own padding do nothing and a tile with no children gets no listener.
        for (int i = 0; i < layoutStdRewards.getChildCount(); i++) {
            layoutStdRewards.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        goToNextFragment(FragmentRewards.newInstance(), FragmentRewards.class.getSimpleName());
                    } else {
                        semesterToast();
                    }
                }
            });
        }


        for (int i = 0; i < layoutStdSchedule.getChildCount(); i++) {
            layoutStdSchedule.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        goToNextFragment(FragmentStdSchedule.newInstance(), FragmentStdSchedule.class.getSimpleName());
                    } else {
                        semesterToast();
                    }
                }
            });
        }


        for (int i = 0; i < layoutStdBooks.getChildCount(); i++) {
            layoutStdBooks.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    goToNextFragment(FragmentStdBooks.newInstance(), FragmentStdBooks.class.getSimpleName());
                }
            });
        }


        // student profile
        for (int i = 0; i < layoutStdProfile.getChildCount(); i++) {
            layoutStdProfile.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    goToNextFragment(FragmentStdProfile.newInstance(), FragmentStdProfile.class.getSimpleName());
                }
            });
        }


        // student qr
        for (int i = 0; i < layoutQR.getChildCount(); i++) {
            layoutQR.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        // The camera permission is requested with request code 1 through the
                        // activity, so the result callback goes to the activity, not this
                        // fragment. The QR screen opens here only if the permission is already
                        // granted when the tile is tapped.
                        String[] perms = new String[]{android.Manifest.permission.CAMERA};

                        if (!hasPermissions(getActivity(), perms)) {
                            ActivityCompat.requestPermissions(getActivity(), perms, 1);
                        } else {
                            goToNextFragment(FragmentQrScan.newInstance(), FragmentQrScan.class.getSimpleName());
                        }
                    } else {
                        semesterToast();
                    }
                }
            });
        }


        // student academic record
        for (int i = 0; i < layoutStdAcademicRecord.getChildCount(); i++) {
            layoutStdAcademicRecord.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        goToNextFragment(FragmentAcRecord.newInstance(), FragmentAcRecord.class.getSimpleName());
                    } else {
                        semesterToast();
                    }
                }
            });
        }


        // student loans
        for (int i = 0; i < layoutStdLoans.getChildCount(); i++) {
            layoutStdLoans.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        goToNextFragment(FragmentStdLoans.newInstance(), FragmentStdLoans.class.getSimpleName());
                    } else {
                        semesterToast();
                    }
                }
            });
        }


        // student Calendar
        for (int i = 0; i < layoutStdUnvCalendar.getChildCount(); i++) {
            layoutStdUnvCalendar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    goToNextFragment(FragmentCalendar.newInstance(), FragmentCalendar.class.getSimpleName());
                }
            });
        }


        // student Academic Transactions
        for (int i = 0; i < layoutStdAcademicTransactions.getChildCount(); i++) {
            layoutStdAcademicTransactions.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        goToNextFragment(FragmentAcTransactions.newInstance(), FragmentAcTransactions.class.getSimpleName());
                    } else {
                        semesterToast();
                    }
                }
            });
        }


        // student plan
        for (int i = 0; i < layoutStdPlan.getChildCount(); i++) {
            layoutStdPlan.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        goToNextFragment(FragmentStdPlan.newInstance(), FragmentStdPlan.class.getSimpleName());
                    } else {
                        semesterToast();
                    }
                }
            });
        }


        // student's semester results
        for (int i = 0; i < layoutSemesterResults.getChildCount(); i++) {
            layoutSemesterResults.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    semester = checkSemester(mCurrentSemester);

                    if (!semester) {
                        // The semester id list comes from the inherited getStdSemIds.
                        ArrayList<String> list = getStdSemIds();

                        // When the list is null or empty the tap does nothing: there is no toast
                        // and no navigation.
                        if (list != null && list.size() != 0)
                            goToNextFragment(FragmentStdGrades.newInstance(), FragmentStdGrades.class.getSimpleName());
                    } else {
                        semesterToast();
                    }
                }
            });
        }
    }


    private void goToNextFragment(Fragment fragment, String fragmentName) {
        // Logs at verbose level under a tag built from the class name, with the target name as the
        // message.
        Log.v(TAG + " Fragment is ", fragmentName);
        // getActivity() is null once the fragment is detached, so this call assumes a click while
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace removes whatever fragment is in layout_content. Because no back-stack entry is
        // added, Back does not return to the dashboard through this transaction.
        fragmentTransaction.replace(R.id.layout_content, fragment, fragmentName);

        // commit schedules the transaction instead of running it at once; it throws if called
        // after the activity has saved its state.
        fragmentTransaction.commit();
    }


    // Check semester id if it is Null
    private boolean checkSemester(String id) {
        // Returns true when the id is unusable. For example, null, "" and "0" give true, while
        // "12" and " " give false, because the id is not trimmed and "00" is not treated as zero.
        boolean temp = false;

        if (id == null || id.isEmpty() || id.equals("0"))
            temp = true;

        return temp;
    }

    // Toast message if semester id is Null
    private void semesterToast() {
        // The activity context and a short duration are used; R.string.semester_null supplies the
        // text.
        Toast toast = Toast.makeText(getActivity(), R.string.semester_null, Toast.LENGTH_SHORT);
        toast.show();
    }
}
