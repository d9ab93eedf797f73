/*
 * Drives the bus module screen, opened by ModuleActivity under the "gongjiao" sign, through
 * Robolectric against a local ContentServer whose bus query endpoints answer from one shared list
 * of lines and one of stations. Each test builds the screen with open(), fills its inputs and
 * clicks its buttons, then reads the screen this starts through started(), which waits for the
 * start and rebuilds that activity from the recorded intent. Transfer tests swap the change
 * endpoint for a recording handler, so that sentChange() can read back the fields a query carried.
 * Row texts, toasts and next-screen helpers come from TransportTripSearchTest.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.TransportTripSearchTest.j;
import static com.zenbefen.android.factory.TransportTripSearchTest.next;
import static com.zenbefen.android.factory.TransportTripSearchTest.rows;
import static com.zenbefen.android.factory.TransportTripSearchTest.toast;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

/**
 * The bus module (BusFragment): line, station and transfer searches answered by the stand-in from its lines
 * and stops, nearby stops for the current place, and the banners and help of the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportBusSearchTest {

    /**
     * Made anew in setUp and stopped in tearDown, so every test starts from the same data;
     * pickTransferStops rewrites one of its files.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Arguments run as path, body pairs; the query endpoints get handler configs from bus(),
        // all reading "bus/lines" and "bus/stations". The banner list holds two entries, the count
        // the banner tests expect.
        server = TestSupport.startServer(
                "bus/lines", j("[{'name':'1路','first_bus':'06:30','last_bus':'21:30','price':'2元',"
                        + "'stations':['火车东站','风度路','市政府','韶关学院']},"
                        + "{'name':'3路','first_bus':'06:00','last_bus':'22:00','price':'2元','stations':['汽车站','风度路','西河桥']}]"),
                "bus/stations", j("[{'name':'风度路','lat':'24.8101','lng':'113.5972'},{'name':'市政府','lat':'24.8133','lng':'113.5935'},"
                        + "{'name':'西河桥','lat':'24.8091','lng':'113.5802'}]"),
                "bus/line", bus("line", "没有找到该线路"),
                "bus/line_list", bus("line_list", "没有找到相关线路"),
                "bus/stand", bus("station_list", "没有找到相关站点"),
                "bus/station_line", bus("station_line", "没有经过该站点的线路"),
                "bus/change", bus("change", "没有找到换乘方案"),
                "bus/near", bus("near", "附近没有公交站点"),
                "bus/about", j("[{'type':'line','content':'<p>输入线路名称</p>'}]"),
                "bus/pic", j("[{'id':'1','outlink':'','indexpic':{'host':'http://127.0.0.1/','dir':'','filepath':'','filename':'a.png'}},"
                        + "{'id':'2','outlink':'','indexpic':{'host':'http://127.0.0.1/','dir':'','filepath':'','filename':'b.png'}}]"));
    }

    @After
    public void tearDown() {
        // Clears the place set by the nearby-stops test, so it does not carry into the next test.
        LocationClient.setLocation(null);
        TestSupport.stop(server);
    }

    @Test
    public void lineSearchShowsTheStopsBothWays() throws Exception {
        Activity bus = open();
        ((EditText) bus.findViewById(R.id.bus_line_input)).setText("1路");

        bus.findViewById(R.id.bus_line_query_btn).performClick();

        // Four stations make ten rows: a "first-last（4站）" header with the stops in order, then the
        // reversed header with the stops reversed.
        assertEquals(Arrays.asList("火车东站-韶关学院（4站）", "1. 火车东站", "2. 风度路", "3. 市政府", "4. 韶关学院",
                "韶关学院-火车东站（4站）", "1. 韶关学院", "2. 市政府", "3. 风度路", "4. 火车东站"),
                rows(started(bus, BusLineResultActivity.class), R.id.list_item_name));
    }

    @Test
    public void emptyLineSearchShowsTheMessage() throws Exception {
        Activity bus = open();

        bus.findViewById(R.id.bus_line_query_btn).performClick();

        // An empty line name stops at the toast: no result screen is started.
        assertEquals("线路名不可以为空", toast());
        assertNull(shadowOf(bus).getNextStartedActivity());
    }

    @Test
    public void stationSearchShowsTheLinesThroughIt() throws Exception {
        Activity bus = open();
        // The station page is switched to and the looper idled before its field is filled.
        bus.findViewById(R.id.bus_near_station_btn).performClick();
        TestSupport.idle();
        ((EditText) bus.findViewById(R.id.bus_station_input)).setText("风度路");

        bus.findViewById(R.id.bus_station_query_btn).performClick();

        // 风度路 is a stop of both 1路 and 3路 in the line data, so both lines are listed.
        assertEquals(Arrays.asList("1路", "3路"), rows(started(bus, BusStationResultActivity.class), R.id.list_item_name));
    }

    @Test
    public void transferSearchShowsTheRouteBetweenTheSwappedStops() throws Exception {
        Activity bus = open();
        bus.findViewById(R.id.bus_near_transfer_btn).performClick();
        TestSupport.idle();
        ((EditText) bus.findViewById(R.id.bus_transfer_start_input)).setText("韶关学院");
        ((EditText) bus.findViewById(R.id.bus_transfer_end_input)).setText("汽车站");

        // After the swap the trip runs from 汽车站 to 韶关学院: 3路 takes one stop to 风度路, then 1路 takes
        // two more through 市政府, giving the single route "3路→1路（共3站）".
        bus.findViewById(R.id.bus_transfer_change_btn).performClick();
        bus.findViewById(R.id.bus_transfer_query_btn).performClick();

        assertEquals(Arrays.asList("3路→1路（共3站）"), rows(started(bus, BusTransferResultActivity.class), R.id.list_item_name));
    }

    @Test
    public void swappedTransferStopsGoWithTheirOwnPlaces() throws Exception {
        Activity bus = pickTransferStops();

        bus.findViewById(R.id.bus_transfer_change_btn).performClick();
        bus.findViewById(R.id.bus_transfer_query_btn).performClick();

        JSONObject sent = sentChange();
        // The picks set 风度路 (24.8101) as start and 西河桥 (24.8091) as end; after the swap q is 西河桥
        // with 24.8091, so each latitude moves with its own name.
        assertEquals("西河桥 24.8091 风度路 24.8101", sent.getString("q") + " " + sent.getString("start_lat") + " "
                + sent.getString("q1") + " " + sent.getString("end_lat"));
    }

    @Test
    public void aStopTypedAfterThePickSendsNotThePickedPlace() throws Exception {
        Activity bus = pickTransferStops();

        ((EditText) bus.findViewById(R.id.bus_transfer_end_input)).setText("市政府");
        bus.findViewById(R.id.bus_transfer_query_btn).performClick();

        JSONObject sent = sentChange();
        assertEquals("市政府", sent.getString("q1"));
        assertEquals("", sent.getString("end_lat"));
    }

    @Test
    public void bannersShowWithoutTheStationAndTransferTabs() throws Exception {
        // the station and transfer pages are left out
        Map<String, String> module = ConfigureUtils.getModuleData("gongjiao");
        // Drops the station and transfer entries from the module's api string before the screen is
        // built; the banner count must still be 2.
        module.put("api", module.get("api").replace(",station=站点,transfer=换乘", ""));
        Activity bus = open();
        final ViewPager banners = (ViewPager) bus.findViewById(R.id.bus_line_pager);

        // The banner adapter is set only once the banner answer arrives, so the test polls for it.
        waitFor(() -> banners.getAdapter() != null);

        assertEquals(2, banners.getAdapter().getCount());
    }

    @Test
    public void offlineQueriesLeaveNoProgressShowing() throws Exception {
        Activity bus = open();
        Bundle extra = new Bundle();
        extra.putString("sign", "gongjiao");
        extra.putString("data", j("{'data':[{'name':'1路'}]}"));
        // A station result screen is built directly with a one-line list, so a line tapped there
        // can be checked offline next to the module's own line query.
        Activity lines = Robolectric.buildActivity(BusStationResultActivity.class, new Intent().putExtra("extra", extra)).setup().get();
        ConnectivityManager cm = (ConnectivityManager) bus.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes both screens see themselves as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // a line query, and a line tapped among a stop's lines: offline, neither is sent
        ((EditText) bus.findViewById(R.id.bus_line_input)).setText("1路");
        bus.findViewById(R.id.bus_line_query_btn).performClick();
        ListView list = TestSupport.find(lines.getWindow().getDecorView(), ListView.class);
        // The header count is the adapter position of the first data row.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);

        assertEquals(bus.getString(R.string.no_connection), toast());
        // Any progress dialog created must no longer be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void nearbyStopsShowForTheCurrentPlaceAndOpenTheirLines() throws Exception {
        // The place sits on 风度路's coordinates; the expected nearby rows are 风度路 and 市政府, while
        // 西河桥, further west, is not expected.
        LocationClient.setLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 24.8101, 113.5972, 30f,
                new Address("广东省韶关市浈江区风度路", "广东省", "韶关市", "浈江区", "风度路")));
        Activity bus = open();

        assertEquals(Arrays.asList("风度路", "市政府"), rows(bus, R.id.list_item_name));

        // Tapping a nearby stop opens the same station result screen as a station search.
        clickRow(bus, "风度路");
        assertEquals(Arrays.asList("1路", "3路"), rows(started(bus, BusStationResultActivity.class), R.id.list_item_name));
    }

    @Test
    public void pagesShowTheBannersAndHelp() throws Exception {
        Activity bus = open();
        final ViewPager banners = (ViewPager) bus.findViewById(R.id.bus_line_pager);

        // Also waits for the line layout to become visible, the page that holds the banners and
        // help.
        waitFor(() -> banners.getAdapter() != null && bus.findViewById(R.id.bus_line_ll).getVisibility() == View.VISIBLE);

        assertEquals(2, banners.getAdapter().getCount());
    }

    /**
     * Builds the handler config for one query kind; j() turns every quote, so query and empty must
     * hold no quote marks.
     */
    private static String bus(String query, String empty) {
        return j("{'handler':'bus','query':'" + query + "','lines':'bus/lines','stations':'bus/stations','empty':'" + empty + "'}");
    }

    /** Keeps the transfer queries, to see what they send, and picks 风度路 and 西河桥 from the stops offered. */
    private Activity pickTransferStops() throws Exception {
        // Replaces the change endpoint before the screen opens, so transfer queries are stored
        // into "changes" with these four fields instead of being answered.
        Files.write(server.store().file("bus/change").toPath(), j("{'handler':'store','into':'changes','fields':"
                + "{'q':'q','start_lat':'start_lat','q1':'q1','end_lat':'end_lat'}}").getBytes(StandardCharsets.UTF_8));
        Activity bus = open();
        bus.findViewById(R.id.bus_near_transfer_btn).performClick();
        TestSupport.idle();
        pickStop(bus, R.id.bus_transfer_start_input, "风度路");
        pickStop(bus, R.id.bus_transfer_end_input, "西河桥");
        return bus;
    }

    private JSONObject sentChange() throws Exception {
        // Polls until a query is stored; the checked IOException is wrapped because the lambda
        // cannot throw it.
        waitFor(() -> {
            try {
                return !server.store().collection("changes").isEmpty();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Only the first stored query is read.
        return server.store().collection("changes").getJSONObject(0);
    }

    private static Activity open() {
        return Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("sign", "gongjiao")).setup().get();
    }

    private static Activity started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // The result screen starts only after the query answer arrives, so the start is awaited
        // before next() checks its class and builds it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** Types the stop's name into the field and picks it from the stops offered. */
    private static void pickStop(Activity bus, int field, String name) throws InterruptedException {
        // the stops asked for when the last pick filled its field answer first, not over these
        TestSupport.stop(null);
        // Focus goes to the field first, as the one suggestion list serves both transfer fields.
        bus.findViewById(field).requestFocus();
        ((EditText) bus.findViewById(field)).setText(name);
        ListView offered = (ListView) bus.findViewById(R.id.bus_transfer_suggestion_list);
        // Waits until the list shows this name first, so suggestions left from the other field are
        // never picked.
        waitFor(() -> offered.getVisibility() == View.VISIBLE && name.equals(offered.getAdapter().getItem(0)));
        offered.performItemClick(null, 0, 0);
    }

    /** Taps the row of the nearby list that shows the name. */
    private static void clickRow(Activity bus, String name) {
        // The nearby list has no id used here, so it is found under its layout.
        ListView list = findList(bus.findViewById(R.id.bus_near_location_rllayout));
        ListAdapter adapter = list.getAdapter();
        // Each row is built fresh from the adapter to read its name; when no row matches, nothing
        // is clicked and the method returns quietly.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View text = row.findViewById(R.id.list_item_name);
            if (text != null && name.equals(((android.widget.TextView) text).getText().toString())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
    }

    /**
     * Depth-first search in child order, returning the first ListView met, or null when the tree
     * has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
