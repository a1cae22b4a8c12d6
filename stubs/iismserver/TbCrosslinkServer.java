/*
 * Stand-in for the company's web server: the pages under /iism-sys/tb-crosslink/ that the app
 * calls (login, base-data import, stock import and upload, stock list and stock inquiry), written
 * from what the app sends and reads. Not the real server. Its data is seeded from stubs/seed.json
 * and kept in memory; stock records the app sends are stored with the rest while it runs.
 */
package iismserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TbCrosslinkServer {

    public static final String DIR = "/iism-sys/tb-crosslink/";
    private static final int PAGE_SIZE = 5;
    private static final String[] COUNTS = {"qnz_nonmaint", "qnz_cmpmaint", "qnz_3rdfld", "qnz_reserved", "qnz_transche"};
    private static final String[] MEISAI_KEYS = {"seq_zaikomei", "id_syouhin", "cd_syouhin", "nm_syouhin",
            "qnz_nonmaint", "qnz_cmpmaint", "qnz_3rdfld", "qnz_reserved", "qnz_transche",
            "kbn_delete", "create_date", "create_user", "create_terminal"};

    private final HttpServer http;
    private final JSONObject data;
    private int lastNo = 0;

    /** Starts the server on 127.0.0.1 at the given port (0: a free one) with the data of the seed file. */
    public TbCrosslinkServer(String seedPath, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        for (JSONObject z : list("zaiko")) lastNo = Math.max(lastNo, Integer.parseInt(z.getString("no_zaiko")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(DIR, this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TbCrosslinkServer server = new TbCrosslinkServer(args.length > 1 ? args[1] : "stubs/seed.json", port);
        System.out.println("IISM server stand-in: http://127.0.0.1:" + server.port() + DIR);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring(DIR.length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body;
        String type = "application/json";
        try {
            switch (page) {
                case "tb_login.php": body = login(q.get("uid"), q.get("pswd")).toString(); break;
                case "tb_imp_baseinfo.php": body = baseInfo().toString(); break;
                case "tb_get_zaikodata.php": body = getZaiko(q.get("id")).toString(); break;
                case "tb_set_zaikodata.php":
                    body = setZaiko(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).toString();
                    break;
                case "tb_zaikolist.php": body = zaikoList(q.get("id"), q.get("page")); type = "text/html"; break;
                case "tb_zaikofind.php":
                    body = zaikoFind(q.get("kbnsy"), q.get("idschsy"), q.get("idof")); type = "text/html"; break;
                default: ex.sendResponseHeaders(404, -1); ex.close(); return;
            }
        } catch (JSONException e) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- pages

    private JSONObject login(String uid, String pswd) throws JSONException {
        JSONObject ans = new JSONObject();
        JSONObject user = find("users", "userid", uid);
        if (uid == null || pswd == null) {
            ans.put("login_results", 1);
        } else if (user == null || !user.getString("password").equals(pswd)) {
            ans.put("login_results", 2);
        } else if (!user.getBoolean("login_ok")) {
            ans.put("login_results", 3);
        } else {
            JSONObject lu = new JSONObject();
            for (String k : new String[]{"userid", "user_auth", "kbn_user", "id_tantou", "nm_tantou", "id_office"}) {
                lu.put(k, user.get(k));
            }
            lu.put("nm_office", officeName(user.getInt("id_office")));
            ans.put("login_results", 0).put("login_user", lu);
        }
        return ans;
    }

    private JSONObject baseInfo() throws JSONException {
        return new JSONObject().put("json_results", 0)
                .put("list_office", data.getJSONArray("offices"))
                .put("list_syhtype", data.getJSONArray("syhtypes"))
                .put("list_syouhin", data.getJSONArray("syouhins"));
    }

    /** The newest stored record of the office. */
    private JSONObject getZaiko(String id) throws JSONException {
        Integer office = number(id);
        JSONArray zaiko = new JSONArray();
        String code = "3";
        if (office != null) {
            List<JSONObject> recs = records(office);
            code = recs.isEmpty() ? "1" : "0";
            if (!recs.isEmpty()) zaiko.put(recs.get(0));
        }
        return result(code).put("zaiko", zaiko);
    }

    /** Stores the posted records under new numbers, keeping the sender's site code and number. */
    private JSONObject setZaiko(String body) throws JSONException {
        JSONArray posted;
        try {
            // The app sends the JSON as the form field json_imp.
            String json = query(body).get("json_imp");
            if (json == null) return result("3");
            posted = new JSONObject(json).getJSONArray("zaiko");
            for (int i = 0; i < posted.length(); i++) posted.getJSONObject(i).getInt("id_office");
        } catch (JSONException e) {
            return result("3");
        }
        if (posted.length() == 0) return result("4");
        JSONArray stored = data.getJSONArray("zaiko");
        for (int i = 0; i < posted.length(); i++) {
            JSONObject p = posted.getJSONObject(i);
            JSONObject z = new JSONObject()
                    .put("cd_tm_sikibetu", p.optString("cd_sikibetu"))
                    .put("no_tbzaiko", p.optString("no_zaiko"))
                    .put("no_zaiko", String.format("%010d", ++lastNo));
            for (String k : new String[]{"date_entry", "id_office", "id_tantou", "kbn_delete", "create_date",
                    "create_user", "create_terminal"}) {
                z.put(k, p.opt(k));
            }
            JSONArray mei = new JSONArray();
            JSONArray pm = p.optJSONArray("zaiko_meisai");
            for (int j = 0; pm != null && j < pm.length(); j++) {
                JSONObject m = new JSONObject();
                for (String k : MEISAI_KEYS) m.put(k, pm.getJSONObject(j).opt(k));
                mei.put(m);
            }
            z.put("zaiko_meisai", mei);
            // A record sent again replaces the copy stored before.
            for (int k = stored.length() - 1; k >= 0; k--) {
                JSONObject o = stored.getJSONObject(k);
                if (!z.getString("cd_tm_sikibetu").isEmpty() && o.getString("cd_tm_sikibetu").equals(z.getString("cd_tm_sikibetu"))
                        && o.getString("no_tbzaiko").equals(z.getString("no_tbzaiko"))) {
                    stored.remove(k);
                }
            }
            stored.put(z);
        }
        return result("0");
    }

    /** The office's stored records, newest first, a page at a time. */
    private String zaikoList(String id, String pageArg) throws JSONException {
        Integer office = number(id);
        Integer page = number(pageArg);
        if (office == null || page == null || page < 1) return html("在庫一覧", "<p>引数エラー</p>");
        List<JSONObject> recs = records(office);
        StringBuilder sb = new StringBuilder("<h2>" + esc(officeName(office)) + "</h2>");
        if (recs.isEmpty()) sb.append("<p>在庫データがありません。</p>");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(recs.size(), page * PAGE_SIZE); i++) {
            JSONObject z = recs.get(i);
            sb.append("<h3>No.").append(esc(z.getString("no_zaiko"))).append(" ")
                    .append(esc(z.getString("date_entry"))).append(" ")
                    .append(esc(staffName(z.optInt("id_tantou")))).append("</h3><table>").append(headRow(false));
            JSONArray mei = z.getJSONArray("zaiko_meisai");
            for (int j = 0; j < mei.length(); j++) sb.append(countRow(null, mei.getJSONObject(j)));
            sb.append("</table>");
        }
        if (recs.size() > page * PAGE_SIZE) {
            sb.append("<a href=\"tb_zaikolist.php?id=").append(office).append("&page=").append(page + 1).append("\">次へ</a>");
        }
        return html("在庫一覧", sb.toString());
    }

    /** Current counts (each office's newest record) per office and product. */
    private String zaikoFind(String kbnArg, String schArg, String ofArg) throws JSONException {
        Integer kbn = number(kbnArg);
        Integer sch = number(schArg);
        Integer of = number(ofArg);
        if (kbn == null || kbn < 1 || kbn > 3 || sch == null || of == null) return html("在庫照会", "<p>引数エラー</p>");
        StringBuilder rows = new StringBuilder();
        for (JSONObject office : list("offices")) {
            int idOf = office.getInt("id_office");
            List<JSONObject> recs = records(idOf);
            if ((of != -1 && of != idOf) || recs.isEmpty()) continue;
            JSONArray mei = recs.get(0).getJSONArray("zaiko_meisai");
            for (int j = 0; j < mei.length(); j++) {
                JSONObject m = mei.getJSONObject(j);
                int idSy = m.getInt("id_syouhin");
                JSONObject sy = find("syouhins", "id_syouhin", String.valueOf(idSy));
                boolean hit = sch == -1 || (kbn == 3 ? sy != null && sy.optInt("id_syhtype", -1) == sch : idSy == sch);
                if (hit) rows.append(countRow(office.getString("nm_office"), m));
            }
        }
        String body = rows.length() == 0 ? "<p>該当する在庫がありません。</p>" : "<table>" + headRow(true) + rows + "</table>";
        return html("在庫照会", body);
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject result(String code) throws JSONException {
        return new JSONObject().put("result_code", code).put("error_msg", "");
    }

    private List<JSONObject> list(String name) throws JSONException {
        JSONArray a = data.getJSONArray(name);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private JSONObject find(String name, String key, String value) throws JSONException {
        for (JSONObject o : list(name)) {
            if (o.get(key).toString().equals(value)) return o;
        }
        return null;
    }

    private String officeName(int id) throws JSONException {
        JSONObject o = find("offices", "id_office", String.valueOf(id));
        return o == null ? "" : o.getString("nm_office");
    }

    private String staffName(int id) throws JSONException {
        JSONObject u = find("users", "id_tantou", String.valueOf(id));
        return u == null ? "" : u.getString("nm_tantou");
    }

    /** The office's records that are not deleted, newest first. */
    private List<JSONObject> records(int office) throws JSONException {
        List<JSONObject> recs = new ArrayList<>();
        for (JSONObject z : list("zaiko")) {
            if (z.optInt("id_office", -1) == office && !"1".equals(z.optString("kbn_delete"))) recs.add(z);
        }
        recs.sort((a, b) -> (b.optString("date_entry") + b.optString("no_zaiko"))
                .compareTo(a.optString("date_entry") + a.optString("no_zaiko")));
        return recs;
    }

    private static String headRow(boolean withOffice) {
        return "<tr>" + (withOffice ? "<th>営業所</th>" : "")
                + "<th>コード</th><th>商品名</th><th>メンテ外</th><th>完成</th><th>返却</th><th>引当</th><th>移動予定</th></tr>";
    }

    private static String countRow(String office, JSONObject m) {
        StringBuilder sb = new StringBuilder("<tr>");
        if (office != null) sb.append("<td>").append(esc(office)).append("</td>");
        sb.append("<td>").append(esc(m.optString("cd_syouhin"))).append("</td><td>")
                .append(esc(m.optString("nm_syouhin"))).append("</td>");
        for (String k : COUNTS) sb.append("<td>").append(m.isNull(k) ? "" : m.opt(k)).append("</td>");
        return sb.append("</tr>").toString();
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Integer number(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
