package edu.ellavo.studentmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import edu.ellavo.studentmobile.activity.entrypoint.HomeActivity;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentAcRecord;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentAcTransactions;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentRewards;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdBooks;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdGrades;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdLoans;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdPlan;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdProfile;
import edu.ellavo.studentmobile.fragment.uifragment.FragmentStdSchedule;
import edu.ellavo.studentmobile.inapp.KsuSharedPreferences;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The student's records screens, each opened from the dashboard and checked against the stand-in's data. */
public class StudentRecordsTest extends AppTestBase {

    /**
     * The order matters: texts joins these ten fields in this order, so the expected profile
     * strings list their values in the same sequence with nine separators.
     */
    private static final int[] PROFILE_FIELDS = {R.id.tv_student_name, R.id.tv_student_id, R.id.tv_student_phone,
            R.id.tv_student_faculty, R.id.tv_student_specialty, R.id.tv_student_status, R.id.tv_student_email,
            R.id.tv_student_nation_id, R.id.tv_student_nation, R.id.tv_student_grade};
    /**
     * The nine columns of one class row, in the order the expected schedule strings give them.
     */
    private static final int[] SCHEDULE_ROW = {R.id.tv_schedule_from, R.id.tv_schedule_to, R.id.tv_schedule_code,
            R.id.tv_schedule_section_id, R.id.tv_schedule_lecturer, R.id.tv_schedule_building_no,
            R.id.tv_schedule_partition, R.id.tv_schedule_floor, R.id.tv_schedule_room};

    @Test
    public void profileShowsTheStudentsFieldsAndTheMalePicture() {
        View screen = open(R.id.frame_std_info, FragmentStdProfile.class);
        // The fields fill only after the profile answer arrives, so the test waits for a non-empty
        // name before reading any of them.
        waitFor(() -> !text(screen, R.id.tv_student_name).isEmpty());
        assertEquals("Omar Khalid Al-Qahtani | " + STUDENT_ID + " | 0551234567 | College of Computer and Information"
                + " Sciences | Computer Science | Regular | s4350012@student.university.example | 1098765432 | Saudi"
                + " | Bachelor", texts(screen, PROFILE_FIELDS));
        // No log line written during the run may contain the national id value shown on the
        // screen.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("1098765432")));
        ImageView picture = screen.findViewById(R.id.iv_user_pic);
        // getCreatedFromResId tells which drawable resource the image came from, so the male
        // placeholder is checked without comparing bitmaps.
        assertEquals(R.drawable.user_male, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void profileWithATokenThatIsNotTheStudentsShowsNothingAndTheServerError() {
        HomeActivity home = signIn(USER, PASSWORD);
        // Replaces the stored session token after sign-in, so the profile request carries a token
        // that was never issued to this student.
        new KsuSharedPreferences(home).saveToSharedPreference("sharedPreferenceToken", "not-a-token");
        View screen = openTile(home, R.id.frame_std_info, FragmentStdProfile.class).requireView();
        // waitFor hands back the value once it is present, here the text of the latest toast.
        assertEquals(string(R.string.toast_server_error), waitFor(ShadowToast::getTextOfLatestToast));
        // Every field stays empty, so the joined text holds only separators: ten fields give nine
        // copies of " | ".
        assertEquals(" | ".repeat(PROFILE_FIELDS.length - 1), texts(screen, PROFILE_FIELDS));
    }

    @Test
    public void gradesStartOnTheCurrentSemesterAndLoadAnotherWhenPicked() {
        View screen = open(R.id.frame_std_result, FragmentStdGrades.class);
        Spinner semesters = screen.findViewById(R.id.sp_sem_number);
        ListView courses = screen.findViewById(R.id.lv_sem_details);
        // The first adapter is kept so that a later answer can be detected as the list getting a
        // different adapter instance.
        ListAdapter current = waitFor(courses::getAdapter);
        assertEquals(3, semesters.getCount());
        assertEquals("First Semester 1445", semesters.getSelectedItem());
        assertEquals("3.56 | 3.47", texts(screen, R.id.tv_sem_rate, R.id.tv_sem_all_rate));
        int[] row = {R.id.tv_sem_name, R.id.tv_sem_code, R.id.tv_sem_rate_};
        assertEquals(List.of("Data Structures | CSC212 | A", "Operating Systems | CSC227 | B+",
                "Theory of Computation | CSC339 | B", "Database Fundamentals | IS230 | A+"), rows(courses, row));
        // The adapter's item is the course name alone, not the joined row; position 3 is the
        // fourth course.
        assertEquals("Database Fundamentals", current.getItem(3));

        // Picking index 1 makes the screen load the second semester; the wait ends when the list
        // holds an adapter other than the first one.
        semesters.setSelection(1);
        waitFor(() -> courses.getAdapter() != current);
        assertEquals("Second Semester 1444", semesters.getSelectedItem());
        assertEquals("3.31 | 3.43", texts(screen, R.id.tv_sem_rate, R.id.tv_sem_all_rate));
        assertEquals(List.of("Computer Programming II | CSC113 | A+", "Computer Organization | CSC220 | B+",
                "Discrete Mathematics | MATH151 | C+", "Probability and Statistics | STAT324 | B"), rows(courses, row));
    }

    @Test
    public void gradesRefreshedThenAnotherSemesterPickedShowEachAnswer() {
        View screen = open(R.id.frame_std_result, FragmentStdGrades.class);
        ListView courses = screen.findViewById(R.id.lv_sem_details);
        ListAdapter first = waitFor(courses::getAdapter);
        PtrFrameLayout refresh = screen.findViewById(R.id.refresh_grades);
        // From here on, background tasks are stored rather than run, so the refresh request and
        // the semester request can be answered in a chosen order.
        List<Runnable> held = holdBackgroundWork();
        refresh.autoRefresh(true);
        ((Spinner) screen.findViewById(R.id.sp_sem_number)).setSelection(1);
        // Runs main-thread work so that both requests have been submitted before either answer is
        // released.
        runMainLooper();
        // held.remove(0) takes the earliest submitted task, because holdBackgroundWork appends
        // tasks in submission order.
        held.remove(0).run(); // the refresh answers before the picked semester does
        waitFor(() -> courses.getAdapter() != first);
        // The refresh answer shows the semester that was shown when it started, so the rates are
        // still the first semester's.
        assertEquals("3.56 | 3.47", texts(screen, R.id.tv_sem_rate, R.id.tv_sem_all_rate));
        // The picked semester's answer arrives last, so the screen must end on its 3.31 rate
        // rather than keep the refreshed figures.
        held.forEach(Runnable::run);
        waitFor(() -> texts(screen, R.id.tv_sem_rate).equals("3.31"));
    }

    @Test
    public void academicRecordGroupsCoursesBySemesterAndShowsTheCumulativeGpa() {
        View screen = open(R.id.frame_std_academic_record, FragmentAcRecord.class);
        ExpandableListView record = screen.findViewById(R.id.explv_academic_records);
        // The expandable list has an adapter only once the answer is in, so its presence marks the
        // data as loaded.
        ExpandableListAdapter adapter = waitFor(record::getExpandableListAdapter);
        List<String> semesters = List.of("First Semester 1444 | Computer Science | Regular | 3.54",
                "Second Semester 1444 | Computer Science | Regular | 3.31",
                "First Semester 1445 | Computer Science | Regular | 3.56");
        List<List<String>> courses = List.of(
                List.of("CSC111 | A | 4", "MATH150 | B+ | 3", "ENG101 | A+ | 3", "PHYS103 | B | 4"),
                List.of("CSC113 | A+ | 4", "CSC220 | B+ | 3", "MATH151 | C+ | 3", "STAT324 | B | 3"),
                List.of("CSC212 | A | 3", "CSC227 | B+ | 3", "CSC339 | B | 3", "IS230 | A+ | 3"));
        assertEquals(semesters.size(), adapter.getGroupCount());
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The lambda passed to rows needs an effectively final copy of the loop index.
            int group = g;
            // Each semester group must already be expanded when the screen opens, not only be
            // present.
            assertTrue(record.isGroupExpanded(g));
            // Group and child views are built from the adapter with no convertView, so every group
            // is checked whether or not it is on screen.
            assertEquals(semesters.get(g), texts(adapter.getGroupView(g, true, null, record), R.id.tv_ac_record_sem_desc,
                    R.id.tv_ac_record_sem_major, R.id.tv_ac_record_sem_status, R.id.tv_ac_record_sem_gpa));
            assertEquals(courses.get(g), rows(adapter.getChildrenCount(g),
                    c -> adapter.getChildView(group, c, false, null, record),
                    R.id.tv_ac_record_course_code, R.id.tv_ac_record_course_grade, R.id.tv_ac_record_course_hours));
        }
        // The course name column is checked once, on the first course of the third semester, apart
        // from the code, grade and hours columns checked above.
        assertEquals("Data Structures",
                text(adapter.getChildView(2, 0, false, null, record), R.id.tv_ac_record_course_name));
        // This is the same cumulative figure the grades screen shows beside the current semester.
        assertEquals("3.47", text(screen, R.id.tv_ac_record_full_gpa));
    }

    @Test
    public void scheduleOpensOnTodaysTabWithEachDaysClassesAndListsTheOthers() {
        View screen = open(R.id.frame_std_schedule, FragmentStdSchedule.class);
        assertEquals("First Semester 1445", text(screen, R.id.tv_current_sem));
        ViewPager days = screen.findViewById(R.id.viewpager_schedule);
        TabLayout tabs = screen.findViewById(R.id.tab_schedule_layout);
        waitFor(days::getAdapter);
        assertEquals(List.of("Thursday", "Wednesday", "Tuesday", "Monday", "Sunday"), titles(tabs));
        // Tabs run Thursday to Sunday; on Friday and Saturday the screen opens on Sunday.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7, and the tabs run from Thursday at 0 to Sunday
        // at 4, so Thursday minus the weekday gives the tab. For example, Tuesday (3) gives 5 - 3
        // = 2. Friday (6) and Saturday (7) take the first branch and give 4.
        int today = weekday >= Calendar.FRIDAY ? 4 : Calendar.THURSDAY - weekday;
        assertEquals(today, tabs.getSelectedTabPosition());
        assertEquals(today, days.getCurrentItem());

        // Page 4 is read through page() rather than by selecting its tab, so the pager stays on
        // the tab it opened on.
        RecyclerView sunday = page(days, 4);
        assertEquals(List.of("08:00 | 08:50 | CSC212 | 371 | Assistant Professor / Dr. Huda Al-Saleh | 31 | A | 1 | 105",
                "10:00 | 10:50 | CSC339 | 372 | Professor / Dr. Ahmed Al-Nasser | 31 | B | 2 | 210"), rows(sunday, SCHEDULE_ROW));

        // In the second expected row the times, building, partition, floor and room are empty,
        // which puts separators next to each other.
        screen.findViewById(R.id.schedule_others_btn).performClick();
        RecyclerView others = screen.findViewById(R.id.sch_other_list);
        waitFor(others::getAdapter);
        assertEquals(List.of("16:00 | 17:50 | CSC227 | 376 | Teaching Assistant / Ms. Reem Al-Shehri | 31 | A | G | Lab 3",
                " |  | IS230 | 381 | Lecturer / Mr. Saad Al-Mutairi |  |  |  | "), rows(others, SCHEDULE_ROW));
    }

    @Test
    public void scheduleWeekButtonBeforeTheAnswerShowsTheDaysThenTheirClasses() {
        HomeActivity home = signIn(USER, PASSWORD);
        // Work is held before the tile opens, so the schedule answer cannot arrive before the week
        // button is pressed.
        List<Runnable> held = holdBackgroundWork();
        View screen = openTile(home, R.id.frame_std_schedule, FragmentStdSchedule.class).requireView();
        screen.findViewById(R.id.schedule_week_btn).performClick();
        ViewPager days = screen.findViewById(R.id.viewpager_schedule);
        // Before the answer, the Sunday page already exists but its list has no rows.
        assertEquals(0, ((RecyclerView) page(days, 4)).getAdapter().getItemCount());
        held.forEach(Runnable::run);
        // Once the held tasks run, the same page must gain both Sunday classes without the button
        // being pressed again.
        waitFor(() -> ((RecyclerView) page(days, 4)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void studyPlanShowsTakenLaterAndThisSemestersCoursesWithThisSemesterSelected() {
        View screen = open(R.id.frame_std_plan, FragmentStdPlan.class);
        ViewPager pages = screen.findViewById(R.id.viewpager_std_plan);
        TabLayout tabs = screen.findViewById(R.id.tab_std_plan_layout);
        waitFor(pages::getAdapter);
        assertEquals(List.of("Courses taken", "Later semesters", "This semester"), titles(tabs));
        // The third tab, this semester's courses, is the one selected on open, and the pager shows
        // the same page.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, pages.getCurrentItem());
        List<List<String>> codes = List.of(
                List.of("CSC111", "MATH150", "ENG101", "PHYS103", "CSC113", "CSC220", "MATH151", "STAT324"),
                List.of("CSC311", "CSC329", "CSC361", "CSC453", "CSC496"),
                List.of("CSC212", "CSC227", "CSC339", "IS230"));
        // Each page's course codes are compared in order; codes not in a page's expected list
        // would fail the check.
        for (int p = 0; p < codes.size(); p++) {
            ListView page = page(pages, p);
            assertEquals(codes.get(p), rows(page, R.id.tv_course_code));
        }
        ListView taken = page(pages, 0);
        // Items of the taken list are course names; position 4 is CSC113, the first course of the
        // second semester.
        assertEquals("Computer Programming II", taken.getAdapter().getItem(4));
        // Row 2 is ENG101, checked here with its name and plan-type columns as well as its code.
        assertEquals("English Language | ENG101 | University requirement",
                rows(taken, R.id.tv_subject_name, R.id.tv_course_code, R.id.tv_course_type).get(2));
    }

    @Test
    public void academicTransactionsShowADashForEmptyFields() {
        ListView list = open(R.id.frame_academic_transc, FragmentAcTransactions.class)
                .findViewById(R.id.lv_academic_transactions);
        waitFor(list::getAdapter);
        // A dash replaces an empty field, as in the second row's room and the third row's status.
        assertEquals(List.of("Add course: Theory of Computation | 372 | Approved",
                "Drop course: Operating Systems | - | Rejected", "- | 380 | Under review"),
                rows(list, R.id.tv_academic_transactions_status, R.id.tv_academic_transactions_room_id,
                        R.id.tv_academic_transactions_desc));
        // The adapter's item is the row's status text, so the third item is the dash too.
        assertEquals("-", list.getAdapter().getItem(2));
    }

    @Test
    public void rewardsListTheStudentsRewards() {
        ListView list = open(R.id.frame_std_rewards, FragmentRewards.class).findViewById(R.id.lv_rewards);
        waitFor(list::getAdapter);
        assertEquals(List.of("2023-09-27 | Monthly allowance | 990.00", "2023-10-26 | Monthly allowance | 990.00",
                "2023-11-10 | Academic excellence reward | 1000.00"),
                rows(list, R.id.tv_rewards_date, R.id.tv_rewards_details, R.id.tv_rewards_price));
    }

    @Test
    public void loansListTheStudentsLoans() {
        ListView list = open(R.id.frame_std_loans, FragmentStdLoans.class).findViewById(R.id.lv_loans);
        waitFor(list::getAdapter);
        assertEquals(List.of("Interest-free loan | First Semester 1445 | 1500.00",
                "Emergency loan | Second Semester 1444 | 500.00"),
                rows(list, R.id.tv_loans_0, R.id.tv_loans_1, R.id.tv_loans_2));
        assertEquals("Emergency loan", list.getAdapter().getItem(1));
    }

    @Test
    public void booksShowAGridOfBookNamesBrokenIntoLinesAtTheSeparators() {
        RecyclerView grid = open(R.id.frame_std_books, FragmentStdBooks.class).findViewById(R.id.rv_books);
        waitFor(grid::getAdapter);
        // Two columns are expected when the student has books; the empty case below uses a
        // different layout manager.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The expected texts hold the line breaks that the screen puts where each book name had
        // separators.
        assertEquals(List.of("Introduction to algorithms \n\n\n\nThomas H. Cormen [et al.]",
                "Database system concepts \n\n\n\nDatabase concepts \n\n\n\nAbraham Silberschatz",
                "Operating system concepts\n\nwith Java \n\n\n\nSilberschatz, Galvin, Gagne"), rows(grid, R.id.tv_book_name));
    }

    @Test
    public void booksShowTheEmptyStateWhenTheStudentHasNone() {
        // Signs in as the second sample student, whose book list is expected to be empty.
        View screen = openTile(signIn(FEMALE_USER, FEMALE_PASSWORD), R.id.frame_std_books, FragmentStdBooks.class).requireView();
        RecyclerView list = screen.findViewById(R.id.rv_books);
        waitFor(list::getAdapter);
        // With no books, the list is not a grid and holds a single row carrying the empty-state
        // text.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(string(R.string.tv_null_std_data), ((TextView) row(list, 0)).getText().toString());
    }

    /** From now on the app's background tasks wait in the returned list until the test runs them. */
    private static List<Runnable> holdBackgroundWork() {
        List<Runnable> held = new ArrayList<>();
        // Each task is appended to the list in submission order instead of running, which the
        // refresh test relies on when it takes index 0.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Each call signs in afresh with the main sample account; requireView throws if the fragment
     * has no view.
     */
    private static View open(int frameId, Class<? extends Fragment> screen) {
        return openTile(signIn(USER, PASSWORD), frameId, screen).requireView();
    }


    /**
     * If the id is missing, findViewById gives null and getText throws NullPointerException; a
     * view that is not a TextView throws ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the views with these ids, joined by " | ". */
    private static String texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(view, id));
        return String.join(" | ", texts);
    }

    /**
     * Builds count rows with the row function and flattens each one with texts; a count of zero
     * gives an empty list.
     */
    private static List<String> rows(int count, IntFunction<View> row, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add(texts(row.apply(i), ids));
        return rows;
    }

    private static List<String> rows(ListView list, int... ids) {
        // getView with a null convertView inflates a fresh row for every position, so the result
        // does not depend on which rows the ListView has laid out.
        return rows(list.getAdapter().getCount(), i -> list.getAdapter().getView(i, null, list), ids);
    }

    private static List<String> rows(RecyclerView list, int... ids) {
        return rows(list.getAdapter().getItemCount(), i -> row(list, i), ids);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder by hand, as the RecyclerView would do itself, so any position
        // can be read without scrolling. The item's view type is passed so that an adapter with
        // mixed rows, such as the empty state, gets the matching layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null" instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /** The page at this position as the pager's adapter makes it (Robolectric never runs a picked tab's smooth scroll). */
    @SuppressWarnings("unchecked")
    private static <V extends View> V page(ViewPager pager, int position) {
        // The page is built into a throwaway FrameLayout rather than into the pager. The unchecked
        // cast to V only fails at the caller, with ClassCastException, if the page has another
        // type.
        return (V) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), position);
    }
}
