// Stand-in for the Talos backend (not here): a small HTTP server (JDK com.sun.net.httpserver)
// answering every call the app makes from one data file, stubs/server/data.json (system property
// talos.data overrides the path). Sign-in hands out random tokens kept in memory; every api/...
// call needs one in the Authorization header. Files under download/ and app/ are served without a
// token.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final List<String> LINE_CALLS = Arrays.asList("api/tbm/GetTbmLastData", "api/tbm/GetTbmLimit",
            "api/tbm/GetTbmPlan", "api/tbm/GetTbmOffset", "api/tbm/GetTbmMaterialConsumptionData", "api/tbm/GetTbmTimeStatisticsData",
            "api/tbm/GetTbmProcessData", "api/tbm/GetReportGridData", "api/analysis/GetAnalysisTbmParamData",
            "api/analysis/GetTbmAnalysisData", "api/warning/GetTbmWaringParam", "api/warning/GetWarningData");
    private static final List<String> MATERIALS = Arrays.asList("D000", "H000", "I000", "G000", "B015");
    private static final Pattern DATE = Pattern.compile("\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2}))?.*");

    private final HttpServer http;
    private final ExecutorService pool;
    private final File base;
    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    private StubServer(int port, File dataFile) throws IOException {
        base = dataFile.getAbsoluteFile().getParentFile();
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Binds localhost:port and serves the data file, read fresh. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, new File(System.getProperty("talos.data", "stubs/server/data.json")));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For the host: whether the login name still has a video user here. */
    public synchronized boolean hasVideoUser(String name) throws JSONException {
        return find(data.getJSONArray("videoUsers"), "Name", name) != null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("StubServer listening on http://localhost:" + port + "/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            if (path.startsWith("download/") || path.startsWith("app/")) {
                File file = staticFile(URLDecoder.decode(path, "UTF-8"));
                if (file == null || !file.isFile()) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                return;
            }
            Map<String, String> p = params(ex);
            JSONObject reply = answer(path, ex.getRequestMethod(), p, ex.getRequestHeaders().getFirst("Authorization"));
            if (reply == null) send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and form-body parameters together (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            decode(body.toString("UTF-8"), p);
        }
        return p;
    }

    private static void decode(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** download/login|share/&lt;image&gt;, the listed documents, app/&lt;page or image&gt;; nothing else. */
    private File staticFile(String path) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("download/login/" + name) || path.equals("download/share/" + name)) {
            return contains(data.getJSONArray("images"), name) ? new File(base, "files/" + name) : null;
        }
        JSONObject docs = data.getJSONObject("documents");
        if (docs.has(path)) return new File(base, "files/" + docs.getString(path));
        if (path.equals("app/" + name) && !name.startsWith(".")) {
            File page = new File(base, "app/" + name);
            return page.isFile() ? page : new File(base, "files/" + name);
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".js")) return "application/javascript; charset=utf-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject answer(String path, String method, Map<String, String> p, String token) throws JSONException {
        switch (path) {
            case "open/update/GetLoginBackground":
                return ok(new JSONObject().put("Name", data.getJSONArray("images").getString(0)));
            case "open/appdata/islogin": {
                JSONObject user = token == null ? null : tokens.get(token);
                return user == null ? fail("未登录") : ok(new JSONObject().put("Id", user.getString("Id")).put("LoginName", user.getString("LoginName")));
            }
            case "open/member/login": {
                if (!method.equals("POST")) return fail("请使用POST");
                JSONObject user = find(data.getJSONArray("users"), "LoginName", p.get("LoginName"));
                synchronized (this) {
                    if (user == null || !user.getString("Password").equals(p.get("Password"))) return fail("用户名或密码错误");
                }
                return ok(new JSONObject().put("Token", newToken(user)).put("Id", user.getString("Id")).put("LoginName", user.getString("LoginName")));
            }
            default:
        }
        if (!path.startsWith("api/")) return null;
        JSONObject user = token == null ? null : tokens.get(token);
        if (user == null) return new JSONObject().put("code", 401).put("msg", "登录已过期");
        return api(path, method, p, user, token);
    }

    private JSONObject api(String path, String method, Map<String, String> p, JSONObject user, String token) throws JSONException {
        switch (path) {
            case "api/member/ChangePassword": {
                if (!method.equals("POST")) return fail("请使用POST");
                if (!user.getString("Id").equals(p.get("Id")) || !user.getString("LoginName").equals(p.get("LoginName"))) return fail("用户不存在");
                String password = p.get("Password");
                synchronized (this) {
                    if (!user.getString("Password").equals(p.get("OldPassword"))) return fail("原密码错误");
                    if (password == null || password.isEmpty()) return fail("新密码不能为空");
                    user.put("Password", password);
                }
                tokens.remove(token);
                return ok(new JSONObject().put("Token", newToken(user)));
            }
            case "api/video/DeleteVideoUser":
                synchronized (this) {
                    JSONArray videoUsers = data.getJSONArray("videoUsers");
                    for (int i = 0; i < videoUsers.length(); i++) {
                        JSONObject v = videoUsers.getJSONObject(i);
                        if (v.getString("Name").equals(p.get("Name")) && v.getString("VideoName").equals(p.get("VideoName"))) {
                            videoUsers.remove(i);
                            return ok(v);
                        }
                    }
                }
                return fail("视频用户不存在");
            case "api/app/GetVersion":
                return ok(data.getJSONObject("version"));
            case "api/overview/GetGridDataSY": {
                JSONObject asked = find(data.getJSONArray("users"), "Id", p.get("userid"));
                if (asked == null) return fail("用户不存在");
                String state = p.getOrDefault("lineState", "99");
                JSONArray rows = new JSONArray();
                for (JSONObject line : iterate(data.getJSONArray("lines"))) {
                    if (visible(asked, line) && (state.equals("99") || state.equals(line.getString("state")))) rows.put(overviewRow(line));
                }
                return ok(rows);
            }
            case "api/map/LoadProjects": {
                JSONArray rows = new JSONArray();
                for (JSONObject project : iterate(data.getJSONArray("projects"))) {
                    if (contains(user.getJSONArray("projects"), project.getString("id"))) {
                        rows.put(new JSONObject().put("Id", project.getString("id")).put("Name", project.getString("text"))
                                .put("X", project.getDouble("X")).put("Y", project.getDouble("Y")));
                    }
                }
                return ok(rows);
            }
            case "api/map/LoadStations": {
                JSONArray rows = new JSONArray();
                for (JSONObject station : iterate(data.getJSONArray("stations"))) {
                    rows.put(new JSONObject().put("StationName", station.getString("StationName")).put("Coordinates", points(station)));
                }
                return ok(rows);
            }
            case "api/map/LoadSections": {
                JSONObject asked = find(data.getJSONArray("users"), "Id", p.get("userId"));
                if (asked == null) return fail("用户不存在");
                JSONArray rows = new JSONArray();
                for (JSONObject section : iterate(data.getJSONArray("sections"))) {
                    if (!contains(asked.getJSONArray("projects"), section.getString("projectId"))) continue;
                    JSONArray lines = new JSONArray();
                    for (JSONObject line : linesOf(section)) lines.put(mapLine(line));
                    rows.put(new JSONObject().put("Id", section.getString("id")).put("Name", section.getString("text"))
                            .put("Lines", lines.length() > 0 ? lines : ""));
                }
                return ok(rows);
            }
            case "api/performance/GetAllPerformance": {
                JSONArray rows = new JSONArray();
                for (JSONObject project : iterate(data.getJSONArray("projects"))) {
                    if (!contains(user.getJSONArray("projects"), project.getString("id"))) continue;
                    int done = 0, total = 0;
                    for (JSONObject line : iterate(data.getJSONArray("lines"))) {
                        if (project.getString("id").equals(projectOf(line).getString("id"))) {
                            done += ringNum(line).isEmpty() ? 0 : Integer.parseInt(ringNum(line));
                            total += line.getInt("RingTotal");
                        }
                    }
                    rows.put(new JSONObject().put("ProjectName", project.getString("text")).put("RingNum", done).put("RingTotal", total));
                }
                return ok(rows);
            }
            case "api/datamonitor/GetProject": {
                JSONObject asked = find(data.getJSONArray("users"), "Id", p.get("userid"));
                if (asked == null) return fail("用户不存在");
                JSONArray rows = new JSONArray();
                for (JSONObject project : iterate(data.getJSONArray("projects"))) {
                    if (contains(asked.getJSONArray("projects"), project.getString("id"))) {
                        rows.put(copy(project, "id", "color", "flag", "text", "url"));
                    }
                }
                return ok(rows);
            }
            case "api/datamonitor/GetSection": {
                JSONObject asked = find(data.getJSONArray("users"), "Id", p.get("userid"));
                if (asked == null) return fail("用户不存在");
                JSONObject project = find(data.getJSONArray("projects"), "id", p.get("projectId"));
                if (project == null || !contains(asked.getJSONArray("projects"), project.getString("id"))) return fail("项目不存在");
                JSONArray rows = new JSONArray();
                for (JSONObject section : iterate(data.getJSONArray("sections"))) {
                    if (!section.getString("projectId").equals(project.getString("id"))) continue;
                    JSONArray lines = new JSONArray();
                    for (JSONObject line : linesOf(section)) {
                        lines.put(copy(line, "id", "text", "flag", "color", "state").put("hasData", line.has("record") ? 1 : 0));
                    }
                    rows.put(copy(section, "id", "flag", "text", "url").put("line", lines));
                }
                return ok(rows);
            }
            case "api/section/GetPointsBySectionId":
            case "api/section/GetPouMianPointsBySectionId": {
                JSONObject section = find(data.getJSONArray("sections"), "id", p.get("sectionId"));
                if (section == null || !contains(user.getJSONArray("projects"), section.getString("projectId"))) return fail("区间不存在");
                JSONArray lines = new JSONArray();
                for (JSONObject line : linesOf(section)) {
                    JSONObject row = new JSONObject().put("LineId", line.getString("id")).put("Name", line.getString("Name"))
                            .put("State", line.getString("state")).put("RingNum", ringNum(line)).put("RingTotal", line.getString("RingTotal"));
                    if (path.endsWith("PouMianPointsBySectionId")) row.put("Mileage", line.has("record") ? line.getJSONObject("record").getString("J001") : "");
                    lines.put(row);
                }
                return ok(new JSONObject().put("Name", section.getString("text")).put("Lines", lines));
            }
            case "api/monitor/GetListBySectionId": {
                JSONObject section = find(data.getJSONArray("sections"), "id", p.get("sectionId"));
                if (section == null || !contains(user.getJSONArray("projects"), section.getString("projectId"))) return fail("区间不存在");
                JSONArray rows = new JSONArray();
                for (JSONObject point : iterate(data.getJSONArray("settlement"))) {
                    if (point.getString("sectionId").equals(section.getString("id"))) rows.put(copy(point, "id", "name"));
                }
                return ok(new JSONObject().put("ST", rows));
            }
            case "api/monitor/GetMonitorDataByName": {
                JSONObject point = find(data.getJSONArray("settlement"), "name", p.get("name"));
                if (point == null || !contains(user.getJSONArray("projects"),
                        find(data.getJSONArray("sections"), "id", point.getString("sectionId")).getString("projectId"))) return fail("沉降点不存在");
                return ok(copy(point, "name", "series"));
            }
            case "api/tbm/GetTbmConstField": {
                JSONObject fields = data.getJSONObject("constFields").optJSONObject(String.valueOf(p.get("tbmType")));
                return fields == null ? fail("盾构类型不存在") : ok(fields);
            }
            default:
        }
        // Everything below is about one line of a project the user sees.
        if (!LINE_CALLS.contains(path)) return null;
        JSONObject line = find(data.getJSONArray("lines"), "id", p.containsKey("lineid") ? p.get("lineid") : p.get("lineId"));
        if (line == null || !visible(user, line)) return fail("线路不存在");
        String lineId = line.getString("id");
        switch (path) {
            case "api/tbm/GetTbmLastData": {
                if (!line.has("record")) return fail("暂无数据");
                JSONObject record = copy(line.getJSONObject("record"));
                return ok(record.put("LineId", lineId).put("TbmType", line.getString("TbmType")).put("TotalRing", line.getString("RingTotal")));
            }
            case "api/tbm/GetTbmLimit":
                return ok(new JSONObject().put("Settings", list(data.getJSONObject("limits"), lineId)));
            case "api/tbm/GetTbmPlan": {
                Double mileage = number(p.get("mileage"));
                if (mileage == null) return fail("里程不合法");
                JSONObject plan = data.getJSONObject("plans").optJSONObject(lineId);
                JSONArray points = new JSONArray();
                if (plan == null) return ok(new JSONObject().put("PlanData", points).put("FrontLen", 0).put("BackLen", 0));
                for (JSONObject point : iterate(plan.getJSONArray("PlanData"))) {
                    if (Math.abs(point.getDouble("Mileage") - mileage) <= data.getDouble("planWindow")) points.put(point);
                }
                return ok(copy(plan, "FrontLen", "BackLen").put("PlanData", points));
            }
            case "api/tbm/GetTbmOffset": {
                Double ring = number(p.get("ringNum"));
                if (ring == null) return fail("环号不合法");
                JSONArray rows = new JSONArray();
                for (JSONObject row : iterate(list(data.getJSONObject("offsets"), lineId))) {
                    if (row.getInt("Ring") <= ring && row.getInt("Ring") > ring - data.getInt("offsetWindow")) rows.put(row);
                }
                return ok(rows);
            }
            case "api/tbm/GetTbmMaterialConsumptionData":
            case "api/tbm/GetTbmTimeStatisticsData": {
                Double from = number(p.get("startRing")), to = number(p.get("endRing"));
                if (from == null || to == null || from > to) return fail("环号不合法");
                boolean material = path.endsWith("MaterialConsumptionData");
                String column = p.get("columnName");
                if (material && !line.getString("TbmType").equals(p.get("tbmType"))) return fail("盾构类型不符");
                if (material && !MATERIALS.contains(column)) return fail("参数不存在");
                JSONArray rows = new JSONArray();
                for (JSONObject row : iterate(list(data.getJSONObject("ringStats"), lineId))) {
                    if (row.getInt("Ring") < from || row.getInt("Ring") > to) continue;
                    if (!material) rows.put(copy(row, "Ring", "Dig", "Build", "Stop"));
                    else if (row.has(column)) rows.put(new JSONObject().put("Ring", row.getString("Ring")).put("Value", row.getString(column)));
                }
                return ok(rows);
            }
            case "api/tbm/GetTbmProcessData":
            case "api/tbm/GetReportGridData": {
                LocalDateTime from = date(p.get("startDate"), false), to = date(p.get("endDate"), true);
                if (from == null || to == null) return fail("日期不合法");
                String report = path.endsWith("ProcessData") ? "10" : p.get("reportId");
                if (!"10".equals(report) && !"20".equals(report) && !"30".equals(report)) return fail("报表类型不存在");
                Map<String, JSONObject> periods = new LinkedHashMap<>();
                for (JSONObject row : iterate(list(data.getJSONObject("ringStats"), lineId))) {
                    LocalDateTime at = date(row.getString("Date"), false);
                    if (at.isBefore(from) || at.isAfter(to)) continue;
                    String key = report.equals("10") ? at.toLocalDate().toString()
                            : report.equals("20") ? at.get(IsoFields.WEEK_BASED_YEAR) + "-W" + at.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                            : at.toLocalDate().toString().substring(0, 7);
                    JSONObject period = periods.computeIfAbsent(key, k -> new JSONObject());
                    period.put("Date", key).put("Rings", period.optInt("Rings") + 1)
                            .put("D000", Math.round((period.optDouble("D000", 0) + row.getDouble("D000")) * 100) / 100.0);
                }
                return ok(new JSONArray(periods.values()));
            }
            case "api/analysis/GetAnalysisTbmParamData": {
                JSONObject analysis = data.getJSONObject("analysis").optJSONObject(line.getString("TbmType"));
                return analysis == null ? fail("暂无分析参数") : ok(analysis);
            }
            case "api/analysis/GetTbmAnalysisData": {
                JSONObject analysis = data.getJSONObject("analysis").optJSONObject(line.getString("TbmType"));
                boolean byDate = "1".equals(p.get("tp"));
                Double fromRing = number(p.get("startRing")), toRing = number(p.get("endRing"));
                LocalDateTime from = date(p.get("startDate"), false), to = date(p.get("endDate"), true);
                if (analysis == null || (byDate ? from == null || to == null : fromRing == null || toRing == null)) return fail("参数不合法");
                JSONObject result = new JSONObject();
                for (String side : new String[]{"left", "right"}) {
                    JSONArray series = new JSONArray();
                    for (String id : p.getOrDefault(side, "").split(",")) {
                        if (id.isEmpty()) continue;
                        JSONObject item = find(analysis.getJSONArray("fieldItem"), "id", id);
                        if (item == null) return fail("参数不存在");
                        JSONArray values = new JSONArray();
                        for (JSONObject row : iterate(list(data.getJSONObject("ringStats"), lineId))) {
                            LocalDateTime at = date(row.getString("Date"), false);
                            boolean in = byDate ? !at.isBefore(from) && !at.isAfter(to) : row.getInt("Ring") >= fromRing && row.getInt("Ring") <= toRing;
                            if (in && row.has(item.getString("code"))) {
                                values.put(new JSONArray().put(byDate ? row.getString("Date") : row.getString("Ring")).put(row.getString(item.getString("code"))));
                            }
                        }
                        series.put(copy(item, "id", "name", "code").put("data", values));
                    }
                    result.put(side, series);
                }
                return ok(result);
            }
            case "api/warning/GetTbmWaringParam":
                return ok(new JSONObject().put("fieldItem", list(data.getJSONObject("warningParams"), line.getString("TbmType"))));
            case "api/warning/GetWarningData": {
                LocalDateTime from = date(p.get("begin"), false), to = date(p.get("end"), true);
                if (from == null || to == null) return fail("日期不合法");
                String item = p.getOrDefault("item", "0");
                JSONArray params = list(data.getJSONObject("warningParams"), line.getString("TbmType"));
                if (!item.equals("0") && find(params, "id", item) == null) return fail("参数不存在");
                JSONArray rows = new JSONArray();
                for (JSONObject row : iterate(list(data.getJSONObject("warnings"), lineId))) {
                    LocalDateTime at = date(row.getString("dt"), false);
                    if (at.isBefore(from) || at.isAfter(to) || !(item.equals("0") || item.equals(row.getString("item")))) continue;
                    rows.put(copy(row).put("name", find(params, "id", row.getString("item")).getString("name")));
                }
                return ok(rows);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- computed rows

    /** One overview row: the line's overview data plus values taken from its latest record. */
    private JSONObject overviewRow(JSONObject line) throws JSONException {
        JSONObject section = sectionOf(line);
        JSONObject record = line.optJSONObject("record");
        JSONObject row = copy(line.getJSONObject("overview")).put("Id", line.getString("id")).put("LineName", line.getString("Name"))
                .put("ProjectName", projectOf(line).getString("text")).put("SectionName", section.getString("text"))
                .put("TbmType", line.getString("TbmType")).put("LineStateCode", line.getString("state"))
                .put("RingNum", ringNum(line)).put("RingTotal", line.getString("RingTotal"));
        for (String key : new String[]{"B001", "B004", "B006", "B015", "B016", "K002"}) {
            Object value = record == null ? null : record.opt(key);
            row.put(key, value == null ? JSONObject.NULL : value);
            if (key.startsWith("B")) row.put(key + "Color", value == null ? 0 : limitColor(line, key, value.toString()));
        }
        return row;
    }

    /** 2 red, 1 yellow, 0 in range: the first limit setting of the item that covers the current ring. */
    private int limitColor(JSONObject line, String item, String text) throws JSONException {
        Double value = number(text);
        int ring = Integer.parseInt(ringNum(line));
        for (JSONObject s : iterate(list(data.getJSONObject("limits"), line.getString("id")))) {
            if (value == null || !s.getString("Item").equals(item) || ring < s.getInt("BeginRing") || ring > s.getInt("EndRing")) continue;
            Double rMin = number(s.getString("RMin")), rMax = number(s.getString("RMax"));
            Double yMin = number(s.getString("YMin")), yMax = number(s.getString("YMax"));
            if ((rMin != null && value <= rMin) || (rMax != null && value >= rMax)) return 2;
            if ((yMin != null && value <= yMin) || (yMax != null && value >= yMax)) return 1;
            return 0;
        }
        return 0;
    }

    /** One line of the map's sections: the polyline, progress "cur/total" and status texts. */
    private JSONObject mapLine(JSONObject line) throws JSONException {
        JSONObject overview = line.getJSONObject("overview");
        int convert = overview.getInt("ConvertState");
        return new JSONObject().put("Id", line.getString("id")).put("Name", line.getString("Name")).put("Color", line.getString("color"))
                .put("CurrentLink", ringNum(line) + "/" + line.getString("RingTotal"))
                .put("time", line.has("record") ? line.getJSONObject("record").getString("Datetime") : overview.getString("TransfersDate"))
                .put("PropelStatus", overview.getString("LineStateName"))
                .put("CommunicationStatus", convert == 1 || convert == 2 ? "正常" : convert == 3 ? "异常" : "断线")
                .put("Coordinates", points(line));
    }

    /** The latest ring: the record's, all rings once holed through, else none yet. */
    private static String ringNum(JSONObject line) throws JSONException {
        if (line.has("record")) return line.getJSONObject("record").getString("RingNum");
        return line.getString("state").equals("2") ? line.getString("RingTotal") : "";
    }

    private static JSONArray points(JSONObject owner) throws JSONException {
        JSONArray points = new JSONArray();
        JSONArray coords = owner.getJSONArray("coords");
        for (int i = 0; i < coords.length(); i++) {
            points.put(new JSONObject().put("x", coords.getJSONArray(i).getDouble(0)).put("y", coords.getJSONArray(i).getDouble(1)));
        }
        return points;
    }

    // ---------------------------------------------------------------- data helpers

    private synchronized String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private JSONObject sectionOf(JSONObject line) throws JSONException {
        return find(data.getJSONArray("sections"), "id", line.getString("sectionId"));
    }

    private JSONObject projectOf(JSONObject line) throws JSONException {
        return find(data.getJSONArray("projects"), "id", sectionOf(line).getString("projectId"));
    }

    private boolean visible(JSONObject user, JSONObject line) throws JSONException {
        return contains(user.getJSONArray("projects"), projectOf(line).getString("id"));
    }

    private Iterable<JSONObject> linesOf(JSONObject section) throws JSONException {
        JSONArray lines = new JSONArray();
        for (JSONObject line : iterate(data.getJSONArray("lines"))) {
            if (line.getString("sectionId").equals(section.getString("id"))) lines.put(line);
        }
        return iterate(lines);
    }

    private static JSONArray list(JSONObject byKey, String key) {
        JSONArray list = byKey.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject o : iterate(array)) {
            if (o.getString(key).equals(value)) return o;
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) return true;
        }
        return false;
    }

    private static Iterable<JSONObject> iterate(JSONArray array) {
        return () -> new Iterator<JSONObject>() {
            int i;

            public boolean hasNext() {
                return i < array.length();
            }

            public JSONObject next() {
                return array.optJSONObject(i++);
            }
        };
    }

    /** A copy (deep, through JSON text) of the object, or of the named keys only. */
    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        if (keys.length == 0) return new JSONObject(from.toString());
        JSONObject to = new JSONObject();
        for (String key : keys) to.put(key, from.get(key));
        return to;
    }

    private static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("success", true).put("code", 200).put("msg", "").put("Data", payload);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("success", false).put("code", 200).put("msg", msg);
    }

    private static Double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm" or unpadded "yyyy-M-d[ H:m]"; a bare end date covers its whole day. */
    private static LocalDateTime date(String s, boolean end) {
        Matcher m = s == null ? null : DATE.matcher(s);
        if (m == null || !m.matches()) return null;
        try {
            LocalDateTime day = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), 0, 0);
            if (m.group(4) != null) return day.withHour(Integer.parseInt(m.group(4))).withMinute(Integer.parseInt(m.group(5)));
            return end ? day.withHour(23).withMinute(59) : day;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
