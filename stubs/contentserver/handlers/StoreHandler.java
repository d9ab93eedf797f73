// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"store","into":"<collection>",
// "fields":{"<itemKey>":"<param>",...}} appends an item made of the posted params, with a new id and
// create_time, and answers [item].
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class StoreHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        JSONArray items = store.collection(spec.getString("into"));
        int id = 0;
        for (Object o : items) {
            try {
                id = Math.max(id, Integer.parseInt(((JSONObject) o).getString("id")));
            } catch (Exception e) {
                // ids that are not numbers are skipped
            }
        }
        JSONObject item = new JSONObject(true);
        item.put("id", String.valueOf(id + 1));
        JSONObject fields = spec.getJSONObject("fields");
        if (fields != null) {
            for (Map.Entry<String, Object> f : fields.entrySet()) {
                String value = req.param(String.valueOf(f.getValue()));
                item.put(f.getKey(), value == null ? "" : value);
            }
        }
        item.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        items.add(item);
        JSONArray answer = new JSONArray();
        answer.add(item);
        return answer.toJSONString();
    }
}
