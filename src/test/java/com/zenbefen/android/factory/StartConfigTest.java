/*
 * Checks the configuration that ConfigureUtils exposes: the host is a loopback address, every
 * module's API addresses have the host filled in, modules keep the order of their asset files, and
 * slash paths read nested values with fallbacks. The tests read ConfigureUtils' static fields and
 * helpers directly, with no setup of their own. readAsset is the only helper; it loads a module
 * file from the app's assets so its sign can be compared with app_datas.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The configuration that drives the app, as ConfigureUtils loads and reads it. */
@RunWith(RobolectricTestRunner.class)
public class StartConfigTest {

    @Test
    public void everyAddressPointsAtTheConfiguredHostAndModulesKeepFileOrder() throws Exception {
        // The configured host must be a plain HTTP loopback address that carries a port.
        assertTrue(ConfigureUtils.host.startsWith("http://127.0.0.1:"));
        // getUrl looks up the slash path in api_map; the expected value shows ${host} replaced by
        // the host and the appid query kept.
        assertEquals(ConfigureUtils.host + "/about/credits_rules?appid=1",
                ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/about_credits_rules"));
        for (Map<String, String> module : ConfigureUtils.app_datas.values()) {
            // A module's "api" value is itself JSON text; toMap gives null when a module has none,
            // hence the empty list below.
            Map<String, String> api = ConfigureUtils.toMap(module.get("api"));
            for (String value : api == null ? new ArrayList<String>() : api.values()) {
                assertTrue(!value.contains("${host}"));
            }
        }
        // The asset listing order is compared with app_datas' key order, so app_datas must keep
        // insertion order and insert modules in listing order.
        List<String> files = Arrays.asList(RuntimeEnvironment.getApplication().getAssets().list("config/modules"));
        List<String> signs = new ArrayList<String>();
        for (String file : files) {
            // Each module file is decoded as UTF-8 and only its "sign" is kept.
            signs.add(ConfigureUtils.toMap(new String(readAsset("config/modules/" + file), "UTF-8")).get("sign"));
        }
        assertEquals(signs, new ArrayList<String>(ConfigureUtils.app_datas.keySet()));
    }

    @Test
    public void pathsWalkNestedValuesAndFallBackWhenMissing() {
        Map<String, String> m = ConfigureUtils.toMap("{\"attrs\":{\"color\":\"#ff0000\",\"n\":\"3\",\"empty\":\"\"},\"api\":{\"a\":\"http://h/x\"}}");
        assertEquals("#ff0000", ConfigureUtils.getMultiValue(m, "attrs/color", "d"));
        // toMap flattens nested objects, so a nested value is also stored under its slash-joined
        // key.
        assertEquals("#ff0000", m.get("attrs/color"));
        assertEquals("d", ConfigureUtils.getMultiValue(m, "attrs/none", "d"));
        // An empty value counts as missing, just like an absent key, and yields the default.
        assertEquals("d", ConfigureUtils.getMultiValue(m, "attrs/empty", "d"));
        assertEquals("d", ConfigureUtils.getMultiValue(null, "attrs/color", "d"));
        // The first map is null, so the lookup falls through to the second map and its path.
        assertEquals("#ff0000", ConfigureUtils.getMultiValue(null, m, "attrs/color", "attrs/color", "d"));
        assertEquals(3, ConfigureUtils.getMultiNum(m, "attrs/n", 0));
        assertEquals(Color.RED, ConfigureUtils.getMultiColor(m, "attrs/color", "#ffffff"));
        // "3" is no colour, so the fallback "#0000ff" is parsed and gives blue.
        assertEquals(Color.BLUE, ConfigureUtils.getMultiColor(m, "attrs/n", "#0000ff"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "5");
        // Parameters are appended as "?" and then "&id=5", so the query starts with an empty pair.
        assertEquals("http://h/x?&id=5", ConfigureUtils.getUrl(m, "api/a", params));
        // Text that is not JSON gives null rather than an exception.
        assertNull(ConfigureUtils.toMap("not json"));
    }

    /**
     * Reads a whole asset into memory in 4096-byte chunks until read gives no more bytes.
     */
    private static byte[] readAsset(String path) throws Exception {
        java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
