/*
 * Robolectric tests for the tabbed news list, which build a first page of modules, slides and rows
 * with items and item, serve it with the columns from a ContentServer, open the "news" module
 * through NewsCardPageTest.open, and locate each column's ListViewLayout by its tab title. Each
 * test waits on adapter counts, because loading runs on other threads and main-looper time must be
 * advanced with idleFor. They cover the tabs and paging, the read colour after a tap, the fallback
 * row classes for unlisted css ids, the carousel, a first page in mixed order, and the padding of
 * lists for columns the cached set lacked.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.all;
import static com.zenbefen.android.factory.testutil.TestSupport.find;
import static com.zenbefen.android.factory.NewsCardPageTest.open;
import static com.zenbefen.android.factory.NewsCardPageTest.text;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.view.ItemView2;
import com.zenbefen.android.factory.view.ItemView5;
import com.zenbefen.android.factory.view.ItemView9;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.views.tab.TagLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The tabbed news list (module "news"): a tab per column, the first page's slides and modules above
 * the rows, rows by css id, the next page, the read mark.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Two columns, so two tabs and two lists.
     */
    static final String COLUMNS = "[{\"id\":\"1\",\"name\":\"要闻\"},{\"id\":\"2\",\"name\":\"本地\"}]";

    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** Column 1: 2 modules, 3 slides, then 20 rows (row 3 with no row class, row 4 a picture set); column 2: 3 rows. */
    static String items() {
        // Ids are handed out in order: modules get 1 and 2, slides 3 to 5, rows 6 to 25 (row i has
        // id 5 + i), and column 2's rows 26 to 28; so row 2 opens n7 and slide 2 opens n4.
        StringBuilder json = new StringBuilder("[");
        int id = 0;
        for (int i = 1; i <= 2; i++) {
            json.append(item(++id, "1", "模块" + i, "1", "weather", "\"is_module\":\"1\"")).append(',');
        }
        for (int i = 1; i <= 3; i++) {
            json.append(item(++id, "1", "幻灯" + i, "1", "news", "\"is_slide\":\"1\"")).append(',');
        }
        for (int i = 1; i <= 20; i++) {
            // Row 3 gets css id 30 and row 4 css id 31 with module tuji; every other row uses 2.
            // For example, i = 4 gives cssid "31" and module "tuji".
            String cssid = i == 3 ? "30" : i == 4 ? "31" : "2";
            json.append(item(++id, "1", "要闻" + i, cssid, i == 4 ? "tuji" : "news", "\"is_slide\":\"0\"")).append(',');
        }
        for (int i = 1; i <= 3; i++) {
            // The last item closes the array instead of adding a comma.
            json.append(item(++id, "2", "本地" + i, "1", "news", "\"is_slide\":\"0\"")).append(i < 3 ? "," : "]");
        }
        return json.toString();
    }

    static String item(int id, String column, String title, String cssid, String module, String flag) {
        // flag is pasted in raw, so it must be a whole "key":"value" pair; outlink and picture
        // name both use the id, e.g. id 7 gives .../n7 and 7.png.
        return "{\"id\":\"" + id + "\",\"column_id\":\"" + column + "\",\"title\":\"" + title + "\",\"cssid\":\"" + cssid
                + "\",\"module_id\":\"" + module + "\",\"outlink\":\"http://127.0.0.1/n" + id + "\"," + flag
                + ",\"indexpic\":{\"host\":\"http://127.0.0.1/\",\"filename\":\"" + id + ".png\"}}";
    }

    @Test
    public void aTabPerColumnAndTheNextPageLoads() throws Exception {
        server = TestSupport.startServer("news/column", COLUMNS, "news/list", items());
        Activity page = open("news");
        List<ListViewLayout> lists = lists(page);
        // One ListViewLayout per column.
        assertEquals(2, lists.size());
        assertEquals("[要闻, 本地]", texts(find(page.getWindow().getDecorView(), TagLayout.class)).toString());

        ListViewLayout news = list(lists, "要闻");
        // The first page shows 15 of column 1's 20 rows; modules and slides are not counted as
        // rows.
        waitFor(() -> news.getAdapter().getCount() == 15);
        assertEquals("要闻1", title(news, 0));
        // The two module items appear in the grid of the list's card view, not as rows.
        assertEquals(2, ((GridView) news.getCardView().findViewById(R.id.grid_view)).getAdapter().getCount());

        // Tapping the list footer loads the next page, which brings the count to all 20 rows.
        news.getListView().findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> news.getAdapter().getCount() == 20);
        assertEquals("要闻16", title(news, 15));

        ListViewLayout local = list(lists, "本地");
        // Tapping the second tab shows the 本地 list; the idle lets the switch finish before its
        // first page is awaited.
        texts(find(page.getWindow().getDecorView(), TagLayout.class)).get(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> local.getAdapter().getCount() == 3);
        assertEquals("本地1", title(local, 0));
    }

    @Test
    public void aTappedRowOpensAndStaysRead() throws Exception {
        server = TestSupport.startServer("news/column", COLUMNS, "news/list", items());
        Activity page = open("news");
        ListViewLayout news = list(lists(page), "要闻");
        waitFor(() -> news.getAdapter().getCount() == 15);

        // Position 1 is row 要闻2, id 7.
        View row = news.getAdapter().getView(1, null, news.getListView());
        int unread = ((TextView) row.findViewById(R.id.item_text)).getCurrentTextColor();
        row.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.WebActivity", opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n7", opened.getBundleExtra("extra").getString("url"));

        int read = page.getResources().getColor(R.color.list_item_after_click);
        // Guards the test itself: if both colours were equal, the later checks would pass without
        // any change.
        assertNotEquals(unread, read);
        assertEquals(read, ((TextView) row.findViewById(R.id.item_text)).getCurrentTextColor());
        // A newly inflated view for the same row is read too, so the read mark must be kept with
        // the data, not only on the tapped view.
        View again = news.getAdapter().getView(1, null, news.getListView());
        assertEquals(read, ((TextView) again.findViewById(R.id.item_text)).getCurrentTextColor());
        // Row 0 was not tapped and keeps the unread colour.
        View other = news.getAdapter().getView(0, null, news.getListView());
        assertEquals(unread, ((TextView) other.findViewById(R.id.item_text)).getCurrentTextColor());
    }

    @Test
    public void aCssIdWithoutRowClassFallsBackToItemView9OrItemView5ForPictureSets() throws Exception {
        server = TestSupport.startServer("news/column", COLUMNS, "news/list", items());
        Activity page = open("news");
        ListViewLayout news = list(lists(page), "要闻");
        waitFor(() -> news.getAdapter().getCount() == 15);

        // Position 0 has css id 2.
        assertTrue(news.getAdapter().getView(0, null, news.getListView()) instanceof ItemView2);
        View fallback = news.getAdapter().getView(2, null, news.getListView());
        // Css id 30 has no row class of its own and falls back to ItemView9.
        assertTrue(fallback instanceof ItemView9);
        assertEquals("要闻3", text(fallback, R.id.item_text));
        View pictures = news.getAdapter().getView(3, null, news.getListView());
        // Css id 31 with module tuji is a picture set and falls back to ItemView5.
        assertTrue(pictures instanceof ItemView5);
        assertEquals("要闻4", text(pictures, R.id.item_text));
    }

    @Test
    public void theCarouselTurnsAndATapOpensTheSlide() throws Exception {
        server = TestSupport.startServer("news/column", COLUMNS, "news/list", items());
        Activity page = open("news");
        ListViewLayout news = list(lists(page), "要闻");
        waitFor(() -> news.getAdapter().getCount() == 15);

        // The slides of the first page sit in the list's header.
        SlideImageView slides = (SlideImageView) news.getHeaderView();
        assertEquals(View.VISIBLE, slides.getVisibility());
        assertEquals(0, slides.getCurrentPos());
        // One switcher child is still empty while the other shows the first slide.
        assertEquals("[, 幻灯1]", switcherTexts(slides));

        // Six seconds of looper time should turn the carousel one step, to slide 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, slides.getCurrentPos());
        assertTrue(switcherTexts(slides).contains("幻灯2"));

        ViewGroup pager = slides.getPager();
        // instantiateItem is called for the pager's current index to reach the page showing now.
        SlideImageViewItem current = (SlideImageViewItem) slides.getPager().getAdapter().instantiateItem(pager, slides.getPager().getCurrentItem());
        current.getImageView().performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        // Slide 2 has id 4, so its outlink ends in n4.
        assertEquals("http://127.0.0.1/n4", opened.getBundleExtra("extra").getString("url"));
    }

    @Test
    public void aFirstPageInAnyOrderKeepsItsRowsAndTwoSlidesShowSideBySide() throws Exception {
        // Rows, slides and a module are mixed, and the second row has an empty css id.
        String page = "[" + item(1, "1", "要闻1", "1", "news", "\"is_slide\":\"0\"") + ","
                + item(2, "1", "幻灯1", "1", "news", "\"is_slide\":\"1\"") + "," + item(3, "1", "要闻2", "", "news", "\"is_slide\":\"0\"") + ","
                + item(4, "1", "模块1", "1", "weather", "\"is_module\":\"1\"") + "," + item(5, "1", "要闻3", "1", "news", "\"is_slide\":\"0\"") + ","
                + item(6, "1", "幻灯2", "1", "news", "\"is_slide\":\"1\"") + "]";
        server = TestSupport.startServer("news/column", COLUMNS, "news/list", page);
        // The module map is changed in place before opening so the new screen reads slider style
        // 1.
        ConfigureUtils.getModuleData("news").put("attrs/sliderStyle", "1");
        Activity screen = open("news");
        ListViewLayout news = list(lists(screen), "要闻");
        // Only the three ordinary rows count; the two slides and the module are left out.
        waitFor(() -> news.getAdapter().getCount() == 3);

        assertEquals("要闻1 要闻2 要闻3", title(news, 0) + " " + title(news, 1) + " " + title(news, 2));
        // the row without css id is an ItemView9, so a recycled ItemView1 must not stand in for it
        assertNotEquals(news.getAdapter().getItemViewType(0), news.getAdapter().getItemViewType(1));

        SlideImageView slides = (SlideImageView) news.getHeaderView();
        // Moving to page 1 and running the looper lets the pager lay out its pages before they are
        // counted.
        slides.getPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, slides.getPager().getChildCount());
        // slider style 1 puts the titles under the pictures
        slides.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays the carousel out at 720 px wide with its own height, so the title's top and the
        // pager's bottom can be compared.
        slides.layout(0, 0, 720, slides.getMeasuredHeight());
        assertTrue(slides.findViewById(R.id.slider_title_layout).getTop() >= slides.getPager().getBottom());

        // a carousel without pictures shows no page
        assertEquals(0, new SlideImageView(screen, null, 720, 400).setImages(0, (i, item) -> { }).show().getPager().getChildCount());
    }

    @Test
    public void listsOfColumnsAddedAfterTheCachedOnesStartUnderTheTabsToo() throws Exception {
        server = TestSupport.startServer("news/column", COLUMNS, "news/list", items());
        lists(open("news")); // keeps the two columns, which the next open shows before the server's three
        TestSupport.stop(server);
        // The restarted server adds a third column, 体育, after the two cached ones.
        server = TestSupport.startServer("news/column", COLUMNS.replace("]", ",{\"id\":\"3\",\"name\":\"体育\"}]"), "news/list", items());
        Activity page = open("news");
        // The third tab appears only once the server's columns have arrived.
        waitFor(() -> texts(find(page.getWindow().getDecorView(), TagLayout.class)).size() == 3);
        texts(find(page.getWindow().getDecorView(), TagLayout.class)).get(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        List<ListViewLayout> lists = all(page.getWindow().getDecorView(), ListViewLayout.class);
        // The added column's list must start at the same top padding as a cached column's list.
        assertEquals(list(lists, "本地").getmRequestLayout().getPaddingTop(), list(lists, "体育").getmRequestLayout().getPaddingTop());
    }

    /** The lists, once the columns came from the server; the shown one then asks for its first page. */
    private static List<ListViewLayout> lists(Activity page) throws InterruptedException {
        // Lists appear only once the columns have arrived; the 400 ms idle lets the shown list ask
        // for its first page.
        waitFor(() -> all(page.getWindow().getDecorView(), ListViewLayout.class).size() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return all(page.getWindow().getDecorView(), ListViewLayout.class);
    }

    /** The texts of the title switcher's two views (which one shows is not followed under Robolectric). */
    private static String switcherTexts(SlideImageView slides) {
        TextSwitcher switcher = (TextSwitcher) slides.findViewById(R.id.slider_title);
        // Assumes both switcher children are TextViews.
        return "[" + ((TextView) switcher.getChildAt(0)).getText() + ", " + ((TextView) switcher.getChildAt(1)).getText() + "]";
    }

    private static String title(ListViewLayout list, int position) {
        return text(list.getAdapter().getView(position, null, list.getListView()), R.id.item_text);
    }

    private static ListViewLayout list(List<ListViewLayout> lists, String tab) {
        for (ListViewLayout list : lists) {
            // A list is matched by its tab's title, so two tabs with one title would give the
            // first.
            if (tab.equals(list.getTab().getTitle())) {
                return list;
            }
        }
        // Fails the test and names the missing tab.
        throw new AssertionError("no list for " + tab);
    }

    private static List<TextView> texts(View root) {
        List<TextView> found = all(root, TextView.class);
        // Views with empty text are dropped, so only labelled views such as the tab titles are
        // kept.
        found.removeIf(v -> v.getText().length() == 0);
        // The copy's toString lists the texts, e.g. "[要闻, 本地]", so a list can be compared with a
        // string while its views can still be clicked.
        return new ArrayList<TextView>(found) {
            @Override
            public String toString() {
                List<String> s = new ArrayList<>();
                for (TextView v : this) {
                    s.add(v.getText().toString());
                }
                return s.toString();
            }
        };
    }
}
