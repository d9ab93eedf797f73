// Part of the content-server stand-in (see contentserver.ContentServer): the bus searches, worked out from a
// data set of lines ({"name","first_bus","last_bus","price","stations":[...],"back_stations":[...]?}; with no
// back_stations the line runs back over its stations reversed) and of stops ({"name","lat","lng"}).
// {"handler":"bus","query":"<kind>","lines":"<collection>","stations":"<collection>","empty":"<message>"}, kind:
//   near          stops within q2 metres of q1 (lat), q (lng), nearest first: {"error_message":"","data":[{"name"}]}
//   line_list     line names containing q: {"error_message":"","data":{"line_list":[...]}}
//   line          the line named q (else the first whose name contains q), both ways:
//                 {"error_message":"0","data":{"name","first_bus","last_bus","price","directions":[{"title","stations"}]}}
//   station_list  stop names containing q, with their places: {"error_message":"","data":{"station_list":[...]},
//                 "jwd":{"<name>":{"lat","lng"}}}
//   station_line  the lines that stop at q: {"error_message":"","data":[{"name"}]}
//   change        routes from stop q to stop q1: the lines that run from one to the other, else the rides with
//                 one change (the shortest for each pair of lines), fewest stops first:
//                 {"error_message":"0","data":[{"title","stops","segments":[{"line","from","to","stops"}]}]}
// A search that finds nothing answers {"error_message":"<empty>"} (with an empty "data" where the app reads one).
package contentserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import contentserver.ContentServer;
import contentserver.DataStore;
import contentserver.Handler;

public class BusHandler implements Handler {

    @Override
    public String handle(ContentServer.Request req, JSONObject spec, DataStore store) throws Exception {
        String query = spec.getString("query");
        String q = req.param("q") == null ? "" : req.param("q").trim();
        JSONArray lines = spec.containsKey("lines") ? store.collection(spec.getString("lines")) : new JSONArray();
        JSONArray stations = spec.containsKey("stations") ? store.collection(spec.getString("stations")) : new JSONArray();
        JSONObject answer = new JSONObject(true);
        answer.put("error_message", "");
        if ("near".equals(query)) {
            answer.put("data", near(stations, number(req.param("q1")), number(req.param("q")), number(req.param("q2"))));
            empty(answer, answer.getJSONArray("data").isEmpty(), spec);
        } else if ("line_list".equals(query)) {
            JSONArray names = new JSONArray();
            for (Object o : lines) {
                String name = ((JSONObject) o).getString("name");
                if (!q.isEmpty() && name.contains(q)) {
                    names.add(name);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("line_list", names);
            answer.put("data", data);
            empty(answer, names.isEmpty(), spec);
        } else if ("line".equals(query)) {
            JSONObject line = findLine(lines, q);
            if (line == null) {
                answer.put("error_message", spec.getString("empty"));
            } else {
                answer.put("error_message", "0");
                answer.put("data", lineDetail(line));
            }
        } else if ("station_list".equals(query)) {
            JSONArray names = new JSONArray();
            JSONObject jwd = new JSONObject(true);
            for (Object o : stations) {
                JSONObject st = (JSONObject) o;
                if (!q.isEmpty() && st.getString("name").contains(q)) {
                    names.add(st.getString("name"));
                    JSONObject place = new JSONObject(true);
                    place.put("lat", st.getString("lat"));
                    place.put("lng", st.getString("lng"));
                    jwd.put(st.getString("name"), place);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("station_list", names);
            answer.put("data", data);
            answer.put("jwd", jwd);
            empty(answer, names.isEmpty(), spec);
        } else if ("station_line".equals(query)) {
            JSONArray found = new JSONArray();
            for (Object o : lines) {
                JSONObject line = (JSONObject) o;
                for (List<String> way : ways(line)) {
                    if (way.contains(q)) {
                        JSONObject item = new JSONObject(true);
                        item.put("name", line.getString("name"));
                        found.add(item);
                        break;
                    }
                }
            }
            answer.put("data", found);
            empty(answer, found.isEmpty(), spec);
        } else if ("change".equals(query)) {
            JSONArray routes = routes(lines, q, req.param("q1") == null ? "" : req.param("q1").trim());
            if (routes.isEmpty()) {
                answer.put("error_message", spec.getString("empty"));
            } else {
                answer.put("error_message", "0");
                answer.put("data", routes);
            }
        }
        return answer.toJSONString();
    }

    private static void empty(JSONObject answer, boolean isEmpty, JSONObject spec) {
        if (isEmpty) {
            answer.put("error_message", spec.getString("empty"));
        }
    }

    private static JSONArray near(JSONArray stations, double lat, double lng, double radius) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Object o : stations) {
            JSONObject st = (JSONObject) o;
            double d = distance(lat, lng, number(st.getString("lat")), number(st.getString("lng")));
            if (d <= radius) {
                found.add(new Object[] {d, st.getString("name")});
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) a[0], (Double) b[0]);
            }
        });
        JSONArray data = new JSONArray();
        for (Object[] f : found) {
            JSONObject item = new JSONObject(true);
            item.put("name", f[1]);
            data.add(item);
        }
        return data;
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject findLine(JSONArray lines, String q) {
        if (q.isEmpty()) {
            return null;
        }
        for (Object o : lines) {
            if (q.equals(((JSONObject) o).getString("name"))) {
                return (JSONObject) o;
            }
        }
        for (Object o : lines) {
            if (((JSONObject) o).getString("name").contains(q)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The stops of a line one way and back. */
    private static List<List<String>> ways(JSONObject line) {
        List<String> out = line.getJSONArray("stations").toJavaList(String.class);
        List<String> back;
        if (line.containsKey("back_stations")) {
            back = line.getJSONArray("back_stations").toJavaList(String.class);
        } else {
            back = new ArrayList<String>(out);
            Collections.reverse(back);
        }
        List<List<String>> ways = new ArrayList<List<String>>();
        ways.add(out);
        ways.add(back);
        return ways;
    }

    private static JSONObject lineDetail(JSONObject line) {
        JSONObject data = new JSONObject(true);
        data.put("name", line.getString("name"));
        data.put("first_bus", line.getString("first_bus"));
        data.put("last_bus", line.getString("last_bus"));
        data.put("price", line.getString("price"));
        JSONArray directions = new JSONArray();
        for (List<String> way : ways(line)) {
            JSONObject dir = new JSONObject(true);
            dir.put("title", way.get(0) + "-" + way.get(way.size() - 1));
            dir.put("stations", way);
            directions.add(dir);
        }
        data.put("directions", directions);
        return data;
    }

    private static JSONObject segment(String line, String from, String to, int stops) {
        JSONObject seg = new JSONObject(true);
        seg.put("line", line);
        seg.put("from", from);
        seg.put("to", to);
        seg.put("stops", stops);
        return seg;
    }

    private static JSONArray routes(JSONArray lines, String start, String end) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        if (!start.isEmpty() && !end.isEmpty() && !start.equals(end)) {
            for (Object o : lines) {
                JSONObject line = (JSONObject) o;
                int best = rideLength(line, start, end);
                if (best > 0) {
                    JSONArray segs = new JSONArray();
                    segs.add(segment(line.getString("name"), start, end, best));
                    found.add(route(line.getString("name"), best, segs));
                }
            }
            if (found.isEmpty()) {
                for (Object a : lines) {
                    for (Object b : lines) {
                        if (a == b) {
                            continue;
                        }
                        JSONObject la = (JSONObject) a;
                        JSONObject lb = (JSONObject) b;
                        String bestStop = null;
                        int best = 0;
                        for (List<String> way : ways(la)) {
                            for (String stop : way) {
                                int first = rideLength(la, start, stop);
                                int second = rideLength(lb, stop, end);
                                if (first > 0 && second > 0 && (best == 0 || first + second < best)) {
                                    best = first + second;
                                    bestStop = stop;
                                }
                            }
                        }
                        if (bestStop != null) {
                            JSONArray segs = new JSONArray();
                            segs.add(segment(la.getString("name"), start, bestStop, rideLength(la, start, bestStop)));
                            segs.add(segment(lb.getString("name"), bestStop, end, rideLength(lb, bestStop, end)));
                            found.add(route(la.getString("name") + "→" + lb.getString("name"), best, segs));
                        }
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("stops") - b.getIntValue("stops");
            }
        });
        JSONArray out = new JSONArray();
        out.addAll(found);
        return out;
    }

    /** The fewest stops the line rides from one stop to the other, either way; 0 when it does not. */
    private static int rideLength(JSONObject line, String from, String to) {
        int best = 0;
        for (List<String> way : ways(line)) {
            int i = way.indexOf(from);
            int j = way.indexOf(to);
            if (i >= 0 && j > i && (best == 0 || j - i < best)) {
                best = j - i;
            }
        }
        return best;
    }

    private static JSONObject route(String title, int stops, JSONArray segments) {
        JSONObject route = new JSONObject(true);
        route.put("title", title);
        route.put("stops", stops);
        route.put("segments", segments);
        return route;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.NaN;
        }
    }
}
