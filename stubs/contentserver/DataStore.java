// Part of the content-server stand-in (see ContentServer): the data set folder, with its collections
// loaded on first use and kept in memory, so what one request stores later requests see.
package contentserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class DataStore {

    private final File dataDir;
    private final Map<String, JSONArray> collections = new HashMap<String, JSONArray>();

    public DataStore(File dataDir) {
        this.dataDir = dataDir;
    }

    public File file(String path) {
        return new File(dataDir, path + ".json");
    }

    /** The collection kept in memory; an absent file gives an empty one. */
    public synchronized JSONArray collection(String name) throws IOException {
        JSONArray items = collections.get(name);
        if (items == null) {
            File f = file(name);
            items = f.isFile() ? (JSONArray) JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField)
                    : new JSONArray();
            collections.put(name, items);
        }
        return items;
    }

    /**
     * The items whose value equals each param named by an item key (params with an empty value, or that no
     * item has, are left out), then the page given by offset/count.
     */
    public JSONArray select(JSONArray items, Map<String, String> params) {
        JSONArray found = new JSONArray();
        for (Object o : items) {
            if (!(o instanceof JSONObject) || matches((JSONObject) o, items, params)) {
                found.add(o);
            }
        }
        int offset = number(params.get("offset"), 0);
        int count = number(params.get("count"), found.size());
        JSONArray page = new JSONArray();
        for (int i = Math.max(offset, 0); i < found.size() && page.size() < count; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean matches(JSONObject item, JSONArray items, Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getValue() == null || p.getValue().isEmpty() || !anyHas(items, p.getKey())) {
                continue;
            }
            if (!p.getValue().equals(item.getString(p.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyHas(JSONArray items, String key) {
        for (Object o : items) {
            if (o instanceof JSONObject && ((JSONObject) o).containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }
}
