/*
 * Drives the weather screen against a local content server that returns days, indexes, horoscope
 * readings and a city list, depending on the routes each test passes. open() builds the screen and
 * waits until the 韶关 page shows its temperature. page() finds a city's page among the pager's
 * children, and text() turns an absent page into an empty string. City management goes through
 * openManager() and leave(): the first peeks at the manager's start and the second consumes it, so
 * the manager's result reaches the weather screen. The touch tests build raw MotionEvents to swipe
 * rows, drag a handle, turn a page and add a second finger.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.idle;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.views.WeatherCityView;
import com.zenbefen.android.factory.views.WeatherScrollerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The weather module: a page per city from the server, the city manager, the indexes, the horoscope. */
@RunWith(RobolectricTestRunner.class)
public class WeatherModuleTest {

    /**
     * 韶关 has two days, the second without date, temp or wind, while 广州 and 清远 have one each. A
     * city's first day fills its page and its later days fill the days list.
     */
    static final String DAYS = j("[{'city_name':'韶关','date':'2024-03-18','week':'星期一','temp':'20℃',"
            + "'temp_range':'14~22℃','weather_brief':'多云','wind':'东北风3级'},"
            + "{'city_name':'韶关','week':'星期二','temp_range':'15~23℃','weather_brief':'阴'},"
            + "{'city_name':'广州','date':'2024-03-18','week':'星期一','temp':'25℃','temp_range':'20~27℃',"
            + "'weather_brief':'小雨','wind':'南风2级'},"
            + "{'city_name':'清远','date':'2024-03-18','week':'星期一','temp':'22℃','temp_range':'16~24℃',"
            + "'weather_brief':'晴','wind':'微风'}]");
    /**
     * One index per city, so the 韶关 page gets exactly one index row.
     */
    static final String INDEXES = j("[{'city_name':'韶关','name':'穿衣指数','hint':'较冷','des':'建议着薄外套。'},"
            + "{'city_name':'广州','name':'雨伞指数','hint':'带伞','des':'有雨，出门带伞。'}]");
    /**
     * Id 1 has a single day reading; id 3 has a day and a tomorrow reading, which the sign test
     * switches between.
     */
    static final String SIGNS = j("[{'id':'1','fun':'day','name':'水瓶座','date':'3月18日','summary':'水瓶座今天运势平稳。'},"
            + "{'id':'3','fun':'day','name':'白羊座','date':'3月18日','summary':'白羊座今天贵人运旺。'},"
            + "{'id':'3','fun':'tomorrow','name':'白羊座','date':'3月19日','summary':'白羊座明天注意休息。'}]");
    /**
     * Three cities can be added; position 2 in the add list is 清远.
     */
    static final String CITIES = j("[{'city_name':'韶关'},{'city_name':'广州'},{'city_name':'清远'}]");

    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void twoCitiesShowTheirOwnWeather() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS);
        Activity weather = open();

        WeatherCityView first = page(weather, "韶关");
        assertEquals("韶关", title(weather));
        // The brief joins weather_brief and temp_range with two spaces, giving 多云  14~22℃.
        assertEquals("多云  14~22℃", text(first, R.id.weather_city_brief));
        // The days list starts at the second day, joined with four spaces: 星期二, 阴, 15~23℃.
        assertEquals("星期二    阴    15~23℃", text(((LinearLayout) first.findViewById(R.id.weather_city_days)).getChildAt(0)));

        // Page 1 is 广州. Its data may come later, so its temperature is awaited, and the action bar
        // title must follow the current page.
        pager(weather).setCurrentItem(1);
        waitFor(() -> "25℃".equals(text(page(weather, "广州"), R.id.weather_city_temp)));
        assertEquals("小雨  20~27℃", text(page(weather, "广州"), R.id.weather_city_brief));
        assertEquals("广州", title(weather));
        // The first page keeps its own temperature after the second one has loaded.
        assertEquals("20℃", text(page(weather, "韶关"), R.id.weather_city_temp));
    }

    @Test
    public void deletingAndAddingACityChangesThePages() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS, "weather/cities", CITIES);
        Activity weather = open();

        // the offered cities 韶关 and 广州: swipe 广州 away
        ActivityController<WeatherCityActivity> manager = openManager(weather);
        ListView list = (ListView) manager.get().findViewById(R.id.listView2);
        // Swiping row 1 removes 广州 and leaves one city.
        swipe(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        // The pager shrinks only once the manager's result has reached the weather screen.
        leave(weather, manager);
        assertEquals(1, pager(weather).getAdapter().getCount());

        // the manager keeps the one city; add 清远
        manager = openManager(weather);
        list = (ListView) manager.get().findViewById(R.id.listView2);
        assertEquals(1, list.getAdapter().getCount());
        // The action bar item tagged 1 starts the add-city screen for a result.
        menu(manager.get(), 1).performClick();
        Intent toAdd = shadowOf(manager.get()).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(WeatherAddCityActivity.class, toAdd).setup().get();
        ListView cities = (ListView) add.findViewById(R.id.weather_add_city_list);
        waitFor(() -> cities.getAdapter().getCount() == 3);
        cities.performItemClick(null, 2, 2);
        // The add screen's result is handed to the manager directly. The manager then shows the
        // success toast and appends 清远 after the remaining city.
        shadowOf(manager.get()).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("添加成功", toast());
        assertEquals("清远", list.getAdapter().getItem(1));
        leave(weather, manager);

        assertEquals(2, pager(weather).getAdapter().getCount());
        pager(weather).setCurrentItem(1);
        waitFor(() -> "22℃".equals(text(page(weather, "清远"), R.id.weather_city_temp)));
        assertEquals("清远", title(weather));
    }

    @Test
    public void theHoroscopeIsBackAfterTheCityManager() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS, "weather/constellation", SIGNS);
        Activity weather = open();

        // The horoscope reading must show again after the screen returns from the manager.
        leave(weather, openManager(weather));

        waitFor(() -> text(page(weather, "韶关"), R.id.weather_astrology_text).contains("水瓶座今天运势平稳。"));
        assertTrue(text(page(weather, "韶关"), R.id.weather_astrology_text).contains("水瓶座今天运势平稳。"));
    }

    @Test
    public void aSwipeOnTheSlideMainScreenTurnsTheCityPage() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS);
        // Selects the sliding main UI before the main screen opens; the setting is static.
        ConfigureUtils.mainUI = MainUI.slide;
        MainSlideActivity main = StartMainScreensTest.open(MainSlideActivity.class, "weather");
        ViewPager pager = pager(main);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        // a drag from right to left across the middle of the page
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        // The drag starts at 80% of the pager's width and moves left in six steps of a tenth each,
        // ending at 20%. The up event at 0.8 minus 0.6 of the width matches that end point.
        float from = at[0] + pager.getWidth() * 0.8f;
        View root = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 6; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() / 10f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, from - 0.6f * pager.getWidth(), y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        // The drag must turn the page rather than open the sliding menu.
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aSecondFingerKeepsThePullDownSteady() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS);
        WeatherScrollerView scroller = page(open(), "韶关").mWeatherScrollerView;
        long t = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 300));
        scroller.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 336));
        // ACTION_POINTER_DOWN with index 1 shifted into the action adds a second finger at y 500,
        // far below the first.
        scroller.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 336, 500));
        // The first finger moves a further 9, to 345, while the second stays at 500.
        scroller.dispatchTouchEvent(touch(t + 30, MotionEvent.ACTION_MOVE, 345, 500));

        // (36 + 9) / 1.8: the header follows the first finger only
        assertEquals(25, scroller.mHeaderView.getVisiableHeight());
    }

    /** A touch event with one pointer per y. */
    private static MotionEvent touch(long t, int action, float... ys) {
        // Each pointer gets an id equal to its index and x 100. obtain then takes the pointer
        // count, properties and coords, zero meta and button state, precision 1, and zero device,
        // edge flags, source and flags.
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100;
            coords[i].y = ys[i];
        }
        return MotionEvent.obtain(t, t, action, ys.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void draggingACityReordersThePages() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS);
        Activity weather = open();
        ActivityController<WeatherCityActivity> manager = openManager(weather);
        ListView list = (ListView) manager.get().findViewById(R.id.listView2);

        // Row 1 is 广州. The drag starts at the centre of its handle, made relative to the list by
        // adding the row's own offsets.
        View row = list.getChildAt(1);
        View handle = row.findViewById(R.id.drag_handle);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float from = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // Dropping 5 px below the top of row 0 puts the dragged row in first place.
        float to = list.getChildAt(0).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, to, 0));
        assertEquals("广州", list.getAdapter().getItem(0));
        leave(weather, manager);

        // The titles follow the new order: 广州 on page 0 and 韶关 on page 1.
        pager(weather).setCurrentItem(0);
        assertEquals("广州", title(weather));
        pager(weather).setCurrentItem(1);
        assertEquals("韶关", title(weather));
    }

    @Test
    public void anIndexOpensWithItsDescription() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS, "weather/index", INDEXES);
        Activity weather = open();
        LinearLayout indexes = (LinearLayout) page(weather, "韶关").findViewById(R.id.weather_city_indexes);
        waitFor(() -> indexes.getChildCount() == 1);
        // An index row shows the name, a full-width colon, then the hint.
        assertEquals("穿衣指数：较冷", text(indexes.getChildAt(0)));

        indexes.getChildAt(0).performClick();
        Intent toIndex = shadowOf(weather).getNextStartedActivity();
        Activity index = Robolectric.buildActivity(WeatherIndexActivity.class, toIndex).setup().get();
        assertEquals("穿衣指数", text(index.findViewById(R.id.weather_index_name)));
        assertEquals("较冷", text(index.findViewById(R.id.weather_index_hint)));
        assertEquals("建议着薄外套。", text(index.findViewById(R.id.weather_index_des)));
    }

    @Test
    public void twoSignsShowTheirOwnReadings() throws Exception {
        server = TestSupport.startServer("weather/weather", DAYS, "weather/constellation", SIGNS);
        Activity weather = open();
        WeatherCityView page = page(weather, "韶关");
        waitFor(() -> text(page, R.id.weather_astrology_text).contains("水瓶座今天运势平稳。"));

        page.getAstrology_img().performClick();
        Intent toSigns = shadowOf(weather).getNextStartedActivityForResult().intent;
        Activity signs = Robolectric.buildActivity(AstrologyActivity.class, toSigns).setup().get();
        GridView grid = (GridView) signs.findViewById(R.id.grid);
        // A real item view is passed to the click. Position 2 leads to the readings with id 3, as
        // the reading asserted next shows.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // The sign screen's result is delivered back to the weather screen, which then loads that
        // sign's day reading.
        shadowOf(weather).receiveResult(toSigns, Activity.RESULT_OK, shadowOf(signs).getResultIntent());
        waitFor(() -> text(page, R.id.weather_astrology_text).contains("白羊座今天贵人运旺。"));

        page.findViewById(R.id.tomorrow_astrology).performClick();
        waitFor(() -> text(page, R.id.weather_astrology_text).contains("白羊座明天注意休息。"));
        // The first line joins the sign name and the date from the tomorrow entry with two spaces.
        assertEquals("白羊座  3月19日", text(page, R.id.weather_astrology_text).split("\n")[0]);
    }

    @Test
    public void aFailedRequestTellsTheUser() throws Exception {
        // The server has no routes, so the weather request fails.
        server = TestSupport.startServer();
        Activity weather = Robolectric.buildActivity(WeatherActivity.class, intent()).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("无法获取天气信息", toast());
        // The 韶关 page still exists, but its temperature stays empty.
        assertEquals("", text(page(weather, "韶关"), R.id.weather_city_temp));
    }

    private static Intent intent() {
        Bundle extra = new Bundle();
        extra.putString("sign", "weather");
        return new Intent().putExtra("extra", extra);
    }

    private static Activity open() throws InterruptedException {
        Activity weather = Robolectric.buildActivity(WeatherActivity.class, intent()).setup().get();
        // 20℃ comes from 韶关's first day, so seeing it means that page has loaded.
        waitFor(() -> "20℃".equals(text(page(weather, "韶关"), R.id.weather_city_temp)));
        return weather;
    }

    /** The "+" of the weather page opens the city manager. */
    private static ActivityController<WeatherCityActivity> openManager(Activity weather) {
        menu(weather, 2).performClick();
        // peek leaves the started intent in place, so leave() can take it later and deliver the
        // result against it.
        Intent toManager = shadowOf(weather).peekNextStartedActivityForResult().intent;
        ActivityController<WeatherCityActivity> manager = Robolectric.buildActivity(WeatherCityActivity.class, toManager).setup();
        idle();
        return manager;
    }

    /** The manager's back button, then its result to the weather page. */
    private static void leave(Activity weather, ActivityController<WeatherCityActivity> manager) {
        bar(manager.get()).getChildAt(0).performClick();
        // The manager is paused, stopped and destroyed before its result is delivered, as when
        // returning to the weather screen.
        manager.pause().stop().destroy();
        Intent toManager = shadowOf(weather).getNextStartedActivityForResult().intent;
        // No data is returned, so the weather screen has to pick up the city changes without it.
        shadowOf(weather).receiveResult(toManager, Activity.RESULT_OK, null);
        idle();
    }

    /** Drags a row sideways across most of the list. */
    private static void swipe(ListView list, int position) {
        // Only visible rows are children, so the position is offset by the first visible one.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Five moves of a seventh of the width each, starting from x 20, end about 71% of the way
        // across.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * list.getWidth() / 7f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20 + 5 * list.getWidth() / 7f, y, 0));
        idle();
    }

    static HogeActionBar bar(Activity screen) {
        return (HogeActionBar) screen.findViewById(R.id.base_actionbar);
    }

    static View menu(Activity screen, int mid) {
        // The int is boxed, so the item needs an Integer tag equal to mid.
        return bar(screen).findViewWithTag(mid);
    }

    static String title(Activity screen) {
        return bar(screen).getDropTitle().getText().toString();
    }

    static ViewPager pager(Activity weather) {
        return (ViewPager) weather.findViewById(R.id.weather_pager);
    }

    static WeatherCityView page(Activity weather, String city) {
        ViewPager pager = pager(weather);
        // Only pages attached to the pager are searched; the result is null if the city's page is
        // not among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WeatherCityView page = (WeatherCityView) pager.getChildAt(i);
            if (city.equals(page.getCityName())) {
                return page;
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    static String text(View parent, int id) {
        // A null page reads as empty, so checks on a missing page compare against an empty string.
        return parent == null ? "" : text(parent.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String toast() {
        // Unlike VoteDetailTest.toast(), this needs a toast to have been shown already.
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text));
    }

    static String j(String json) {
        // Lets JSON be written with single quotes; an apostrophe in the content would be converted
        // too.
        return json.replace('\'', '"');
    }
}
