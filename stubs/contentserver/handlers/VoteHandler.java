// Part of the content-server stand-in (see contentserver.ContentServer): casting a vote.
// {"handler":"vote","from":"<votes collection>","codes":"<verify code collection>","closed":<answer>,
// "wrong_code":<answer>} takes params id and option_id ("3" or "3,5"). A vote that is missing or whose
// status_flag is not "ing" is refused with the spec's "closed" answer; a vote with isVerifyCode "1" needs a
// session_id/verify_code pair that is in the codes collection, else it is refused with "wrong_code". Otherwise
// each chosen option's total and the vote's total go up by one (later detail requests see them) and the vote
// is answered as [vote].
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class VoteHandler implements Handler {
    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        JSONObject vote = null;
        for (Object o : store.collection(spec.getString("from"))) {
            if (((JSONObject) o).getString("id").equals(req.param("id"))) {
                vote = (JSONObject) o;
            }
        }
        if (vote == null || !"ing".equals(vote.getString("status_flag"))) {
            return JSONObject.toJSONString(spec.get("closed"));
        }
        if ("1".equals(vote.getString("isVerifyCode")) && !codeMatches(req, store.collection(spec.getString("codes")))) {
            return JSONObject.toJSONString(spec.get("wrong_code"));
        }
        String chosen = "," + req.param("option_id") + ",";
        JSONArray options = vote.getJSONArray("options");
        for (int i = 0; options != null && i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (chosen.contains("," + option.getString("id") + ",")) {
                option.put("total", option.getIntValue("total") + 1);
                vote.put("total", vote.getIntValue("total") + 1);
            }
        }
        JSONArray answer = new JSONArray();
        answer.add(vote);
        return answer.toJSONString();
    }

    private static boolean codeMatches(ContentServer.Request req, JSONArray codes) {
        for (Object o : codes) {
            JSONObject code = (JSONObject) o;
            if (code.getString("session_id").equals(req.param("session_id"))
                    && code.getString("code").equals(req.param("verify_code"))) {
                return true;
            }
        }
        return false;
    }
}
