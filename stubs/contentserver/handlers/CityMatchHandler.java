// Part of the content-server stand-in (see contentserver.ContentServer): {"handler":"cityMatch","from":
// "<collection>","param":"<param>","fields":["<item key>",...]} answers the places of a city or station list
// (selected by the other params as for a plain list) where one of the fields contains the typed text of
// "param", ignoring case; an empty text gives them all.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class CityMatchHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        String text = req.param(spec.getString("param"));
        text = text == null ? "" : text.trim().toLowerCase();
        JSONArray found = new JSONArray();
        for (Object o : store.select(store.collection(spec.getString("from")), req.params)) {
            JSONObject item = (JSONObject) o;
            for (Object field : spec.getJSONArray("fields")) {
                String value = item.getString((String) field);
                if (value != null && value.toLowerCase().contains(text)) {
                    found.add(item);
                    break;
                }
            }
        }
        return found.toJSONString();
    }
}
