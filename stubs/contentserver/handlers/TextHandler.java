// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"text","text":"..."} answers
// the data file's text as is: a web page that a web screen opens, or a small picture whose bytes are all below
// 0x80 (so they pass through the server's UTF-8 answer unchanged).
package contentserver.handlers;

import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class TextHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) {
        return spec.getString("text");
    }
}
