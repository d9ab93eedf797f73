// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"object","data":...}
// answers the spec's data as is (an answer that need not be selected, e.g. a plain reply to a post).
package contentserver.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class ObjectHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) {
        return JSON.toJSONString(spec.get("data"));
    }
}
