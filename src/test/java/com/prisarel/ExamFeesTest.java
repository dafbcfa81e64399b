/*
 * Robolectric tests of the exam timetable, progress record and fees screens against the
 * ParentAppServer and the SQLite cache. The exam screens fill the exam_types spinner from the
 * fetched or cached exam types, and picking an entry loads that exam's schedule or marks. The
 * tests therefore wait on cache counts, the spinner's adapter or the table's rows before they
 * pick. The helpers read the spinner labels, the grade table's cells and a chart's first data set.
 * failing builds a ProxySelector that breaks just one web method while the others still reach the
 * server. The online, offline and failed-request cases check what is listed and charted and that
 * failed requests never shrink the cached tables.
 */
package com.prisarel;

import static com.prisarel.AppTestSupport.count;
import static com.prisarel.AppTestSupport.fetched;
import static com.prisarel.AppTestSupport.offline;
import static com.prisarel.AppTestSupport.pick;
import static com.prisarel.AppTestSupport.row;
import static com.prisarel.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.prisarel.Activity.ExamTimeTableActivity;
import com.prisarel.Activity.FeesActivity;
import com.prisarel.Activity.ProgressRecordActivity;
import com.prisarel.Database.DBController;
import com.prisarel.Model.ExamTypeModel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Exam timetable, progress record and fees screens against the ParentApp stand-in and the cache. */
@RunWith(RobolectricTestRunner.class)
public class ExamFeesTest {

    /**
     * The toast for opening these screens offline; a sync tapped offline shows "Please Check your
     * Internet Connection" instead.
     */
    private static final String NO_NET = "No internet connection \n Check your mobile data or Wi-Fi";

    private final Context context = RuntimeEnvironment.getApplication();
    private DBController db;

    @Before
    public void setUp() {
        // Must run before each screen is built: it starts the server and stores the selected child
        // whose exams and fees are fetched.
        AppTestSupport.signedIn(context);
        db = new DBController(context);
    }

    @Test
    public void examTimetableShowsTheScheduleOfThePickedExam() {
        ExamTimeTableActivity activity = Robolectric.buildActivity(ExamTimeTableActivity.class).setup().get();
        Spinner types = activity.findViewById(R.id.exam_types);
        // Exam types are fetched before the schedule, so a cached schedule means both requests
        // have finished.
        AppTestSupport.waitFor(() -> count(db, "TableExamScheduleDetails") > 0);

        // Entry 0 is a prompt, so real exam types start at position 1.
        assertEquals(Arrays.asList("Please Select Exam Type", "Unit Test 1", "Half Yearly", "Annual Exam"), labels(types));
        pick(types, 1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list gets its adapter only after an exam type is picked.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);

        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("English", "09:30 AM-11:00 AM"), texts(row(list, 0), R.id.tv_sub, R.id.tv_time));
        // Row 2 holds a morning and an afternoon paper; each time cell joins a paper's start and
        // end with "-".
        assertEquals(Arrays.asList("Science", "09:30 AM-11:00 AM", "Social Studies", "02:00 PM-04:00 PM"),
                texts(row(list, 2), R.id.tv_sub, R.id.tv_time, R.id.tv_sub1, R.id.tv_time1));
    }

    @Test
    public void examTimetableOfflineShowsTheCachedScheduleAndSyncAsksForANetwork() {
        // One cached exam type with the id 12, which the schedule row below also carries.
        db.InsertExamTypeMaster("12", "Half Yearly");
        db.InsertTableExamScheduleDetails("1201", "501", "505", "01-03-2025", "English", "09:30 AM", "12:30 PM",
                "Hindi", "02:00 PM", "04:00 PM", "51", "1", "12");
        offline(context);
        ExamTimeTableActivity activity = Robolectric.buildActivity(ExamTimeTableActivity.class).setup().get();
        // Opening offline shows the no-network toast and falls back to the cache.
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());

        Spinner types = activity.findViewById(R.id.exam_types);
        assertEquals(Arrays.asList("Please Select Exam Type", "Half Yearly"), labels(types));
        pick(types, 1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // The cached row shows its date, and each paper's two times are joined into one range.
        assertEquals(Arrays.asList("01-03-2025", "English", "09:30 AM-12:30 PM", "Hindi", "02:00 PM-04:00 PM"),
                texts(row(list, 0), R.id.tv_exam_dt, R.id.tv_sub, R.id.tv_time, R.id.tv_sub1, R.id.tv_time1));

        activity.findViewById(R.id.sync).performClick();
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examTimetableFailedSyncsKeepTheCachedExamTypesAndSchedule() throws IOException {
        ExamTimeTableActivity activity = Robolectric.buildActivity(ExamTimeTableActivity.class).setup().get();
        // The first online fetch has to finish before the paper count is taken as the baseline.
        AppTestSupport.waitFor(() -> count(db, "TableExamScheduleDetails") > 0);
        int papers = count(db, "TableExamScheduleDetails");

        // Both the exam types request and the schedule request now fail to connect.
        AppTestSupport.unreachable();
        activity.findViewById(R.id.sync).performClick();
        fetched(activity);
        // A failed exam types request leaves the three cached types in place.
        assertEquals(3, count(db, "TableExamTypeMaster"));

        // The exam types come back, then the network drops before the timetable is fetched.
        AppTestSupport.server();
        // The default selector, which now routes through the server again, is saved so it can be
        // restored.
        ProxySelector proxies = ProxySelector.getDefault();
        // Only requests whose path ends with ParentAppExamScheduleDetails fail; the exam types
        // still arrive.
        ProxySelector.setDefault(failing("ParentAppExamScheduleDetails", proxies));
        try {
            activity.findViewById(R.id.sync).performClick();
            fetched(activity);
        } finally {
            ProxySelector.setDefault(proxies);
        }
        assertEquals(3, count(db, "TableExamTypeMaster"));
        // A failed schedule request after fresh exam types neither clears nor shrinks the cached
        // schedule.
        assertEquals(papers, count(db, "TableExamScheduleDetails"));
    }

    @Test
    public void progressRecordTabulatesGradesAndChartsTheMarksOfThePickedExam() {
        ProgressRecordActivity activity = Robolectric.buildActivity(ProgressRecordActivity.class).setup().get();
        Spinner types = activity.findViewById(R.id.exam_types);
        // Four entries are the prompt plus the three exam types; picking sooner could find only
        // the prompt.
        AppTestSupport.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        pick(types, 1);
        TableLayout table = activity.findViewById(R.id.tablelayout1);
        // Child 0 is the header, so more than one child means the marks have been added.
        AppTestSupport.waitFor(() -> table.getChildCount() > 1);

        // Unit Test 1 of Asha: 20+72, 18+67, 15+49.5+10, 14+52, absent, 10+25+20.
        assertEquals(Arrays.asList(
                "Subject|Obtained Marks|Grade",
                "English|92 / 100|A1",
                "Mathematics|85 / 100|A2",
                "Science|74.5 / 100|B1",
                "Social Studies|66 / 100|B2",
                "Hindi|A / 100|Ab",
                "Computer|55 / 100|C1"), rows(table));
        BarData bars = ((BarChart) activity.findViewById(R.id.chart1)).getData();
        // The absent Hindi paper gets no bar, and each label is the subject's first three letters
        // in capitals.
        assertEquals(Arrays.asList("ENG", "MAT", "SCI", "SOC", "COM"), bars.getXVals());
        // Science's 74.5 is charted as 74, so each bar's value is truncated to a whole number.
        assertEquals(Arrays.asList(92f, 85f, 74f, 66f, 55f), values(bars));
        // All six subjects of the picked exam are cached.
        assertEquals(6, count(db, "TableProgressReport"));
    }

    @Test
    public void progressRecordOfflineGradesTheCachedMarksAtTheBandEdges() {
        db.InsertExamTypeMaster("11", "Unit Test 1");
        // The marks sit on each side of every grade boundary, and include the absent mark "A" and
        // 101, which is above the maximum.
        String[] marks = {"0", "32", "33", "40.9", "41", "50", "51", "60", "61", "70", "71", "80", "81", "90", "91",
                "100", "A", "101"};
        for (int i = 0; i < marks.length; i++) {
            // Every subject belongs to exam type 11 and is marked out of 100.
            db.InsertProgressReportMaster("Subject" + i, marks[i], "P", "0", "0", "0", "11", "100");
        }
        // This row belongs to exam type 12, so it must not appear in the Unit Test 1 table.
        db.InsertProgressReportMaster("Other", "99", "P", "0", "0", "0", "12", "100");
        offline(context);
        ProgressRecordActivity activity = Robolectric.buildActivity(ProgressRecordActivity.class).setup().get();
        pick(activity.findViewById(R.id.exam_types), 1);
        TableLayout table = activity.findViewById(R.id.tablelayout1);
        AppTestSupport.waitFor(() -> table.getChildCount() > 1);

        List<String> grades = new ArrayList<>();
        // Skips the header row.
        for (String row : rows(table).subList(1, table.getChildCount())) {
            grades.add(row.substring(row.lastIndexOf('|') + 1));
        }
        // Pairs show the bands: 0 and 32 give E, 33 and 40.9 give D, 41 and 50 give C2, and so on
        // up to 91 and 100 giving A1; "A" gives Ab and 101 gets no grade.
        assertEquals(Arrays.asList("E", "E", "D", "D", "C2", "C2", "C1", "C1", "B2", "B2", "B1", "B1", "A2", "A2",
                "A1", "A1", "Ab", ""), grades);
        // Row 4 is Subject3: 40.9 lies between 40 and 41 and still grades D.
        assertEquals("Subject3|40.9 / 100|D", rows(table).get(4));
        // The absent subject gets no bar; the others keep their order.
        BarData bars = ((BarChart) activity.findViewById(R.id.chart1)).getData();
        // Eighteen subjects minus the absent one give 17 bars.
        assertEquals(17, bars.getDataSetByIndex(0).getEntryCount());
        // Subject16 is dropped, so index 16 is Subject17, labelled SUB with 101. Index 3 is 40.9,
        // truncated to 40.
        assertEquals(Arrays.asList("SUB", 40f, 101f), Arrays.asList(bars.getXVals().get(16), values(bars).get(3),
                values(bars).get(16)));
    }

    @Test
    public void progressRecordFailedRequestsKeepTheCachedExamTypesAndReport() throws IOException {
        ProgressRecordActivity activity = Robolectric.buildActivity(ProgressRecordActivity.class).setup().get();
        Spinner types = activity.findViewById(R.id.exam_types);
        AppTestSupport.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        pick(types, 1);
        fetched(activity);
        // Picking Unit Test 1 cached its six subjects.
        assertEquals(6, count(db, "TableProgressReport"));

        AppTestSupport.unreachable();
        activity.findViewById(R.id.sync).performClick();
        fetched(activity);
        // After the failed sync, picking Half Yearly also fails, because every request is still
        // unreachable.
        pick(types, 2);
        fetched(activity);
        assertEquals(3, count(db, "TableExamTypeMaster"));
        // Neither failure changed the cached types or the cached report.
        assertEquals(6, count(db, "TableProgressReport"));
    }

    @Test
    public void feesListsEachFeeAndChartsPaidBalanceAndDiscount() {
        FeesActivity activity = Robolectric.buildActivity(FeesActivity.class).setup().get();
        PieChart pie = activity.findViewById(R.id.piechart);
        // The pie gets its data only once the fees have been fetched and summed.
        AppTestSupport.waitFor(() -> pie.getData() != null);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> first = texts(row(list, 0), R.id.tv_feesname, R.id.tv_totalamt, R.id.tv_paidamt,
                R.id.tv_balanceamt, R.id.tv_discount);
        assertEquals("Tuition Fee", first.get(0));
        // The amounts are compared as numbers so that the check does not depend on how the server
        // writes them.
        assertEquals(Arrays.asList(24000.0, 18000.0, 4000.0, 2000.0), Arrays.asList(num(first.get(1)),
                num(first.get(2)), num(first.get(3)), num(first.get(4))));
        PieData data = pie.getData();
        assertEquals(Arrays.asList("Paid", "Balance", "Discount"), data.getXVals());
        // Each slice is the sum of its column over the three fees.
        assertEquals(Arrays.asList(26000f, 5000f, 2500f), values(data));
        // All three fees are cached.
        assertEquals(3, count(db, "TableFees"));
    }

    @Test
    public void feesOfflineSumTheCachedFeesTruncatingEachAmount() {
        // The fourth argument is shown as the paid amount and the third as the balance, as the row
        // check below shows.
        db.InsertTableFees("Tuition Fee", "1000.75", "300.75", "600.50", "99.50");
        db.InsertTableFees("Lab Fee", "500.90", "100.40", "400.50", "0.90");
        offline(context);
        FeesActivity activity = Robolectric.buildActivity(FeesActivity.class).setup().get();
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Lab Fee", "500.90", "400.50", "100.40", "0.90"), texts(row(list, 1),
                R.id.tv_feesname, R.id.tv_totalamt, R.id.tv_paidamt, R.id.tv_balanceamt, R.id.tv_discount));
        // Each amount is truncated before summing: paid 600 + 400 = 1000, balance 300 + 100 = 400,
        // discount 99 + 0 = 99.
        assertEquals(Arrays.asList(1000f, 400f, 99f), values(((PieChart) activity.findViewById(R.id.piechart)).getData()));
    }

    @Test
    public void feesFailedSyncKeepsTheCachedFeesAndTheChart() throws IOException {
        FeesActivity activity = Robolectric.buildActivity(FeesActivity.class).setup().get();
        PieChart pie = activity.findViewById(R.id.piechart);
        AppTestSupport.waitFor(() -> pie.getData() != null);

        AppTestSupport.unreachable();
        activity.findViewById(R.id.sync).performClick();
        // fetched waits for the failed sync's dialog to close.
        RecyclerView list = fetched(activity);
        assertEquals(3, count(db, "TableFees"));
        assertEquals(3, list.getAdapter().getItemCount());
        // The pie keeps the totals from the first fetch.
        assertEquals(Arrays.asList(26000f, 5000f, 2500f), values(pie.getData()));
    }

    /** Fails to connect only the requests to the web method; the others go through the proxies. */
    private static ProxySelector failing(String method, ProxySelector proxies) throws IOException {
        int closed;
        // Port 0 asks for a free port, and closing the socket leaves nothing listening, so
        // connects to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // An HTTP proxy at that closed port, used only for the matching requests.
        List<Proxy> none = Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The match is on the end of the URL path, where the web method's name sits.
                return uri.getPath().endsWith(method) ? none : proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    private static List<String> labels(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each spinner item is an ExamTypeModel, and the label is its exam type text.
            out.add(((ExamTypeModel) spinner.getAdapter().getItem(i)).getExamtype());
        }
        return out;
    }

    /** Each table row as "subject|marks|grade"; the grade is the text beside the circle. */
    private static List<String> rows(TableLayout table) {
        List<String> out = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            // In the header the third cell is a TextView, and in the mark rows it is a group whose
            // second child holds the grade.
            View grade = row.getChildAt(2);
            if (grade instanceof ViewGroup) {
                grade = ((ViewGroup) grade).getChildAt(1);
            }
            out.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText() + "|"
                    + ((TextView) grade).getText());
        }
        return out;
    }

    private static List<Float> values(ChartData<?> data) {
        List<Float> out = new ArrayList<>();
        for (int i = 0; i < data.getDataSetByIndex(0).getEntryCount(); i++) {
            // Reads only the first data set, the one each chart here has.
            out.add(data.getDataSetByIndex(0).getEntryForIndex(i).getVal());
        }
        return out;
    }

    private static double num(String text) {
        // Parsing fails on a blank or non-numeric amount text, which makes the test fail.
        return Double.parseDouble(text);
    }
}
