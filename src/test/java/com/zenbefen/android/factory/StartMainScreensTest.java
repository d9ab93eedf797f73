/*
 * Exercises the three main-screen forms picked by ConfigureUtils.mainUI: bottom tabs, a left slide
 * menu, and top tabs with a right panel. The helpers build a form with an optional sign in the
 * "extra" bundle, move the main looper 500 ms, and read what is in sight: tab and menu labels, the
 * titles of visible module action bars and the latest toast. Expected lists come from app_datas in
 * its key order and from getTabCount, so index positions in the tests follow that order. mainUI
 * and template_map are static, so each test sets the form it needs first.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.main.MainTabActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The three forms of the main screen: they list the configured modules, open one by sign, and ask before exit. */
@RunWith(RobolectricTestRunner.class)
public class StartMainScreensTest {

    /** The modules opened ask a server that is not started; their failures answer in this test. */
    @After
    public void tearDown() {
        TestSupport.stop(null);
    }

    static void settle() {
        // Moving the main looper's clock 500 ms runs the work a screen posts or delays on start or
        // after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static List<String> signs() {
        // A copy in app_datas key order; the tests pick modules by index into it.
        return new ArrayList<String>(ConfigureUtils.app_datas.keySet());
    }

    static String name(String sign) {
        return ConfigureUtils.app_datas.get(sign).get("name");
    }

    static Intent withSign(Class<?> main, String sign) {
        Bundle extra = new Bundle();
        extra.putString("sign", sign);
        // The extra bundle carries the sign under "sign", the same key the screens read when a
        // module is opened by sign.
        return new Intent().setClassName("com.zenbefen.android.app.shaoguan", main.getName()).putExtra("extra", extra);
    }

    /** The titles of the module screens in sight (each module screen has its own action bar). */
    static List<String> shownTitles(Activity a) {
        List<String> out = new ArrayList<String>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // The search stops at an action bar and counts it only when visible, so hidden module
        // screens add no title.
        if (v instanceof HogeActionBar) {
            if (v.isShown()) {
                out.add(((HogeActionBar) v).getDropTitle().getText().toString());
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null only when no toast has been shown; a toast is expected to use a view
        // holding R.id.toast_text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static List<String> texts(ViewGroup g) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            // A child is either a plain TextView, as in menu rows, or a tab holding its label in
            // R.id.tab_name.
            TextView t = child instanceof TextView ? (TextView) child : (TextView) child.findViewById(R.id.tab_name);
            list.add(t.getText().toString());
        }
        return list;
    }

    static void assertBackAsksToExit(Activity a) {
        // Sends only the key-down event of back, which is what the screens react to.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.confirm_exit_system),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.dialog_buttons);
        // The last button of the dialog confirms; afterwards the activity must finish and the
        // process be marked killed.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    static <T extends Activity> T open(Class<T> main, String sign) {
        // Without a sign the intent is empty, so each form opens its default module.
        Intent intent = sign == null ? new Intent() : withSign(main, sign);
        T a = Robolectric.buildActivity(main, intent).setup().get();
        settle();
        return a;
    }

    static List<String> expectedTabs() {
        List<String> names = new ArrayList<String>();
        // With getTabCount() 4 and six signs, the list is the first four names and then the extra
        // label; with four signs or fewer no extra label is added.
        for (int i = 0; i < ConfigureUtils.getTabCount(); i++) {
            names.add(name(signs().get(i)));
        }
        if (signs().size() > ConfigureUtils.getTabCount()) {
            names.add("更多");
        }
        return names;
    }

    static List<String> allNames() {
        List<String> names = new ArrayList<String>();
        for (String sign : signs()) {
            names.add(name(sign));
        }
        return names;
    }

    @Test
    public void bottomTabsListTheModulesAndOpenOneBySign() {
        ConfigureUtils.mainUI = MainUI.tabbed;
        // Opening with the second sign must show that module, not the first.
        MainTabActivity a = open(MainTabActivity.class, signs().get(1));
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.tab_bar);
        assertEquals(expectedTabs(), texts(bar));
        assertEquals(Arrays.asList(name(signs().get(1))), shownTitles(a));

        bar.getChildAt(0).performClick();
        settle();
        assertEquals(Arrays.asList(name(signs().get(0))), shownTitles(a));

        // An unknown sign leaves the screen as it is and only shows the toast.
        a.gotoChild("no_such_module");
        assertEquals("该模块未配置", latestToast());
    }

    @Test
    public void aModuleUnderMoreOpensInItsOwnScreen() {
        ConfigureUtils.mainUI = MainUI.tabbed;
        MainTabActivity a = open(MainTabActivity.class, null);
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.tab_bar);
        // The last tab is the extra entry, which reveals the list of the remaining modules.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        ViewGroup more = (ViewGroup) a.findViewById(R.id.tab_more_items);
        assertTrue(more.isShown());
        int index = ConfigureUtils.getTabCount();
        // Starting after the tabs, signs whose getFragment is null are skipped, so the first
        // module with a fragment is chosen.
        while (ConfigureUtils.getFragment(signs().get(index)) == null) {
            index++;
        }
        String sign = signs().get(index);
        // Items in the extra list sit at the sign's index minus the tab count, so the list holds
        // every sign past the tabs in order.
        View item = more.getChildAt(index - ConfigureUtils.getTabCount());
        assertEquals(name(sign), ((TextView) item).getText().toString());
        item.performClick();

        // Instead of switching tabs, the chosen module opens as a separate ModuleActivity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), next.getComponent().getClassName());
        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, next).setup().get();
        settle();
        assertEquals(Arrays.asList(name(sign)), shownTitles(module));
        // its action bar leads back
        ((ViewGroup) module.findViewById(R.id.base_actionbar)).getChildAt(0).performClick();
        // The first child of the module's action bar finishes that screen.
        assertTrue(module.isFinishing());
    }

    @Test
    public void backOnTheTabScreenAsksToExit() {
        ConfigureUtils.mainUI = MainUI.tabbed;
        assertBackAsksToExit(open(MainTabActivity.class, null));
    }

    @Test
    public void theLeftMenuListsTheModulesAndOpensOneBySign() {
        ConfigureUtils.mainUI = MainUI.slide;
        MainSlideActivity a = open(MainSlideActivity.class, null);
        ViewGroup items = (ViewGroup) a.findViewById(R.id.left_menu_items);
        // The left menu lists every module, not just a tab count of them.
        assertEquals(allNames(), texts(items));
        // the menu opens the first module at start
        assertEquals(Arrays.asList(name(signs().get(0))), shownTitles(a));

        a.getSlidingMenu().showMenu(false);
        // Clicking the third item must also close the menu.
        items.getChildAt(2).performClick();
        settle();
        assertFalse(a.getSlidingMenu().isMenuShowing());
        assertEquals(Arrays.asList(name(signs().get(2))), shownTitles(a));

        a.gotoChild("no_such_module");
        assertEquals("该模块未配置", latestToast());
    }

    @Test
    public void aSignHandedToTheSlideScreenOpensThatModuleInsteadOfTheFirst() {
        ConfigureUtils.mainUI = MainUI.slide;
        // The sign at index 3 replaces the first module shown at start.
        MainSlideActivity a = open(MainSlideActivity.class, signs().get(3));
        assertEquals(Arrays.asList(name(signs().get(3))), shownTitles(a));
    }

    @Test
    public void backOnTheSlideScreenOpensTheMenuThenAsksToExit() {
        ConfigureUtils.mainUI = MainUI.slide;
        MainSlideActivity a = open(MainSlideActivity.class, null);
        // The first back only opens the menu; the second, inside assertBackAsksToExit, asks to
        // exit.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.getSlidingMenu().isMenuShowing());
        assertFalse(a.isFinishing());
        assertBackAsksToExit(a);
    }

    @Test
    public void theRightPanelFollowsTheUserTemplateAndOpensAbout() {
        ConfigureUtils.mainUI = MainUI.slide;
        MainSlideActivity a = open(MainSlideActivity.class, null);
        ViewGroup items = (ViewGroup) a.findViewById(R.id.mine_items);
        // The default user template gives these four entries, in this order.
        assertEquals(Arrays.asList("意见反馈", "积分规则", "会员等级", "关于我们"), texts(items));

        a.rightClick();
        assertTrue(a.getSlidingMenu().isMenuShowing());
        // The fourth entry opens the about screen with ABOUT_TYPE "0" and closes the menu.
        items.getChildAt(3).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getBundleExtra("extra").getString(AboutActivity.ABOUT_TYPE));
        assertFalse(a.getSlidingMenu().isMenuShowing());

        // The template is read when a screen is built, so only the next screen shows the changed
        // entries.
        ConfigureUtils.template_map.put("userTemplateSet", "templateset1");
        MainSlideActivity wx = open(MainSlideActivity.class, null);
        assertEquals("邀请好友", texts((ViewGroup) wx.findViewById(R.id.mine_items)).get(0));
    }

    @Test
    public void topTabsListTheModulesAndOpenOneBySign() {
        ConfigureUtils.mainUI = MainUI.slideOnlyRight;
        MainSlideOnlyRightActivity a = open(MainSlideOnlyRightActivity.class, signs().get(2));
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.top_tab_bar);
        // The top bar, like the left menu, lists every module.
        assertEquals(allNames(), texts(bar));
        assertEquals(Arrays.asList(name(signs().get(2))), shownTitles(a));

        bar.getChildAt(0).performClick();
        settle();
        assertEquals(Arrays.asList(name(signs().get(0))), shownTitles(a));

        a.gotoChild("no_such_module");
        assertEquals("该模块未配置", latestToast());
    }

    @Test
    public void backOnTheTopTabScreenOpensTheRightPanelThenAsksToExit() {
        ConfigureUtils.mainUI = MainUI.slideOnlyRight;
        MainSlideOnlyRightActivity a = open(MainSlideOnlyRightActivity.class, null);
        // The first back reveals the right panel instead of finishing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.findViewById(R.id.mine_items).isShown());
        assertBackAsksToExit(a);
    }
}
