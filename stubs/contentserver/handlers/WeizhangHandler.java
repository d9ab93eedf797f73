// Part of the content-server stand-in (see contentserver.ContentServer), for the traffic-violation API:
// {"handler":"weizhang","from":"<collection>","none":{...}} answers the first item of the collection that the
// request's params select (e.g. a plate's look-up answer, a city's parameters) as is, or "none" when no item
// is selected.
package contentserver.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class WeizhangHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        JSONArray found = store.select(store.collection(spec.getString("from")), req.params);
        return JSON.toJSONString(found.isEmpty() ? spec.get("none") : found.get(0));
    }
}
