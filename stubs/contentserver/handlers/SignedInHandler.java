// Part of the content-server stand-in (see contentserver.ContentServer): work for signed-in users only.
// {"handler":"signedIn","then":{<the spec of the work, with its own "handler">},"nologin":<answer>} answers the
// spec's "nologin" when the request carries no access_token, and otherwise does the work of "then".
package contentserver.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class SignedInHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        String token = req.param("access_token");
        if (token == null || token.trim().isEmpty()) {
            return JSON.toJSONString(spec.get("nologin"));
        }
        JSONObject then = spec.getJSONObject("then");
        String name = then.getString("handler");
        String cls = "contentserver.handlers." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Handler";
        return ((Handler) Class.forName(cls).newInstance()).handle(req, then, store);
    }
}
