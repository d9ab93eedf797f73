// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"timetable","from":
// "<collection>","match":{"<param>":"<item key>",...}?} answers the trains, flights or coaches of a timetable
// that fit the query, as [{"total": <all that fit>, "data": [<the page given by offset/count>]}]. A param
// named in "match" is compared with that item key (e.g. depart_aircode with DepartAirportCode); any other
// param with an item key of its own is compared with it, as for a plain list.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class TimetableHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        JSONObject match = spec.getJSONObject("match");
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            String key = match != null && match.containsKey(p.getKey()) ? match.getString(p.getKey()) : p.getKey();
            params.put(key, p.getValue());
        }
        JSONArray items = store.collection(spec.getString("from"));
        Map<String, String> all = new LinkedHashMap<String, String>(params);
        all.remove("offset");
        all.remove("count");
        JSONObject answer = new JSONObject(true);
        answer.put("total", store.select(items, all).size());
        answer.put("data", store.select(items, params));
        JSONArray out = new JSONArray();
        out.add(answer);
        return out.toJSONString();
    }
}
