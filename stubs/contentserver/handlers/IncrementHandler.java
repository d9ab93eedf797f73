// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"increment","from":
// "<collection>","match":"<param and item key>","field":"<item key>"} adds one to the field of the items whose
// match key equals the param, and answers those items.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class IncrementHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        String match = spec.getString("match");
        String field = spec.getString("field");
        String wanted = req.param(match);
        JSONArray changed = new JSONArray();
        for (Object o : store.collection(spec.getString("from"))) {
            JSONObject item = (JSONObject) o;
            if (wanted != null && wanted.equals(item.getString(match))) {
                Object old = item.get(field);
                long n = old == null ? 0 : Long.parseLong(String.valueOf(old));
                item.put(field, old instanceof Number ? (Object) (n + 1) : String.valueOf(n + 1));
                changed.add(item);
            }
        }
        return changed.toJSONString();
    }
}
