// Part of the content-server stand-in (see contentserver.ContentServer): the feedback path, which the app both
// reads and posts to. {"handler":"feedback","send_param":"<param>","send":<store spec>,"sent":<answer>,
// "list":<list spec>}: a request carrying send_param is stored by the store handler (spec "send") and answered
// with "sent"; any other request is answered by the list handler (spec "list").
package contentserver.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class FeedbackHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        if (req.param(spec.getString("send_param")) != null) {
            new StoreHandler().handle(req, spec.getJSONObject("send"), store);
            return JSON.toJSONString(spec.get("sent"));
        }
        return new ListHandler().handle(req, spec.getJSONObject("list"), store);
    }
}
