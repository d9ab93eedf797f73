// Part of the content-server stand-in (see contentserver.ContentServer): a channel's programme guide for one day.
// {"handler":"program","from":"<collection>"} selects the programmes by the request's params (channel_id, zone:
// 0 today, -1 yesterday, 1 tomorrow, ...) and answers them with "dates" set to that day (yyyy-MM-dd), counted
// from the day the request comes.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class ProgramHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(req.param("zone") == null ? "0" : req.param("zone")));
        String dates = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        JSONArray answer = new JSONArray();
        for (Object o : store.select(store.collection(spec.getString("from")), req.params)) {
            JSONObject program = new JSONObject(true);
            program.putAll((JSONObject) o);
            program.put("dates", dates);
            answer.add(program);
        }
        return answer.toJSONString();
    }
}
