// Stand-in for the app's exam server (which cannot be had here): a small HTTP server on
// loopback that answers the servlets the app calls, computing every answer from the seed
// data (stubs/server/seed.json) and the request. Registering and changing a password
// change the data it holds while it runs; each start gets a fresh copy of the seed.
package examserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamServer {
    private static final String BASE = "/WX_Elvis/";
    private static final String[] QUESTION_FIELDS = {"QId", "TypeId", "KTypeId", "QTitle", "QBody",
            "QAnswerCount", "QAnswer", "QMark", "QFree"};
    private static final String[] PLAN_FIELDS = {"PlanId", "PId", "PlanName", "TypeName", "PlanTime",
            "PlanPoint", "PlanPassPoint", "planJoinNum", "PlanType", "PlanDateBegin", "PlanDateEnd",
            "PlanModule", "WKey"};
    private static final String[] NEWS_FIELDS = {"NewId", "NewTitle", "NewBody", "NewSendDate", "NewFree"};
    private static final String[] KNOWLEDGE_FIELDS = {"K_Type_Id", "K_Type_PId", "K_Type_Name"};

    private final HttpServer server;
    private final JSONObject data;
    private final Random random = new Random();

    private ExamServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    public static ExamServer start(int port) throws IOException {
        String seed = System.getProperty("examserver.seed", "stubs/server/seed.json");
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seed, e);
        }
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        HttpServer server = HttpServer.create(address, 0);
        ExamServer examServer = new ExamServer(server, data);
        server.createContext(BASE, examServer::handle);
        server.start();
        return examServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ExamServer examServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8200);
        System.out.println(examServer.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(BASE.length());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = answer(name, parseForm(body));
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** Decodes a form body; a bare name without "=" stands for a null value. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                form.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), null);
            } else {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private String answer(String name, Map<String, String> form) throws JSONException {
        switch (name) {
            case "userLogin":
                return userLogin(form.get("userName"), form.get("userPwd"));
            case "userRegist":
                return userRegist(form.get("Username"), form.get("passWord"), form.get("phone"));
            case "updateMiMa":
                return updateMiMa(form.get("userId"), form.get("userName"), form.get("userPwd"));
            case "subjectShow":
                return subjectShow(form.get("userId"), form.get("hasLimit"));
            case "subject2TypeShow":
                return subject2TypeShow();
            case "newShow":
                return listOrZero(select("news", "limitId", form.get("limitId"), NEWS_FIELDS));
            case "knowledgeInfoShow":
                return listOrZero(select("knowledge", "limitId", form.get("limitId"), KNOWLEDGE_FIELDS));
            case "qbankshowServlet":
                return listOrZero(select("questions", "KTypeId", form.get("K_TypeId"), QUESTION_FIELDS));
            case "examListShowServlet":
                return listOrZero(select("plans", "limitId", form.get("limitId"), PLAN_FIELDS));
            case "paperShowServlet":
                return paperShow(form.get("pId"));
            case "practiceShowServlet":
                return practiceShow(form.get("K_TypeId"), form.get("limitId"), form.get("planCount"));
            case "checkUpdate":
                return data.optString("version");
            default:
                return null;
        }
    }

    private String userLogin(String userName, String userPwd) throws JSONException {
        for (JSONObject user : objects("users")) {
            if (user.optString("userName").equals(userName) && user.optString("userPwd").equals(userPwd)) {
                return pick(user, "userId", "userName", "userNickName").toString();
            }
        }
        return "0";
    }

    private String userRegist(String userName, String passWord, String phone) throws JSONException {
        if (find("users", "userName", userName) != null) {
            return "2";
        }
        int lastId = 0;
        for (JSONObject user : objects("users")) {
            lastId = Math.max(lastId, Integer.parseInt(user.optString("userId")));
        }
        JSONObject user = new JSONObject();
        user.put("userId", String.valueOf(lastId + 1));
        user.put("userName", userName);
        user.put("userPwd", passWord);
        user.put("userNickName", userName);
        user.put("phone", phone);
        user.put("subjects", new JSONArray());
        data.getJSONArray("users").put(user);
        return "1";
    }

    private String updateMiMa(String userId, String userName, String newPwd) throws JSONException {
        JSONObject user = find("users", "userId", userId);
        if (user == null) {
            user = find("users", "userName", userName);
        }
        if (user == null) {
            return "0";
        }
        user.put("userPwd", newPwd);
        return "1";
    }

    private String subjectShow(String userId, String hasLimit) throws JSONException {
        JSONObject user = find("users", "userId", userId);
        JSONArray out = new JSONArray();
        for (JSONObject subject : objects("subjects")) {
            String limitId = subject.optString("limitId");
            if ("1".equals(hasLimit) || (user != null && contains(user.optJSONArray("subjects"), limitId))) {
                out.put(pick(subject, "limitId", "limitName"));
            }
        }
        return listOrZero(out);
    }

    private String subject2TypeShow() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject category : objects("categories")) {
            out.put(pick(category, KNOWLEDGE_FIELDS));
        }
        for (JSONObject subject : objects("subjects")) {
            JSONObject leaf = new JSONObject();
            leaf.put("K_Type_Id", 2000 + Integer.parseInt(subject.optString("limitId")));
            leaf.put("K_Type_PId", subject.optInt("category"));
            leaf.put("K_Type_Name", subject.optString("limitName"));
            out.put(leaf);
        }
        return out.toString();
    }

    private String paperShow(String pId) throws JSONException {
        JSONObject paper = find("papers", "PId", pId);
        if (paper == null) {
            return "0";
        }
        JSONArray entries = paper.getJSONArray("questions");
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject question = find("questions", "QId", entry.optString("QId"));
            out.put(examQuestion(question, entry.optInt("Point"), paper.optString("examKey")));
        }
        return listOrZero(out);
    }

    private String practiceShow(String kTypeId, String limitId, String planCount) throws JSONException {
        Set<String> kinds = new HashSet<>();
        if (kTypeId == null || kTypeId.isEmpty()) {
            for (JSONObject node : objects("knowledge")) {
                if (node.optString("limitId").equals(limitId)) {
                    kinds.add(node.optString("K_Type_Id"));
                }
            }
        } else {
            kinds.add(kTypeId);
        }
        List<JSONObject> pool = new ArrayList<>();
        for (JSONObject question : objects("questions")) {
            if (kinds.contains(question.optString("KTypeId"))) {
                pool.add(question);
            }
        }
        Collections.shuffle(pool, random);
        int count;
        try {
            count = Integer.parseInt(planCount);
        } catch (NumberFormatException e) {
            count = 20;
        }
        JSONArray out = new JSONArray();
        for (JSONObject question : pool.subList(0, Math.max(0, Math.min(count, pool.size())))) {
            out.put(examQuestion(question, question.optInt("Point"), "practice"));
        }
        return listOrZero(out);
    }

    private static JSONObject examQuestion(JSONObject question, int point, String examKey) throws JSONException {
        JSONObject out = pick(question, QUESTION_FIELDS);
        out.put("Point", point);
        out.put("examKey", examKey);
        return out;
    }

    /** The seed objects under key whose field equals value, cut down to the given fields. */
    private JSONArray select(String key, String field, String value, String[] fields) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject item : objects(key)) {
            if (item.optString(field).equals(value)) {
                out.put(pick(item, fields));
            }
        }
        return out;
    }

    private JSONObject find(String key, String field, String value) {
        for (JSONObject item : objects(key)) {
            if (item.optString(field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private List<JSONObject> objects(String key) {
        JSONArray array = data.optJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static JSONObject pick(JSONObject source, String... fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, source.opt(field));
        }
        return out;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String listOrZero(JSONArray array) {
        return array.length() == 0 ? "0" : array.toString();
    }
}
