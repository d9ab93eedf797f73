// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"list","from":"<collection>",
// "wrap":"<key>"?} answers the selected page of a collection, as an array or wrapped as {"<key>": [...]}.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class ListHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        JSONArray page = store.select(store.collection(spec.getString("from")), req.params);
        String wrap = spec.getString("wrap");
        if (wrap == null) {
            return page.toJSONString();
        }
        JSONObject answer = new JSONObject(true);
        answer.put(wrap, page);
        return answer.toJSONString();
    }
}
