// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"order","from":"<collection>"}
// answers the payment order that the request's order_id selects as one JSON object, the form the pay code parses;
// "{}" when no order matches. Only order_id selects: the app's appid param is no order's WeChat appid.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class OrderHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        JSONArray found = store.select(store.collection(spec.getString("from")),
                Collections.singletonMap("order_id", req.params.get("order_id")));
        return found.isEmpty() ? "{}" : found.getJSONObject(0).toJSONString();
    }
}
