// Part of the content-server stand-in (see ContentServer): a path whose data file names a "handler" is
// answered by contentserver.handlers.<Name>Handler, which implements this.
package contentserver;

import com.alibaba.fastjson.JSONObject;

public interface Handler {
    String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception;
}
