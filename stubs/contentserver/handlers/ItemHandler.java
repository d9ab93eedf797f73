// Part of the content-server stand-in (see contentserver.ContentServer): one item as an object.
// {"handler":"item","from":"<collection>","match":"<param and item key>","wrap":"<key>"?} answers the first item
// whose match key equals the param (other params are not compared), as is or wrapped as {"<key>": item};
// no such item gives 404.
package contentserver.handlers;

import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class ItemHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        String match = spec.getString("match");
        String wanted = req.param(match);
        for (Object o : store.collection(spec.getString("from"))) {
            JSONObject item = (JSONObject) o;
            if (wanted != null && wanted.equals(item.getString(match))) {
                String wrap = spec.getString("wrap");
                if (wrap == null) {
                    return item.toJSONString();
                }
                JSONObject answer = new JSONObject(true);
                answer.put(wrap, item);
                return answer.toJSONString();
            }
        }
        return null;
    }
}
