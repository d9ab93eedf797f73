// Part of the content-server stand-in (see contentserver.ContentServer): the members' accounts.
// {"handler":"member","action":"<action>","accounts":"<collection>","codes":"<collection>","errors":{"<key>":
// {"ErrorCode":..,"ErrorText":..}},"answer":<answer>} ("accounts" defaults to member/accounts, "codes" to
// member/codes). An account is kept with its password and access_token; a member is answered as [account] without
// the password. Actions and their params:
//   sendcode (mobile; "need":"absent"|"present" refuses a number that has / has no account): keeps a new
//       six-digit code for the number, answers [{mobile}]
//   register (member_name, password, mobile_verifycode, type, type_name, avatar, signature): a new account
//   login (member_name, password); plant (type, type_name, platform_id, nick_name): the account of that platform
//       user, made on the first sign-in
//   member (access_token); update (access_token, nick_name, avatar)
//   checkBind (tel): [{is_bind}]; bind (access_token, verifycode, platform_id); rebind (access_token, verifycode,
//       new_mobile); retrieve (member_name, password, mobile_verifycode): a new password
//   invite (access_token): [{data:{spreadcode}}]; inviteUpdate (access_token, spreadcode): the spec's "answer"
// Refusals answer the spec's errors by key: nouser, password, code, exists, nologin, spreadcode.
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class MemberHandler implements Handler {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        JSONArray accounts = store.collection(spec.getString("accounts") == null ? "member/accounts" : spec.getString("accounts"));
        JSONArray codes = store.collection(spec.getString("codes") == null ? "member/codes" : spec.getString("codes"));
        String action = spec.getString("action");
        JSONObject account;
        switch (action) {
        case "sendcode":
            String mobile = req.param("mobile");
            boolean known = find(accounts, "mobile", mobile) != null;
            if ("absent".equals(spec.getString("need")) && known) {
                return error(spec, "exists");
            }
            if ("present".equals(spec.getString("need")) && !known) {
                return error(spec, "nouser");
            }
            JSONObject old = find(codes, "mobile", mobile);
            if (old != null) {
                codes.remove(old);
            }
            JSONObject code = new JSONObject(true);
            code.put("mobile", mobile);
            code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            codes.add(code);
            return list(object("mobile", mobile));
        case "register":
            if (!codeMatches(codes, req.param("member_name"), req.param("mobile_verifycode"))) {
                return error(spec, "code");
            }
            if (find(accounts, "member_name", req.param("member_name")) != null) {
                return error(spec, "exists");
            }
            account = newAccount(accounts, req.param("member_name"), req.param("type"), req.param("type_name"));
            account.put("member_name", req.param("member_name"));
            account.put("password", req.param("password"));
            account.put("mobile", req.param("member_name"));
            account.put("avatar", value(req.param("avatar")));
            account.put("signature", value(req.param("signature")));
            return member(account);
        case "login":
            account = find(accounts, "member_name", req.param("member_name"));
            if (account == null) {
                return error(spec, "nouser");
            }
            if (!value(req.param("password")).equals(account.getString("password"))) {
                return error(spec, "password");
            }
            return member(account);
        case "plant":
            account = null;
            for (Object o : accounts) {
                JSONObject a = (JSONObject) o;
                if (value(req.param("type")).equals(a.getString("type"))
                        && value(req.param("platform_id")).equals(a.getString("platform_id"))) {
                    account = a;
                }
            }
            if (account == null) {
                account = newAccount(accounts, req.param("nick_name"), req.param("type"), req.param("type_name"));
                account.put("platform_id", value(req.param("platform_id")));
                if (account.getString("nick_name").isEmpty()) {
                    account.put("nick_name", value(req.param("type_name")) + value(req.param("platform_id")));
                }
            }
            return member(account);
        case "retrieve":
            account = find(accounts, "mobile", req.param("member_name"));
            if (account == null) {
                return error(spec, "nouser");
            }
            if (!codeMatches(codes, req.param("member_name"), req.param("mobile_verifycode"))) {
                return error(spec, "code");
            }
            account.put("password", req.param("password"));
            return member(account);
        case "checkBind":
            return list(object("is_bind", find(accounts, "mobile", req.param("tel")) == null ? "0" : "1"));
        default:
            break;
        }
        account = find(accounts, "access_token", req.param("access_token"));
        if (account == null || value(req.param("access_token")).isEmpty()) {
            return error(spec, "nologin");
        }
        switch (action) {
        case "member":
            return member(account);
        case "update":
            if (req.param("nick_name") != null) {
                account.put("nick_name", req.param("nick_name"));
            }
            if (req.param("avatar") != null) {
                account.put("avatar", req.param("avatar"));
            }
            return member(account);
        case "bind":
        case "rebind":
            String newMobile = "bind".equals(action) ? req.param("platform_id") : req.param("new_mobile");
            if (!codeMatches(codes, newMobile, req.param("verifycode"))) {
                return error(spec, "code");
            }
            account.put("mobile", newMobile);
            return member(account);
        case "invite":
            return list(object("data", object("spreadcode", value(account.getString("spreadcode")))));
        case "inviteUpdate":
            if (value(req.param("spreadcode")).isEmpty()) {
                return error(spec, "spreadcode");
            }
            account.put("spreadcode", req.param("spreadcode"));
            return spec.containsKey("answer") ? JSONObject.toJSONString(spec.get("answer"))
                    : object("spreadcode", req.param("spreadcode")).toJSONString();
        default:
            throw new IllegalArgumentException("no action " + action);
        }
    }

    private static JSONObject newAccount(JSONArray accounts, String nickName, String type, String typeName) {
        int id = 0;
        for (Object o : accounts) {
            try {
                id = Math.max(id, Integer.parseInt(((JSONObject) o).getString("member_id")));
            } catch (Exception e) {
                // ids that are not numbers are skipped
            }
        }
        JSONObject account = new JSONObject(true);
        account.put("member_id", String.valueOf(id + 1));
        account.put("nick_name", value(nickName));
        account.put("type", value(type));
        account.put("type_name", value(typeName));
        account.put("mobile", "");
        account.put("avatar", "");
        account.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        accounts.add(account);
        return account;
    }

    /** The code last sent to the number is the one given. */
    private static boolean codeMatches(JSONArray codes, String mobile, String given) {
        JSONObject sent = find(codes, "mobile", mobile);
        return sent != null && !value(given).isEmpty() && given.equals(sent.getString("code"));
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Object o : items) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String member(JSONObject account) {
        JSONObject m = new JSONObject(true);
        m.putAll(account);
        m.remove("password");
        return list(m);
    }

    private static String error(JSONObject spec, String key) {
        JSONObject errors = spec.getJSONObject("errors");
        if (errors != null && errors.containsKey(key)) {
            return errors.getJSONObject(key).toJSONString();
        }
        JSONObject e = new JSONObject(true);
        e.put("ErrorCode", key);
        e.put("ErrorText", "");
        return e.toJSONString();
    }

    private static JSONObject object(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static String list(JSONObject item) {
        JSONArray a = new JSONArray();
        a.add(item);
        return a.toJSONString();
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
