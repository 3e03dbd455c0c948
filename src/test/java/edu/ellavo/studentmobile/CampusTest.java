/*
 * Robolectric tests of the campus features reached from the dashboard: the calendar list, QR
 * attendance scanning and the COVID-19 self survey, all run against the server started by
 * AppTestBase. Helpers open a screen through its tile or container and then poll with waitFor
 * until background results reach the views. scan hands a code straight to the fragment's read
 * callback instead of using the camera. The survey tests answer every question and then check the
 * verdict on both the survey and the dashboard.
 */
package edu.ellavo.studentmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import edu.ellavo.studentmobile.activity.entrypoint.HomeActivity;
import edu.ellavo.studentmobile.databinding.FragmentCovid19SurveyBinding;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentCalendar;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentQrScan;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdDashboard;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CampusTest extends AppTestBase {


    private static String textOf(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The camera is granted first, so the tile opens the scanner instead of stopping at the
     * permission request.
     */
    private static FragmentQrScan openQrScan(HomeActivity home) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return openTile(home, R.id.frame_absent_icon, FragmentQrScan.class);
    }

    /**
     * The answer is cleared first, so the wait returns only the text this scan produced and not an
     * earlier one. An empty PointF array passes no corner points.
     */
    private static String scan(FragmentQrScan qr, String code) {
        TextView answer = qr.requireView().findViewById(R.id.tv_qr_code);
        answer.setText("");
        qr.onQRCodeRead(code, new PointF[0]);
        return waitFor(() -> answer.isShown() && answer.length() > 0 ? answer.getText().toString() : null);
    }

    /**
     * The survey fragment is found by the tag COVID19. It is polled until its view exists and is
     * shown, and only then is its data binding read from that view.
     */
    private static FragmentCovid19SurveyBinding openSurvey(HomeActivity home) {
        home.findViewById(R.id.covid19Container).performClick();
        Fragment survey = waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("COVID19"));
        return waitFor(() -> survey.getView() != null && survey.requireView().isShown()
                ? DataBindingUtil.<FragmentCovid19SurveyBinding>getBinding(survey.requireView()) : null);
    }

    // starts the survey and answers the questions one by one: yes to the one at yesAt (-1: none), no to the rest
    private static void answerSurvey(FragmentCovid19SurveyBinding survey, int yesAt) {
        waitFor(() -> survey.commitmentLayout.isShown());
        survey.startTest.performClick();
        String previous = "";
        // The loop ends once the OK button appears. Each pass waits for a question text that
        // differs from the previous one, so a button is never clicked twice for the same question.
        for (int i = 0; !survey.okButton.isShown(); i++) {
            String asked = previous;
            previous = waitFor(() -> survey.questionTextView.isShown() && !textOf(survey.questionTextView).equals(asked)
                    ? textOf(survey.questionTextView) : null);
            (i == yesAt ? survey.yesButton : survey.noButton).performClick();
            // Returns after one main-looper run, letting the click's effects settle before
            // okButton is checked again.
            waitFor(() -> true);
        }
    }

    /**
     * Polls until the dashboard is visible and shows exactly the expected text, so it both waits
     * and asserts: a wrong text ends in waitFor's timeout.
     */
    private static String dashboardSurveyResult(HomeActivity home, String expected) {
        return waitFor(() -> {
            Fragment dashboard = home.getSupportFragmentManager().findFragmentByTag(FragmentStdDashboard.class.getSimpleName());
            if (dashboard == null || !dashboard.isVisible()) return null;
            String shown = textOf(dashboard.requireView().findViewById(R.id.covid19SurveyResultTextView));
            return shown.equals(expected) ? shown : null;
        });
    }

    @Test
    public void calendarShowsTheEventsFromTodayOn() throws Exception {
        HomeActivity home = signIn(USER, PASSWORD);
        InputStream asset = home.getAssets().open("calendar_data.json");
        // With \A as the delimiter, Scanner returns the whole asset as one token.
        JSONArray events = new JSONObject(new Scanner(asset, "UTF-8").useDelimiter("\\A").next()).getJSONArray("calendar");
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        // Formatting and parsing again drops today's time of day, so an event dated today counts
        // as upcoming.
        Date today = format.parse(format.format(new Date()));
        int upcoming = 0;
        for (int i = 0; i < events.length(); i++) {
            if (!format.parse(events.getJSONObject(i).getString("greogDate")).before(today)) upcoming++;
        }
        // Checks that the asset holds some past events, so the count check below proves the list
        // leaves them out.
        assertTrue(upcoming < events.length());

        RecyclerView list = openTile(home, R.id.frame_std_calendar, FragmentCalendar.class).requireView().findViewById(R.id.rv_calendar);
        assertEquals(upcoming, list.getAdapter().getItemCount());
        View first = waitFor(() -> list.getChildAt(0));
        assertTrue(Arrays.asList(home.getResources().getStringArray(R.array.array_calendar_names))
                .contains(textOf(first.findViewById(R.id.tv_calendar_name))));
        assertFalse(format.parse(textOf(first.findViewById(R.id.tv_calendar_to))).before(today));
    }

    @Test
    public void qrScanRecordsAttendanceAfterAskingForTheCamera() {
        HomeActivity home = signIn(USER, PASSWORD);
        ((android.view.ViewGroup) home.findViewById(R.id.frame_absent_icon)).getChildAt(0).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        FragmentQrScan qr = openQrScan(home);
        assertEquals(string(R.string.added), scan(qr, "CSC212-371-W05"));
        ImageView picture = qr.requireView().findViewById(R.id.result_img);
        assertEquals(R.drawable.success_03, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // Reset hides the result panel and shows the scanner again for the next code.
        qr.requireView().findViewById(R.id.btn_Qr_reset).performClick();
        assertTrue(qr.requireView().findViewById(R.id.qrdecoderview).isShown());
        assertFalse(qr.requireView().findViewById(R.id.lin_qr_code).isShown());
    }

    @Test
    public void qrAnswersNotRegisteredEndedAndRecordedBefore() {
        FragmentQrScan qr = openQrScan(signIn(USER, PASSWORD));
        // The codes cover a course the student is not registered in, an ended one, and a valid one
        // scanned twice; the second scan of the valid one reports it was recorded before.
        assertEquals(string(R.string.not_registered), scan(qr, "MATH254-481-W05"));
        assertEquals(string(R.string.ended), scan(qr, "CSC339-372-W02"));
        assertEquals(string(R.string.added), scan(qr, "CSC212-371-W05"));
        assertEquals(string(R.string.added_before), scan(qr, "CSC212-371-W05"));
    }

    @Test
    public void surveyAllNoIsAcceptedAndShownOnTheDashboard() {
        HomeActivity home = signIn(USER, PASSWORD);
        // Before any survey is taken, the dashboard reads not set.
        dashboardSurveyResult(home, string(R.string.covid19_survey_not_set));
        FragmentCovid19SurveyBinding survey = openSurvey(home);
        answerSurvey(survey, -1);
        assertEquals(string(R.string.accepted_test), textOf(survey.testTitleTextView));
        survey.okButton.performClick();
        dashboardSurveyResult(home, string(R.string.covid19_survey_accepted));
    }

    @Test
    public void surveyWithAYesIsNotAcceptedAndTodaysResultOnlyGoesBack() {
        HomeActivity home = signIn(USER, PASSWORD);
        FragmentCovid19SurveyBinding survey = openSurvey(home);
        // Answering yes to the second question (index 1) is enough for a not-accepted result.
        answerSurvey(survey, 1);
        assertEquals(string(R.string.not_accepted_test), textOf(survey.testTitleTextView));
        survey.okButton.performClick();
        dashboardSurveyResult(home, string(R.string.covid19_survey_not_accepted));

        // Reopening the survey on the same day shows the stored verdict without the answer
        // buttons. The check uses startsWith because the title may carry more text after the
        // verdict.
        FragmentCovid19SurveyBinding taken = openSurvey(home);
        waitFor(() -> textOf(taken.testTitleTextView).startsWith(string(R.string.not_accepted_test)));
        assertFalse(taken.yesButton.isShown());
        taken.okButton.performClick();
        dashboardSurveyResult(home, string(R.string.covid19_survey_not_accepted));
    }
}
