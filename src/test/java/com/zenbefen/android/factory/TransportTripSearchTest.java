/*
 * Drives the trip module's train, flight and coach searches through Robolectric against a local
 * ContentServer that each test starts with its own endpoints. Tests open TransportActivity with a
 * type index and name, wait for the departure lookup to fill the form, pick places from
 * AutoCompleteTextView popups with pick(), then press search and read the timetable screen that
 * opens through next() and rows(). Timetable handlers filter the JSON rows built by train(),
 * flight() and coach(), so each test checks which rows survive the places chosen. The helpers j,
 * next, rows, toast and waitForText are package-visible and shared with the bus tests.
 */
package com.zenbefen.android.factory;

import static android.os.Looper.getMainLooper;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.testutil.TestSupport;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** Trains, flights and coaches: the search forms of TransportActivity and the timetables they open. */
@RunWith(RobolectricTestRunner.class)
public class TransportTripSearchTest {

    /**
     * Set by each test, since every test needs its own endpoints; tearDown stops it.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void tripTypeOpensItsSearchForm() throws Exception {
        // Two trip types make two children in the types layout; the child at index 1 is the flight
        // type, whose form button reads 查询航班.
        server = TestSupport.startServer("trip/types", j("[{'en':'train','zh':'火车','outlink':''},{'en':'airport','zh':'航班','outlink':''}]"));
        Activity hub = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("sign", "trip")).setup().get();
        final ViewGroup types = (ViewGroup) hub.findViewById(R.id.trip_layout);
        waitFor(() -> types.getChildCount() == 2);

        types.getChildAt(1).performClick();

        assertEquals("查询航班", ((TextView) next(hub, TransportActivity.class).findViewById(R.id.btnSearch)).getText().toString());
    }

    @Test
    public void trainSearchListsTheTrainsBetweenTheChosenPlaces() throws Exception {
        // The city endpoint matches the keywords parameter against city_name in the city list; the
        // timetable holds two trains to guangzhou and one to changsha.
        server = TestSupport.startServer(
                "trip/train_started_city", j("[{'city_name':'韶关','city_name_en':'shaoguan'}]"),
                "trip/train_city", j("{'handler':'cityMatch','from':'trip/train_cities','param':'keywords','fields':['city_name']}"),
                "trip/train_cities", j("[{'city_name':'韶关','city_name_en':'shaoguan'},{'city_name':'广州','city_name_en':'guangzhou'}]"),
                "trip/trains", j("{'handler':'timetable','from':'trip/train_timetable'}"),
                "trip/train_timetable", j("[" + train("G6101", "guangzhou") + "," + train("K9031", "guangzhou") + ","
                        + train("G1002", "changsha") + "]"));
        Activity form = open("train", "火车");
        waitForText(form, R.id.tvDeparture, "韶关");
        // Waits for the lookup started by the filled-in departure, so that it cannot end after the
        // picks below and undo them.
        departureLookedUp(form);

        // "广" matches 广州, whose English name guangzhou selects G6101 and K9031 and drops G1002.
        pick(form, R.id.etTerminal, "广");
        // the departure changed after the destination was picked
        pick(form, R.id.tvDeparture, "韶");
        // the last of the fifteen days offered
        form.findViewById(R.id.tvDate).performClick();
        // Position 14 is the fifteenth day, today plus 14.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 14, 14);
        form.findViewById(R.id.btnSearch).performClick();

        // The expected date is built the same way; the pattern yyyy-M-d writes month and day
        // without zero padding.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 14);
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(day.getTime()),
                shadowOf(form).peekNextStartedActivity().getBundleExtra("extra").getString("depart_date"));
        assertEquals(Arrays.asList("G6101", "K9031"), rows(next(form, TrainDetailActivity.class), R.id.tvCoachNumber));
    }

    @Test
    public void quickTrainBoardIsTitledWithTheAppsCity() throws Exception {
        server = TestSupport.startServer("trip/train_started_city", j("[{'city_name':'韶关','city_name_en':'shaoguan'}]"));
        Activity form = open("train", "火车");

        TestSupport.findText(form.getWindow().getDecorView(), "快速查询").performClick();

        // The quick query opens the train board straight away, titled with the departure city.
        Activity board = next(form, TrainDetailActivity.class);
        assertEquals("韶关出发", WeatherModuleTest.title(board));
        assertEquals("韶关", WeatherModuleTest.text(board, R.id.tvStations));
    }

    @Test
    public void flightSearchListsTheFlightsBetweenTheChosenAirports() throws Exception {
        // The match map ties the sent depart_aircode and arrive_aircode to each row's airport
        // codes; two flights run HSC to PEK and one runs HSC to SHA.
        server = startAirports(
                "trip/flights", j("{'handler':'timetable','from':'trip/flight_timetable','match':"
                        + "{'depart_aircode':'DepartAirportCode','arrive_aircode':'ArriveAirportCode'}}"),
                "trip/flight_timetable", j("[" + flight("CZ3325", "HSC", "PEK") + "," + flight("CA1358", "HSC", "PEK") + ","
                        + flight("MU5478", "HSC", "SHA") + "]"));
        Activity form = open("airport", "航班");
        waitForText(form, R.id.tvDeparture, "韶关");
        departureLookedUp(form);

        // "北" matches 北京, whose airport PEK keeps CZ3325 and CA1358.
        pick(form, R.id.etTerminal, "北");
        form.findViewById(R.id.btnSearch).performClick();

        assertEquals(Arrays.asList("CZ3325", "CA1358"), rows(next(form, AirportDetailActivity.class), R.id.airport_item_flight));
    }

    @Test
    public void coachSearchListsTheCoachesBetweenTheChosenPlaces() throws Exception {
        // Four timetable rows: two coaches to 广州, one coach to 乳源 and one row to 广州 with en
        // "ship"; only the first two are expected.
        server = TestSupport.startServer(
                "trip/coach_started_city", j("[{'city_name':'韶关','en':'coach'}]"),
                "trip/coach_city", j("{'handler':'cityMatch','from':'trip/coach_cities','param':'keywords','fields':['city_name']}"),
                "trip/coach_cities", j("[{'city_name':'广州','en':'coach'},{'city_name':'乳源','en':'coach'}]"),
                "trip/coaches", j("{'handler':'timetable','from':'trip/coach_timetable'}"),
                "trip/coach_timetable", j("[" + coach("K1001", "coach", "广州") + "," + coach("K1005", "coach", "广州") + ","
                        + coach("K2010", "coach", "乳源") + "," + coach("S01", "ship", "广州") + "]"));
        Activity form = open("coach", "客运");
        waitForText(form, R.id.tvDeparture, "韶关");
        departureLookedUp(form);

        pick(form, R.id.etTerminal, "广");
        form.findViewById(R.id.btnSearch).performClick();

        assertEquals(Arrays.asList("K1001", "K1005"), rows(next(form, CoachDetailActivity.class), R.id.tvCoachNumber));
    }

    @Test
    public void flightSearchWithoutDestinationShowsTheMessage() throws Exception {
        server = startAirports();
        Activity form = open("airport", "航班");
        waitForText(form, R.id.tvDeparture, "韶关");
        departureLookedUp(form);

        form.findViewById(R.id.btnSearch).performClick();

        // The flight form and the train form give different messages for a missing destination.
        assertEquals("请选择终点站", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void trainSearchWithoutDestinationShowsTheMessage() throws Exception {
        server = TestSupport.startServer("trip/train_started_city", j("[{'city_name':'韶关','city_name_en':'shaoguan'}]"));
        Activity form = open("train", "火车");
        waitForText(form, R.id.tvDeparture, "韶关");

        form.findViewById(R.id.btnSearch).performClick();

        assertEquals("请输入终点站", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void flightSearchWithoutADepartureFoundAsksForIt() throws Exception {
        // An empty departure answer leaves the departure unfilled, while the airport search still
        // offers destinations.
        server = startAirports("trip/airport_started_city", "[]");
        Activity form = open("airport", "航班");
        // the empty departure answer has come
        TestSupport.stop(null);

        pick(form, R.id.etTerminal, "北");
        form.findViewById(R.id.btnSearch).performClick();

        // With a destination picked but no departure, the search stops at its own toast.
        assertEquals("未获取到起点站", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void destinationOfferedBeforeADepartureLookupIsPickedFromItsOwnPlaces() throws Exception {
        server = startAirports();
        Activity form = open("airport", "航班");
        waitForText(form, R.id.tvDeparture, "韶关");
        departureLookedUp(form);
        AutoCompleteTextView terminal = (AutoCompleteTextView) form.findViewById(R.id.etTerminal);
        AutoCompleteTextView departure = (AutoCompleteTextView) form.findViewById(R.id.tvDeparture);
        terminal.requestFocus();
        terminal.setText("北");
        // The 300 ms idle lets the typing pause pass so the destination lookup is sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(terminal::isPopupShowing);

        // the departure's places arrive while the destination's are offered
        final ListAdapter offered = departure.getAdapter();
        departure.setText("韶");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits until the departure field holds a new adapter, so its places have arrived while
        // the destination popup is open.
        waitFor(() -> departure.getAdapter() != offered);
        terminal.setListSelection(0);
        terminal.performCompletion();
        form.findViewById(R.id.btnSearch).performClick();

        // The completion must still take PEK from the destination's own places, not from the
        // departure's newer list.
        assertEquals("PEK", shadowOf(form).getNextStartedActivity().getBundleExtra("extra").getString("arrive_aircode"));
    }

    @Test
    public void quickFlightBoardKeepsEachTabsPageForTheNextOpen() throws Exception {
        server = TestSupport.startServer("trip/flight_board", j("{'handler':'timetable','from':'trip/board'}"),
                "trip/board", j("[" + flight("CZ3325", "HSC", "PEK") + "," + flight("CA1358", "PEK", "HSC") + "]"));
        // the server answers nothing while its store is held: the arrivals tab starts loading before the
        // departures come
        synchronized (server.store()) {
            // The board is built, shown for 500 ms, then switched to tab 1 while no answer can
            // come.
            Activity board = Robolectric.buildActivity(AirportQuickDetailActivity.class, trip()).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            TestSupport.find(board.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // The store lock is released first, so the held answers can come in.
        TestSupport.stop(null);
        // the next open finds no board: the departures tab shows what was kept of it
        server.store().file("trip/flight_board").delete();

        Activity again = Robolectric.buildActivity(AirportQuickDetailActivity.class, trip()).setup().get();

        // Only CZ3325, the flight out of HSC, is expected in the kept departures tab.
        assertEquals(Arrays.asList("CZ3325"), rows(again, R.id.airport_item_flight));
    }

    @Test
    public void trainRefreshWithoutTrainsClearsTheKeptOnes() throws Exception {
        server = TestSupport.startServer("trip/trains", j("{'handler':'timetable','from':'trip/train_timetable'}"),
                "trip/train_timetable", j("[" + train("G6101", "guangzhou") + "]"));
        // The first open shows and keeps the single train G6101.
        assertEquals(Arrays.asList("G6101"), rows(Robolectric.buildActivity(TrainDetailActivity.class, trip()).setup().get(),
                R.id.tvCoachNumber));
        // Emptying the timetable makes the next answer hold no trains.
        server.store().collection("trip/train_timetable").clear();

        // the kept trains show at once, then the answer without trains comes
        Activity again = Robolectric.buildActivity(TrainDetailActivity.class, trip()).setup().get();
        // 1100 ms covers the list load delay, so the kept trains have shown and the empty answer
        // is on its way.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.stop(null);

        // texts() is read directly because rows() waits for a non-empty list, which this test
        // expects never to see.
        assertEquals(Arrays.asList(), texts(again.getWindow().getDecorView(), R.id.tvCoachNumber, new ArrayList<String>()));
    }

    @Test
    public void recycledCoachRowsShowTheirOwnTicketsAndColours() throws Exception {
        // K1001 gets remainTickets '0' and colour ff0000; K1005 gets an empty colour, so a
        // recycled row must reset both.
        server = TestSupport.startServer("trip/coaches", j("{'handler':'timetable','from':'trip/coach_timetable'}"),
                "trip/coach_timetable", j("[" + coach("K1001", "coach", "广州").replace("'12'", "'0'").replace("333333", "ff0000")
                        + "," + coach("K1005", "coach", "广州").replace("333333", "") + "]"));
        Activity coaches = Robolectric.buildActivity(CoachDetailActivity.class,
                trip("rst_name", "韶关", "dst_name", "广州", "en", "coach")).setup().get();
        assertEquals(Arrays.asList("K1001", "K1005"), rows(coaches, R.id.tvCoachNumber));
        ListView list = TestSupport.find(coaches.getWindow().getDecorView(), ListView.class);
        int first = list.getHeaderViewsCount();

        View fresh = list.getAdapter().getView(first + 1, null, list);
        // K1005's row is built once fresh and once by recycling K1001's row; the two must match in
        // ticket visibility and text colour.
        View recycled = list.getAdapter().getView(first + 1, list.getAdapter().getView(first, null, list), list);

        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tvLeftTickets).getVisibility());
        assertEquals(((TextView) fresh.findViewById(R.id.tvCoachNumber)).getCurrentTextColor(),
                ((TextView) recycled.findViewById(R.id.tvCoachNumber)).getCurrentTextColor());
    }

    /** An intent for a screen of the trip module, with these extras (name, value, ...). */
    private static Intent trip(String... extras) {
        Bundle extra = new Bundle();
        extra.putString("sign", "trip");
        for (int i = 0; i + 1 < extras.length; i += 2) {
            extra.putString(extras[i], extras[i + 1]);
        }
        return new Intent().putExtra("extra", extra);
    }

    private static ContentServer startAirports(String... more) throws Exception {
        // HSC and PEK are the two airports offered; extra path, body pairs follow them in the
        // argument list.
        List<String> data = new ArrayList<String>(Arrays.asList(
                "trip/airport_started_city", j("[{'air_port_code':'HSC','city_code':'HSC','city_name':'韶关'}]"),
                "trip/airport_city", j("{'handler':'cityMatch','from':'trip/airports','param':'keywords','fields':['city_name']}"),
                "trip/airports", j("[{'air_port_code':'HSC','city_code':'HSC','city_name':'韶关'},"
                        + "{'air_port_code':'PEK','city_code':'BJS','city_name':'北京'}]")));
        data.addAll(Arrays.asList(more));
        return TestSupport.startServer(data.toArray(new String[0]));
    }

    /**
     * Every train departs from shaoguan at the same times, so only arrive_city tells the rows
     * apart for the timetable filter.
     */
    private static String train(String name, String arriveCity) {
        return "{'depart_city':'shaoguan','arrive_city':'" + arriveCity + "','TrainName':'" + name + "','DepartPort':'韶关',"
                + "'ArrivePort':'终点','DepartTime':'08:00','ArriveTime':'09:00','TicketCount':5,"
                + "'SeatList':[{'SeatTypeName':'二等座','Price':'100'}]}";
    }

    private static String flight(String no, String from, String to) {
        return "{'FlightNo':'" + no + "','DepartAirportCode':'" + from + "','ArriveAirportCode':'" + to + "',"
                + "'PlanDepartTime':'09:30','PlanArriveTime':'12:45','StatusRemark':'计划','StatusRemarkColor':'1e88e5'}";
    }

    /**
     * remainTickets '12' and passedFontColor '333333' are the exact texts the recycled-row test
     * replaces.
     */
    private static String coach(String code, String en, String to) {
        return "{'en':'" + en + "','rst_name':'韶关','dst_name':'" + to + "','startStation':'韶关汽车站','terminalStation':'"
                + to + "','busLevel':'大型高一','departTime':'07:30','arriveTime':'10:30','busCode':'" + code + "',"
                + "'fullPrice':'85','remainTickets':'12','passedFontColor':'333333'}";
    }

    /**
     * Lets JSON be written with single quotes inline; any apostrophe in the content is turned into
     * a double quote as well.
     */
    static String j(String json) {
        return json.replace('\'', '"');
    }

    private static Activity open(String index, String name) {
        // index picks the form type (train, airport or coach) and name is its label.
        Intent intent = new Intent().putExtra("index", index).putExtra("name", name).putExtra("sign", "trip");
        return Robolectric.buildActivity(TransportActivity.class, intent).setup().get();
    }

    static void waitForText(Activity activity, int id, String text) throws InterruptedException {
        final TextView view = (TextView) activity.findViewById(id);
        // Polls until the view shows exactly this text.
        waitFor(() -> text.equals(view.getText().toString()));
    }

    /** The departure filled in is looked up too, as typing would be; a lookup that ends after a pick can undo the pick. */
    private static void departureLookedUp(Activity form) throws InterruptedException {
        // Idles 300 ms so the typing pause passes, then waits for the departure popup that the
        // lookup opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(((AutoCompleteTextView) form.findViewById(R.id.tvDeparture))::isPopupShowing);
    }

    /** Types into a place field, waits for the places offered after the pause and picks the first. */
    private static void pick(Activity activity, int id, String typed) throws InterruptedException {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(id);
        // Focus is taken first so the popup opens for this field.
        field.requestFocus();
        field.setText(typed);
        // The 300 ms idle lets the pause pass so the places lookup is sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(field::isPopupShowing);
        // Selects the first place offered and completes with it, filling the field as a tap would.
        field.setListSelection(0);
        field.performCompletion();
        // Idles again so the pick's follow-up work runs before the caller's next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static Activity next(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns; the assertion fails when the start
        // went to another screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts of view id in the rows of the lists on screen, once the lists (loaded 500 ms after start, or 1 s for tabbed lists) have rows. */
    static List<String> rows(Activity activity, int id) throws InterruptedException {
        // 1100 ms covers both the 500 ms list load and the 1 s tabbed one.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        View root = activity.getWindow().getDecorView();
        // The wait ends only on a non-empty result, so this cannot be used to check an empty list.
        waitFor(() -> !texts(root, id, new ArrayList<String>()).isEmpty());
        return texts(root, id, new ArrayList<String>());
    }

    /**
     * Rows are read by building each through the adapter, not from the ListView's children, so
     * rows off screen count too; header rows without the id are skipped.
     */
    private static List<String> texts(View view, int id, List<String> out) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                TextView text = row == null ? null : (TextView) row.findViewById(id);
                if (text != null) {
                    out.add(text.getText().toString());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }

    static String toast() {
        // The latest toast uses a custom layout, whose toast_text view holds the message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
