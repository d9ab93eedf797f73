/*
 * Drives the traffic-violation screens in Robolectric against a local content server that each
 * test seeds. The add form submits a plate with an engine or VIN number and starts the records
 * screen, and a records row opens the detail screen. Other tests walk the province and city
 * pickers that reshape the form, check the form's input rule, and exercise the saved-cars list,
 * which is read from WeiZhangHistoryBean entries in the FinalDb database. Screens are chained by
 * building each next activity from the intent the previous one recorded, and lists are read
 * through rows(), which unwraps the header adapter.
 */
package com.zenbefen.android.factory;

import static android.os.Looper.getMainLooper;
import static com.zenbefen.android.factory.WeatherModuleTest.j;
import static com.zenbefen.android.factory.WeatherModuleTest.text;
import static com.zenbefen.android.factory.WeatherModuleTest.toast;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.WeiZhangHistoryBean;
import com.zenbefen.android.factory.testutil.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

/** Traffic violations: the add form, a plate's records and a record's detail, the saved cars. */
@RunWith(RobolectricTestRunner.class)
public class WeizhangLookupTest {

    /**
     * Spec served at weizhang/query, which reads weizhang/records; its 'none' entry is the
     * error_code 2 reply that the no-records test expects for plate F00000.
     */
    static final String QUERY = j("{'handler':'weizhang','from':'weizhang/records',"
            + "'none':{'error_code':'2','response':'未查询到该车辆的违章记录'}}");
    /**
     * One plate with two records: the totals cover both (2 records, 6 points, 350 money), while
     * the Untreated fields cover only the first, unhandled one (1, 200, 3).
     */
    static final String RECORDS = j("[{'hphm':'F12345','car_province':'粤','error_code':'0','response':'查询成功',"
            + "'result':{'hphm':'粤F12345','total':'2','total_fen':'6','total_money':'350','Untreated':'1',"
            + "'Untreated_money':'200','Untreated_fen':'3','lists':["
            + "{'date':'2024-02-10 08:32','area':'解放路','act':'违反禁止标线指示','money':'200','fen':'3','handled':'0'},"
            + "{'date':'2024-01-05 17:10','area':'工业西路','act':'超速未达20%','money':'150','fen':'3','handled':'1'}]}}]");

    /**
     * Base data with one province and one plate type, so the province picker shows exactly one
     * row.
     */
    static final String BASE = j("{'error_code':'0','result':{'province':[{'province_name':'广东','province_code':'GD'}],"
            + "'hpzl':[{'id':'02','car':'小型汽车'}]}}");
    /**
     * Three cities, two of them in GD: picking GD leaves two rows, and row 1 is 广州 with code
     * GD_GZ.
     */
    static final String CITIES = j("[{'province':'GD','city_name':'韶关','city_code':'GD_SG'},"
            + "{'province':'GD','city_name':'广州','city_code':'GD_GZ'},{'province':'JS','city_name':'南京','city_code':'JS_NJ'}]");
    /**
     * Parameters for GD_GZ; the form reacts to them by hiding the VIN field and hinting for the
     * engine number's last four digits.
     */
    static final String PARAMS = j("[{'city':'GD_GZ','result':{'classa':'0','classno':'0','engine':'1','engineno':'4'}}]");

    private ContentServer server;

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no server stays up into the next test.
        TestSupport.stop(server);
    }

    @Test
    public void aPlateWithTwoRecordsShowsThemAndOnesDetail() throws Exception {
        server = TestSupport.startServer("weizhang/query", QUERY, "weizhang/records", RECORDS);
        Activity form = openForm();
        submit(form, "F12345", "123456", "654321");
        // The form only records the intent it started, so the records screen is built from that
        // intent to follow the flow.
        Activity records = Robolectric.buildActivity(WeiZhangRecordActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ListView list = (ListView) records.findViewById(R.id.weizhang_checkout_list);
        // Records load asynchronously, so the test waits for both rows before it reads the header
        // texts.
        waitFor(() -> rows(list).getCount() == 2);

        assertEquals("车牌：粤F12345", text(records, R.id.weizhang_checkout_no));
        assertEquals("累计违章：2", text(records, R.id.weizhang_checkout_num));
        assertEquals("累计扣分：6", text(records, R.id.weizhang_checkout_fen));
        assertEquals("累计罚款：350", text(records, R.id.weizhang_checkout_money));
        View first = rows(list).getView(0, null, list);
        // Row 0 has handled '0', so its status reads 未处理, and its money and points show as -200
        // and -3.
        assertEquals("未处理 -200 -3 解放路", text(first, R.id.weizhang_list_status) + " " + text(first, R.id.weizhang_list_itemmoney)
                + " " + text(first, R.id.weizhang_list_itemfen) + " " + text(first, R.id.weizhang_list_place));
        // A successful lookup also finishes the form.
        assertTrue(form.isFinishing());
        List<WeiZhangHistoryBean> cars = FinalDb.create(records).findAll(WeiZhangHistoryBean.class);
        // The saved car keeps the untreated figures (1, 200, 3), not the totals (2, 350, 6).
        assertEquals("F12345 1 200 3", cars.get(0).getHphm() + " " + cars.get(0).getTotal() + " "
                + cars.get(0).getTotalmoney() + " " + cars.get(0).getTotalfen());

        // Clicking the second record's view starts the detail screen, where handled '1' shows as
        // 已处理.
        rows(list).getView(1, null, list).performClick();
        Activity detail = Robolectric.buildActivity(WeiZhangRecordDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("2024-01-05 17:10 工业西路 150 3 已处理 超速未达20%", text(detail, R.id.weizhangdetail_time) + " "
                + text(detail, R.id.weizhangdetail_area) + " " + text(detail, R.id.weizhangdetail_money) + " "
                + text(detail, R.id.weizhangdetail_fen) + " " + text(detail, R.id.weizhangdetail_handel) + " "
                + text(detail, R.id.weizhangdetail_detail));
    }

    @Test
    public void aPlateWithNoRecordsShowsTheMessage() throws Exception {
        server = TestSupport.startServer("weizhang/query", QUERY, "weizhang/records", RECORDS);
        Activity form = openForm();
        submit(form, "F00000", "123456", "654321");
        Activity records = Robolectric.buildActivity(WeiZhangRecordActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        View message = records.findViewById(R.id.weizhang_checkout_norecord);
        // The message becomes visible once the error_code 2 reply arrives, and the list layout is
        // hidden instead.
        waitFor(() -> message.getVisibility() == View.VISIBLE);

        assertEquals("未查询到该车辆的违章记录", text(message));
        assertEquals(View.GONE, records.findViewById(R.id.listview_layout).getVisibility());
    }

    @Test
    public void aSuccessWithoutAResultShowsTheMessage() throws Exception {
        // The reply has error_code 0 but no result object, so its response text is shown as the
        // message.
        server = TestSupport.startServer("weizhang/query", QUERY, "weizhang/records",
                j("[{'hphm':'F12345','car_province':'粤','error_code':'0','response':'暂无结果'}]"));
        Activity form = openForm();
        submit(form, "F12345", "123456", "654321");
        Activity records = Robolectric.buildActivity(WeiZhangRecordActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        View message = records.findViewById(R.id.weizhang_checkout_norecord);
        waitFor(() -> message.getVisibility() == View.VISIBLE);

        assertEquals("暂无结果", text(message));
    }

    @Test
    public void aProvinceReplyWithoutAListShowsTheRetry() throws Exception {
        // A reply whose result has no province array counts as a failed load and shows the failure
        // view.
        server = TestSupport.startServer("weizhang/base", j("{'error_code':'0','result':{}}"));
        Activity provinces = Robolectric.buildActivity(WeiZhangProvinceActivity.class, intent("weizhang")).setup().get();
        waitFor(() -> WebModuleTest.failureView(provinces).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, WebModuleTest.failureView(provinces).getVisibility());
    }

    @Test
    public void theCityIsPickedByProvince() throws Exception {
        server = TestSupport.startServer("weizhang/base", BASE, "weizhang/city", j("{'handler':'list','from':'weizhang/cities','wrap':'result'}"),
                "weizhang/cities", CITIES, "weizhang/params", j("{'handler':'weizhang','from':'weizhang/city_params'}"),
                "weizhang/city_params", PARAMS, "weizhang/query", QUERY, "weizhang/records", RECORDS);
        Activity form = openForm();
        // Tapping the city field starts the province picker.
        form.findViewById(R.id.car_city_tv).performClick();
        Activity provinces = Robolectric.buildActivity(WeiZhangProvinceActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ListView provinceList = (ListView) provinces.findViewById(R.id.weizhang_select_list);
        waitFor(() -> provinceList.getAdapter().getCount() == 1);
        // Picking the only province starts the city picker, which lists GD's two cities.
        provinceList.performItemClick(null, 0, 0);
        Activity cities = Robolectric.buildActivity(WeiZhangCityActivity.class,
                shadowOf(provinces).getNextStartedActivity()).setup().get();
        ListView cityList = (ListView) cities.findViewById(R.id.weizhang_select_list);
        waitFor(() -> cityList.getAdapter().getCount() == 2);

        // Position 1 is 广州; its parameters arrive asynchronously, so the test waits for the VIN
        // field to hide.
        cityList.performItemClick(null, 1, 1);
        waitFor(() -> form.findViewById(R.id.vin_num_layout).getVisibility() == View.GONE);
        assertEquals("广州", text(form, R.id.car_city_tv));
        assertEquals("请输入发动机号后4位", ((EditText) form.findViewById(R.id.eng_num_editText)).getHint().toString());
        // Both pickers finish once a city is chosen, leaving the form in front.
        assertTrue(provinces.isFinishing() && cities.isFinishing());

        // the city asks for no VIN: the plate and the engine number's last four are looked up
        submit(form, "F12345", "4321", "");
        // A four-digit engine number is accepted here, though the default form wants six, as the
        // next test shows.
        assertEquals(WeiZhangRecordActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortEngineNumberIsRefused() throws Exception {
        server = TestSupport.startServer();
        Activity form = openForm();
        // The form refuses a three-digit engine number itself: it shows a toast and starts no
        // activity.
        submit(form, "F12345", "123", "654321");

        assertEquals("请正确填写6位发动机号", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aSavedCarIsRemoved() throws Exception {
        WeiZhangHistoryBean car = new WeiZhangHistoryBean();
        car.setHphm("F12345");
        car.setCar_province("粤");
        car.setTotal("1");
        car.setTime("1");
        // The car is stored straight into the database that the saved-cars screen reads; the
        // server has no files.
        FinalDb.create(RuntimeEnvironment.getApplication()).save(car);
        Activity cars = Robolectric.buildActivity(ModuleActivity.class, intent("weizhang")).setup().get();
        // Gives the list's loading 400 ms of main-looper time before the row is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView list = (ListView) cars.findViewById(R.id.xlistview);
        View row = rows(list).getView(0, null, list);
        // The name joins province and plate, and the info line shows the stored total as the
        // untreated count.
        assertEquals("粤F12345 未处理违章1次", text(row, R.id.weizhang_list_itemname) + " " + text(row, R.id.weizhang_list_iteminfo));

        row.performLongClick();
        // A long click opens a dialog, and its positive button deletes the car.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(0, FinalDb.create(cars).findAll(WeiZhangHistoryBean.class).size());
        // With no cars left, the empty layout replaces the list.
        assertEquals(View.VISIBLE, cars.findViewById(R.id.weizhang_emptylayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aReusedRowOfACarWithoutAPhotoShowsTheDefault() throws Exception {
        // An 8x8 PNG in the cache directory gives one car a real photo file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        saveCar("F11111", photo.getPath(), "1");
        saveCar("F22222", null, "2");
        Activity cars = Robolectric.buildActivity(ModuleActivity.class, intent("weizhang")).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView list = (ListView) cars.findViewById(R.id.xlistview);
        View row = rows(list).getView(0, null, list);
        ImageView picture = (ImageView) row.findViewById(R.id.weizhang_list_itemiv);
        // Row 0 is the car with the photo, shown as a bitmap.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);

        // Passing row as convertView reuses it for the car without a photo; its ImageView must
        // switch to the default GradientDrawable rather than keep the bitmap.
        rows(list).getView(1, row, list);
        assertTrue(picture.getDrawable() instanceof GradientDrawable);
    }

    /**
     * Saves a car straight to the database with plate, province 粤, photo path (null for none) and
     * time.
     */
    private static void saveCar(String plate, String photo, String time) {
        WeiZhangHistoryBean car = new WeiZhangHistoryBean();
        car.setHphm(plate);
        car.setCar_province("粤");
        car.setFilepath(photo);
        car.setTime(time);
        FinalDb.create(RuntimeEnvironment.getApplication()).save(car);
    }

    /**
     * Wraps the sign in a Bundle under the 'extra' key, the shape these activities are launched
     * with here.
     */
    private static Intent intent(String sign) {
        Bundle extra = new Bundle();
        extra.putString("sign", sign);
        return new Intent().putExtra("extra", extra);
    }

    private static Activity openForm() {
        return Robolectric.buildActivity(WeiZhangAddActivity.class, intent("weizhang")).setup().get();
    }

    /**
     * Fills the plate, engine and VIN fields and taps add; the VIN is set even when its field is
     * hidden.
     */
    private static void submit(Activity form, String plate, String engine, String vin) {
        ((EditText) form.findViewById(R.id.car_num_editText)).setText(plate);
        ((EditText) form.findViewById(R.id.eng_num_editText)).setText(engine);
        ((EditText) form.findViewById(R.id.vin_num_editText)).setText(vin);
        form.findViewById(R.id.car_add_button).performClick();
    }

    private static BaseAdapter rows(ListView list) {
        // The list's adapter is a HeaderViewListAdapter, so the adapter is unwrapped to give
        // positions that count records only, without header positions.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
