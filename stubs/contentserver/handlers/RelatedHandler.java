// Part of the content-server stand-in (see contentserver.ContentServer): items related to one item.
// {"handler":"related","from":"<collection>","match":"<param and item key>","exclude":"<param>"} answers the items
// whose match key equals the param, leaving out the one whose id equals the exclude param, paged by offset/count.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class RelatedHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        String match = spec.getString("match");
        String wanted = req.param(match);
        String excluded = req.param(spec.getString("exclude"));
        JSONArray found = new JSONArray();
        for (Object o : store.collection(spec.getString("from"))) {
            JSONObject item = (JSONObject) o;
            if (wanted != null && wanted.equals(item.getString(match))
                    && (excluded == null || !excluded.equals(item.getString("id")))) {
                found.add(item);
            }
        }
        Map<String, String> paging = new HashMap<String, String>();
        paging.put("offset", req.param("offset"));
        paging.put("count", req.param("count"));
        return store.select(found, paging).toJSONString();
    }
}
