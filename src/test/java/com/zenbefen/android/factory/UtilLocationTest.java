/*
 * Tests current-location handling by fixing the location that LocationClient returns through its
 * static setLocation. It then checks ShareEditActivity's label and the callbacks from
 * LocationUtil. A fix that carries a full address is shown as it is. A fix whose city is empty
 * gets its address from the geocode/json route on the content server. tearDown clears the fix and
 * stops the server.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.utils.share.ShareEditActivity;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

/** Current location: the fix and its address, with the address look-up on the content server when the fix lacks it. */
@RunWith(RobolectricTestRunner.class)
public class UtilLocationTest {

    private ContentServer server;

    @After
    public void tearDown() {
        // The fix is static, so it is cleared to keep it from reaching the next test.
        LocationClient.setLocation(null);
        TestSupport.stop(server);
    }

    @Test
    public void shareEditorShowsTheSetPositionAndAddress() {
        // A network fix at 24.81, 113.59 with an accuracy of 30 and a full address, so no look-up
        // is needed.
        LocationClient.setLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 24.81, 113.59, 30f,
                new Address("广东省韶关市浈江区解放路", "广东省", "韶关市", "浈江区", "解放路")));
        Bundle extra = new Bundle();
        extra.putString("content", "韶关便民服务");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareEditActivity.class).putExtra("extra", extra);

        ShareEditActivity editor = Robolectric.buildActivity(ShareEditActivity.class, intent).setup().get();
        // Runs the queued work so that the location has been delivered before the assertions.
        TestSupport.idle();

        assertEquals("广东省韶关市浈江区解放路",
                ((TextView) editor.findViewById(R.id.share_location_text)).getText().toString());
        // The coordinates are also kept in Variable as strings.
        assertEquals("24.81", Variable.LAT);
        assertEquals("113.59", Variable.LNG);
    }

    @Test
    public void fixWithoutCityGetsItsAddressFromTheConfiguredLookUp() throws Exception {
        // The look-up answer has two results, a sublocality and a locality. The test expects the
        // first result's formatted_address, the city from the locality entry and the district from
        // the sublocality entry.
        server = TestSupport.startServer("geocode/json", "{\"status\":\"OK\",\"results\":["
                + "{\"formatted_address\":\"中国广东省韶关市浈江区\",\"types\":[\"sublocality_level_1\"],"
                + "\"address_components\":[{\"long_name\":\"浈江区\"}]},"
                + "{\"formatted_address\":\"中国广东省韶关市\",\"types\":[\"locality\"],"
                + "\"address_components\":[{\"long_name\":\"韶关市\"}]}]}");
        // Only the province is set, so city, district and street are empty strings.
        LocationClient.setLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 24.8, 113.6, 30f,
                new Address("", "广东省", "", "", "")));
        // Four slots filled by the two callbacks: the coordinates joined by a comma, the first
        // address, the city and the district.
        final String[] got = new String[4];

        LocationUtil.getLocation(RuntimeEnvironment.getApplication(), true, new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(String latitude, String longitude) {
                got[0] = latitude + "," + longitude;
            }

            @Override
            public void onGetAccurateLocation(List<String> addresses, String province, String city,
                    String district, String street) {
                got[1] = addresses.get(0);
                got[2] = city;
                got[3] = district;
            }
        });
        // The city slot is filled last, by the accurate-location callback, so waiting on it covers
        // both callbacks.
        TestSupport.waitFor(() -> got[2] != null);

        assertEquals("24.8,113.6", got[0]);
        assertEquals("中国广东省韶关市浈江区", got[1]);
        assertEquals("韶关市", got[2]);
        assertEquals("浈江区", got[3]);
    }
}
