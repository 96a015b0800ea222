/*
 * Plays qiniu's upload service only in part. An upload token is checked for its deadline, but
 * never for its signature or its scope. Every returned hash is an MD5 hex digest rather than the
 * SHA-1 based etag that qiniu computes.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 后端替身：代替 app 唯一的 HTTP 后端（http/HttpConfig 中的全部路径）、七牛的表单上传与分片上传、注册二维码中的公司地址
 * 和新版本 apk 的下载。只监听 127.0.0.1；状态在内存中，启动时从 seed.json 读入。
 * 短信验证码不发出，打印到控制台；坐席外呼不拨出，记录下来。
 * <p>
 * 启动：mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer [-Dkq360.port=8360]
 * app 指向它：-Dkq360.host=http://127.0.0.1:8360
 */
public class BackendServer {

    /** 返回格式：{"status":1,"msg":"...","data":...}，status 1 成功，-1 token 无效（app 提示 msg），0 其他失败 */
    private static final int OK = 1, FAIL = 0, TOKEN_ERROR = -1;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;
    private static String base;//http://127.0.0.1:端口

    private static JsonObject seed;
    private static final Map<String, String> tokens = new HashMap<>();//token -> 用户id
    private static final Map<String, String> smsCodes = new HashMap<>();//手机号 -> 验证码
    private static final Map<String, byte[]> files = new HashMap<>();//上传的文件，按名称
    private static final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();//七牛分片上传中的块，按 ctx
    private static final Map<String, JsonObject> divideRuns = new HashMap<>();//公司id -> 进行中的自动分单
    /** 坐席外呼记录 */
    private static final List<JsonObject> calls = new ArrayList<>();
    /** 上报的设备信息 */
    private static final List<JsonObject> devices = new ArrayList<>();
    private static final Random random = new Random();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("kq360.port", "8360"));
        start(port);
        System.out.println("[backend] listening on " + base + "  (app: -Dkq360.host=" + base + ")");
        for (JsonObject c : list(arr("companies"))) {
            System.out.println("[backend] registration QR code of " + s(c, "company_name") + ": " + base + "/Home/Company/qrcode?id=" + s(c, "id"));
        }
    }

    /** 启动（端口 0 取一个空闲端口），返回实际端口 */
    public static synchronized int start(int port) throws IOException {
        String seedPath = System.getProperty("kq360.seed", "stubs/backend/seed.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        //种子数据里的文件地址写作 {base}/files/...
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)
                .replace("{base}", base)).getAsJsonObject();
        tokens.clear();
        smsCodes.clear();
        files.clear();
        blocks.clear();
        divideRuns.clear();
        calls.clear();
        devices.clear();
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
        server.createContext("/", BackendServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** 短信替身最近发给该手机号的验证码 */
    public static synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** 坐席外呼替身记下的呼叫（不含 token） */
    public static synchronized List<JsonObject> calls() {
        return new ArrayList<>(calls);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().matches("/(mkblk|bput|mkfile)/.*")) {
                qiniuResumable(ex);
                return;
            }
            Req req = new Req(ex);
            synchronized (BackendServer.class) {
                String path = ex.getRequestURI().getPath();
                if (path.startsWith("/files/") || path.startsWith("/qiniu/")) {
                    byte[] data = files.get(path.substring(path.indexOf('/', 1) + 1));
                    send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
                } else if (path.startsWith("/download/")) {
                    send(ex, 200, "application/vnd.android.package-archive", apk());
                } else if (path.startsWith("/h5/")) {
                    JsonObject page = find(arr("h5info"), "apph5tag", path.substring(4));
                    String html = page == null ? "" : "<html><head><meta charset=\"utf-8\"><title>" + s(page, "apph5name")
                            + "</title></head><body>" + s(page, "html") + "</body></html>";
                    send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/") && req.files.containsKey("file")) {
                    qiniuUpload(ex, req);
                } else {
                    JsonObject res = route(path, req);
                    send(ex, res == null ? 404 : 200, "application/json; charset=utf-8",
                            res == null ? new byte[0] : GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject res(int status, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        //没有数据时为 null：app 用 Gson 解析失败的返回时，data 为对象或列表的 bean 都能解析
        o.add("data", data == null || "".equals(data) ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject ok(Object data) {
        return res(OK, "成功", data);
    }

    private static JsonObject fail(String msg) {
        return res(FAIL, msg, "");
    }

    /** 需要 token 的路径（app 调这些路径时都带 token） */
    private static boolean needsToken(String path) {
        return path.startsWith("/Home/Commissioncase/") || path.startsWith("/Home/Remember/")
                || path.startsWith("/Home/CommissionRepay/") || path.startsWith("/Home/ivr/") || path.startsWith("/Home/Message/")
                || path.matches("/Home/Users/(changePassword|resetPassword|changeUserInfo|authenticatedUser|getUserInfo|examineCollection)")
                || path.matches("/Home/Company/(getEntrustCompany|getCompanyCollections)");
    }

    private static JsonObject route(String path, Req p) throws Exception {
        JsonObject me = null;
        //消息服务（PullMessageService）不带 token 拉取，只得到发给所有人的消息
        if (needsToken(path) && !(path.equals("/Home/Message/getMessageList") && p.get("token").isEmpty())) {
            me = find(arr("users"), "id", tokens.get(p.get("token")));
            if (me == null) {
                return res(TOKEN_ERROR, "登录已失效，请重新登录", "");
            }
        }
        switch (path) {
            // ------------------------------------------------ 用户
            case "/Home/Users/login":
                return login(p);
            case "/Home/Users/registered":
                return registered(p);
            case "/Home/Users/forgetPassword": {
                JsonObject user = find(arr("users"), "mobile", p.get("mobile"));
                if (!codeOk(p.get("mobile"), p.get("verificationcode"))) return fail("验证码错误");
                if (user == null) return fail("该手机号未注册");
                user.addProperty("passwd", p.get("newpassword"));
                return ok("");
            }
            case "/Home/Users/changePassword":
                if (!p.get("oldpassword").equalsIgnoreCase(s(me, "passwd"))) return fail("旧密码错误");
                me.addProperty("passwd", p.get("newpassword"));
                return ok("");
            case "/Home/Users/resetPassword": {
                //主管给所选催收员设默认密码（明文传来，存其MD5），并记为公司默认密码
                if (!"2".equals(s(me, "user_type"))) return fail("没有权限");
                me.addProperty("collection_passwd", p.get("password"));
                for (String id : ids(p.get("collections"))) {
                    JsonObject user = collector(me, id);
                    if (user != null) user.addProperty("passwd", md5(p.get("password")));
                }
                return ok("");
            }
            case "/Home/Users/changeUserInfo":
                return changeUserInfo(me, p);
            case "/Home/Users/authenticatedUser": {
                List<String> urls = new ArrayList<>();
                for (String f : new String[]{"positiveidentitycard", "backidentitycard", "selfidentitycard"}) {
                    Part part = p.files.get(f);
                    if (part == null) return fail("请上传身份证照片");
                    urls.add(store(part));
                }
                me.addProperty("id_number", p.get("id_number"));
                me.addProperty("identity_imgs", String.join("|", urls));
                me.addProperty("auth_state", "3");//已提交，待主管审核
                return ok(userOut(me));
            }
            case "/Home/Users/getUserInfo": {
                JsonObject data = new JsonObject();
                JsonArray user = new JsonArray();
                user.add(userOut(me));
                data.add("user", user);
                return ok(data);
            }
            case "/Home/Users/examineCollection": {
                //1=通过加入申请，3=停用，4=启用
                if (!"2".equals(s(me, "user_type"))) return fail("没有权限");
                for (String id : ids(p.get("collections"))) {
                    JsonObject user = collector(me, id);
                    if (user == null) continue;
                    if ("1".equals(p.get("status"))) {
                        user.addProperty("user_state", "1");
                        user.addProperty("auth_state", "4");
                    } else if ("3".equals(p.get("status"))) {
                        user.addProperty("user_state", "0");
                    } else if ("4".equals(p.get("status"))) {
                        user.addProperty("user_state", "1");
                    }
                }
                return ok("");
            }
            // ------------------------------------------------ 短信
            case "/Home/Sms/sendSms":
                return sendSms(p);
            case "/Home/Sms/checkMobile":
                return codeOk(p.get("mobile"), p.get("verificationcode")) ? ok("") : fail("验证码错误");
            // ------------------------------------------------ 启动、版本
            case "/Home/Operaction/basicUrl": {
                JsonArray group = new JsonArray();
                for (JsonObject page : list(arr("h5info"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("apph5name", s(page, "apph5name"));
                    o.addProperty("apph5tag", s(page, "apph5tag"));
                    //帮助与反馈页的链接后面接用户 token（WebViewActivity），作为参数传给页面
                    o.addProperty("url", base + "/h5/" + s(page, "apph5tag") + ("help_feedback".equals(s(page, "apph5tag")) ? "?token=" : ""));
                    group.add(o);
                }
                JsonObject data = new JsonObject();
                JsonArray h5info = new JsonArray();
                h5info.add(group);
                data.add("h5info", h5info);
                return ok(data);
            }
            case "/Home/Operaction/getAppDeviceInfo":
                devices.add(GSON.toJsonTree(p.fields).getAsJsonObject());
                return ok("");
            case "/Home/BootPage/getBootPage":
                return ok(seed.get("bootPage"));
            case "/Home/Checkversion/checkversionNum": {
                //-Dkq360.version=版本名 可改报的最新版本（如 1.0.2 即不提示升级）
                JsonObject v = seed.getAsJsonObject("version");
                if (System.getProperty("kq360.version") != null) {
                    v.addProperty("versionname", System.getProperty("kq360.version"));
                    v.addProperty("versioncode", System.getProperty("kq360.version"));
                }
                if (compareVersion(s(v, "versionname"), p.get("versioncode")) <= 0) {
                    return res(OK, "当前版本是最新的", "");
                }
                JsonObject info = new JsonObject();
                info.addProperty("appdescription", s(v, "appdescription"));
                info.addProperty("apppath", base + "/download/" + s(v, "apk"));
                info.addProperty("versionname", s(v, "versionname"));
                info.addProperty("versioncode", s(v, "versioncode"));
                JsonObject data = new JsonObject();
                data.add("versioninfo", info);
                return ok(data);
            }
            // ------------------------------------------------ 消息
            case "/Home/Message/getMessageList":
                return messages(me, p);
            // ------------------------------------------------ 城市、公司
            case "/Home/Area/getCityList": {
                String parent = p.get("parent_id").isEmpty() ? "0" : p.get("parent_id");
                JsonArray data = new JsonArray();
                for (JsonObject c : list(arr("cities"))) {
                    if (parent.equals(s(c, "parent_id"))) data.add(pick(c, "id", "name"));
                }
                return ok(data);
            }
            case "/Home/Company/getCompanyList": {
                JsonArray companys = new JsonArray();
                for (JsonObject c : list(arr("companies"))) {
                    if (s(c, "company_name").contains(p.get("companyname"))) companys.add(pick(c, "id", "company_name"));
                }
                JsonObject data = new JsonObject();
                data.add("companys", companys);
                return ok(data);
            }
            case "/Home/Company/qrcode": {
                //注册二维码中的网址：返回公司名称与id
                JsonObject c = find(arr("companies"), "id", p.get("id"));
                return c == null ? fail("二维码无效") : ok(pick(c, "id", "company_name"));
            }
            case "/Home/Company/getEntrustCompany": {
                JsonArray companys = new JsonArray();
                for (JsonObject c : list(arr("entrustCompanies"))) {
                    if (s(c, "company_id").equals(s(me, "company_id"))) companys.add(pick(c, "agent_id", "client_company"));
                }
                JsonObject data = new JsonObject();
                data.add("companys", companys);
                return ok(data);
            }
            case "/Home/Company/getCompanyCollections": {
                //带 type 时只要可分案的（已启用）催收员，不带时为管理页要的全部
                JsonArray collections = new JsonArray();
                for (JsonObject u : list(arr("users"))) {
                    if ("6".equals(s(u, "user_type")) && s(u, "company_id").equals(s(me, "company_id"))
                            && (p.get("type").isEmpty() || "1".equals(s(u, "user_state")))) {
                        collections.add(userOut(u));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("collections", collections);
                return ok(data);
            }
            // ------------------------------------------------ 坐席电话
            case "/Home/ivr/bindSeat":
                if (!codeOk(p.get("phone"), p.get("verificationcode"))) return fail("验证码错误");
                me.addProperty("new_bind_phone", p.get("phone"));
                return ok("");
            case "/Home/ivr/seatcall": {
                JsonObject call = GSON.toJsonTree(p.fields).getAsJsonObject();
                call.remove("token");
                call.addProperty("time", System.currentTimeMillis() / 1000);
                calls.add(call);
                System.out.println("[backend] IVR call " + p.get("callNum") + " -> " + p.get("calledNum") + " (case " + p.get("caseId") + ")");
                return res(OK, "呼叫成功，请留意回拨电话", "");
            }
            // ------------------------------------------------ 委案
            case "/Home/Commissioncase/getCommissioncaseList":
                return caseList(me, p);
            case "/Home/Commissioncase/getCommissioncaseInfo": {
                JsonObject c = myCase(me, p.get("commission_case_id"));
                return c == null ? fail("案件不存在") : ok(caseDetail(c));
            }
            case "/Home/Commissioncase/getCommissioncaseStatus": {
                JsonObject data = new JsonObject();
                data.add("statuslist", seed.getAsJsonObject("caseStatus").get(p.get("type").isEmpty() ? "1" : p.get("type")));
                return ok(data);
            }
            case "/Home/Commissioncase/assignCommissionCollection": {
                JsonObject c = myCase(me, p.get("commission_case_id"));
                JsonObject collector = collector(me, p.get("collection"));
                if (!"2".equals(s(me, "user_type")) || c == null || collector == null) return fail("指派失败");
                c.addProperty("collection", s(collector, "id"));
                return ok("");
            }
            case "/Home/Commissioncase/autoCommissioncaseinfo":
                return ok(autoSplit(me));
            case "/Home/Commissioncase/divideAutoSubmit":
                return divideAutoSubmit(me, p);
            // ------------------------------------------------ 催记
            case "/Home/Remember/rememberObj": {
                JsonObject data = new JsonObject();
                data.add("rememberObj", seed.get("rememberObj"));
                return ok(data);
            }
            case "/Home/Remember/rememberStatus": {
                JsonObject data = new JsonObject();
                data.add("typelist", seed.getAsJsonObject("rememberStatus").get(p.get("type")));
                return ok(data);
            }
            case "/Home/Remember/addRemember":
                return addRemember(me, p);
            case "/Home/Remember/rememberList": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject r : list(arr("remembers"))) {
                    if ((p.get("commission_case_id").isEmpty() || p.get("commission_case_id").equals(s(r, "commission_case_id")))
                            && myCase(me, s(r, "commission_case_id")) != null) {
                        found.add(r);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("collections", olderPage(found, p));
                return ok(data);
            }
            case "/Home/Remember/editRemember": {
                JsonObject r = find(arr("remembers"), "id", p.get("id"));
                if (r == null || myCase(me, s(r, "commission_case_id")) == null) return fail("催记不存在");
                if (!p.get("img_path").isEmpty()) r.addProperty("img_path", p.get("img_path"));
                if (!p.get("sound_recording_path").isEmpty()) r.addProperty("sound_recording_path", p.get("sound_recording_path"));
                if (!p.get("video_path").isEmpty()) r.addProperty("video_attach", p.get("video_path"));
                return ok("");
            }
            // ------------------------------------------------ 还款
            case "/Home/CommissionRepay/getRepayList": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject r : list(arr("repays"))) {
                    JsonObject c = myCase(me, s(r, "commission_case_id"));
                    if (c != null && (p.get("commission_case_id").isEmpty() || p.get("commission_case_id").equals(s(c, "id")))) {
                        JsonObject o = r.deepCopy();
                        o.addProperty("collection_name", s(find(arr("users"), "id", s(c, "collection")), "chinese_name"));
                        found.add(o);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("commissionrepay", olderPage(found, p));
                return ok(data);
            }
            case "/Home/CommissionRepay/repayConfirmation": {
                //委托方确认还款：指定id的一条，或该案件全部待委托方确认的
                JsonObject c = myCase(me, p.get("commission_case_id"));
                if (!"1".equals(s(me, "user_type")) || c == null) return fail("没有权限");
                for (JsonObject r : list(arr("repays"))) {
                    if (s(r, "commission_case_id").equals(s(c, "id")) && "2".equals(s(r, "repay_status"))
                            && (p.get("id").isEmpty() || p.get("id").equals(s(r, "id")))) {
                        r.addProperty("repay_status", "1");
                    }
                }
                return ok("");
            }
            // ------------------------------------------------ 文件
            case "/Home/File/uploadFile": {
                Part part = p.files.get("upload");
                if (part == null) return fail("请选择文件");
                JsonObject data = new JsonObject();
                data.addProperty("file_path", store(part));
                return ok(data);
            }
            case "/Home/File/getQiniuInfo": {
                //带 token 时须是有效的登录（催收记录里补传时不带 token）
                if (!p.get("token").isEmpty() && !tokens.containsKey(p.get("token"))) return res(TOKEN_ERROR, "登录已失效，请重新登录", "");
                //上传凭证：ak:签名:base64(上传策略)，上传后的地址为 url + key
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", "kq360");
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                JsonObject data = new JsonObject();
                data.addProperty("token", "stand-in:" + UUID.randomUUID() + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8)));
                data.addProperty("url", base + "/qiniu/");
                return ok(data);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- 用户

    private static JsonObject login(Req p) {
        JsonObject user = null;
        for (JsonObject u : list(arr("users"))) {
            if (p.get("username").equals(s(u, "name")) || p.get("username").equals(s(u, "mobile"))) user = u;
        }
        if (user == null || !p.get("password").equalsIgnoreCase(s(user, "passwd"))) return fail("用户名或密码错误");
        if ("0".equals(s(user, "user_state"))) return fail("账号已停用，请联系主管");
        return ok(session(user));
    }

    /** 用户信息加上新的 token */
    private static JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "id"));
        user.addProperty("login_time", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject data = userOut(user);
        data.addProperty("token", token);
        return data;
    }

    private static JsonObject registered(Req p) {
        JsonObject company = find(arr("companies"), "id", p.get("puser_id"));
        if (!codeOk(p.get("mobile"), p.get("verificationcode"))) return fail("验证码错误");
        if (find(arr("users"), "mobile", p.get("mobile")) != null) return fail("该手机号已注册");
        if (company == null) return fail("请选择公司");
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId(arr("users")));
        user.addProperty("name", p.get("mobile"));
        user.addProperty("chinese_name", p.get("chinese_name"));
        user.addProperty("passwd", p.get("password"));
        user.addProperty("mobile", p.get("mobile"));
        user.addProperty("user_type", "6");
        user.addProperty("user_state", "2");//待主管审核
        user.addProperty("auth_state", "0");//未实名认证
        user.addProperty("company_id", s(company, "id"));
        user.addProperty("company_name", s(company, "company_name"));
        user.addProperty("puser_id", s(company, "id"));
        user.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        arr("users").add(user);
        return ok(session(user));
    }

    private static JsonObject changeUserInfo(JsonObject me, Req p) {
        if (!p.get("oldpassword").equalsIgnoreCase(s(me, "passwd"))) return fail("旧密码错误");
        boolean newMobile = !p.get("mobile").isEmpty() && !p.get("mobile").equals(s(me, "mobile"));
        if ((newMobile || !p.get("verificationcode").isEmpty()) && !codeOk(p.get("mobile"), p.get("verificationcode"))) {
            return fail("验证码错误");
        }
        me.addProperty("passwd", p.get("newpassword"));
        for (String k : new String[]{"mobile", "mail", "chinese_name"}) {
            if (!p.get(k).isEmpty()) me.addProperty(k, p.get(k));
        }
        if (!p.get("privinceid").isEmpty()) {
            me.addProperty("privinceid", p.get("privinceid"));
            me.addProperty("privince", s(find(arr("cities"), "id", p.get("privinceid")), "name"));
        }
        if (!p.get("cityid").isEmpty()) {
            me.addProperty("cityid", p.get("cityid"));
            me.addProperty("city", s(find(arr("cities"), "id", p.get("cityid")), "name"));
        }
        return ok("");
    }

    /** 对外的用户信息：去掉密码，带上公司名称 */
    private static JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("passwd");
        JsonObject company = find(arr("companies"), "id", s(u, "company_id"));
        if (company == null) company = find(arr("entrustCompanies"), "agent_id", s(u, "company_id"));
        if (company != null) o.addProperty("company_name", company.has("company_name") ? s(company, "company_name") : s(company, "client_company"));
        //没填的资料为空串，不缺字段
        for (String k : new String[]{"mail", "privince", "city"}) {
            if (!o.has(k)) o.addProperty(k, "");
        }
        return o;
    }

    /** 主管公司里的催收员 */
    private static JsonObject collector(JsonObject me, String id) {
        JsonObject u = find(arr("users"), "id", id);
        return u != null && "6".equals(s(u, "user_type")) && s(u, "company_id").equals(s(me, "company_id")) ? u : null;
    }

    // ---------------------------------------------------------------- 短信

    /** type 1=忘记密码（须已注册），3=注册（须未注册），2=修改资料，4=绑定坐席电话 */
    private static JsonObject sendSms(Req p) {
        String mobile = p.get("mobile");
        boolean registered = find(arr("users"), "mobile", mobile) != null;
        if ("1".equals(p.get("type")) && !registered) return fail("该手机号未注册");
        if ("3".equals(p.get("type")) && registered) return fail("该手机号已注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": verification code " + code);
        return res(OK, "发送成功", "");
    }

    private static boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    // ---------------------------------------------------------------- 消息

    /** type 0=系统消息，1=案件消息，2=系统通知；id 为上一页最后一条，limit 默认10，minute_number 为多少分钟以内 */
    private static JsonObject messages(JsonObject me, Req p) {
        long since = p.get("minute_number").isEmpty() ? 0 : System.currentTimeMillis() / 1000 - 60L * num(p.get("minute_number"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : list(arr("messages"))) {
            if (s(m, "type").equals(p.get("type")) && (s(m, "user_id").isEmpty() || s(m, "user_id").equals(s(me, "id")))
                    && num(s(m, "time")) >= since) {
                found.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("message", olderPage(found, p));
        return ok(data);
    }

    // ---------------------------------------------------------------- 委案

    /** 催收员看分给自己的案件，主管看本公司的，委托方看委托给其公司的 */
    private static boolean canSee(JsonObject me, JsonObject c) {
        switch (s(me, "user_type")) {
            case "6":
                return s(c, "collection").equals(s(me, "id"));
            case "2":
                return s(c, "company_id").equals(s(me, "company_id"));
            case "1":
                return s(c, "client_id").equals(s(me, "company_id"));
            default:
                return false;
        }
    }

    private static JsonObject myCase(JsonObject me, String id) {
        JsonObject c = find(arr("cases"), "id", id);
        return c != null && canSee(me, c) ? c : null;
    }

    private static JsonObject caseList(JsonObject me, Req p) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : list(arr("cases"))) {
            if (!canSee(me, c)) continue;
            if (!p.get("overdue_start_time").isEmpty() && num(s(c, "overdue_time")) < num(p.get("overdue_start_time"))) continue;
            if (!p.get("overdue_end_time").isEmpty() && num(s(c, "overdue_time")) > num(p.get("overdue_end_time"))) continue;
            if (!p.get("commission_min_total").isEmpty() && dec(s(c, "commission_total")) < dec(p.get("commission_min_total"))) continue;
            if (!p.get("commission_max_total").isEmpty() && dec(s(c, "commission_total")) > dec(p.get("commission_max_total"))) continue;
            //城市以名称（筛选里的“省-市”）或id传来
            if (!p.get("province_id").isEmpty() && !p.get("province_id").equals(s(c, "province")) && !p.get("province_id").equals(s(c, "province_id"))) continue;
            if (!p.get("city_id").isEmpty() && !p.get("city_id").equals(s(c, "city")) && !p.get("city_id").equals(s(c, "city_id"))) continue;
            //距上次跟进至少 follow_up 天
            if (!p.get("follow_up").isEmpty() && now - num(s(c, "last_collection_time")) < 86400L * num(p.get("follow_up"))) continue;
            String q = p.get("searchcontent");
            if (!q.isEmpty() && !(s(c, "debtor_name").contains(q) || s(c, "debtor_card").contains(q) || s(c, "debtor_telephone1").contains(q))) continue;
            if (!p.get("collection").isEmpty() && !ids(p.get("collection")).contains(s(c, "collection"))) continue;
            if (!p.get("entrusted_company").isEmpty() && !ids(p.get("entrusted_company")).contains(s(c, "client_id"))) continue;
            if (!p.get("committee_status").isEmpty() && !ids(p.get("committee_status")).contains(s(c, "collection_status"))) continue;
            found.add(c);
        }
        if (!p.get("order").isEmpty()) {
            final String key = "end_time".equals(p.get("order")) ? "case_end_time" : p.get("order");
            Comparator<JsonObject> order = Comparator.comparingLong(c -> num(s(c, key)));
            found.sort("ASC".equalsIgnoreCase(p.get("order_type")) ? order : order.reversed());
        }
        int page = Math.max(1, (int) num(p.get("page")));
        int limit = p.get("limit").isEmpty() ? 10 : (int) num(p.get("limit"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            out.add(caseOut(found.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page + 1);//下一页
        data.add("commissioncase", out);
        return ok(data);
    }

    /** 列表项：案件加上催收员姓名、还款笔数与待委托方确认的还款 */
    private static JsonObject caseOut(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("Collection", s(c, "collection"));
        o.addProperty("collection_name", s(find(arr("users"), "id", s(c, "collection")), "chinese_name"));
        JsonArray repaylist = new JsonArray();
        int all = 0;
        for (JsonObject r : list(arr("repays"))) {
            if (!s(r, "commission_case_id").equals(s(c, "id"))) continue;
            all++;
            if ("2".equals(s(r, "repay_status"))) repaylist.add(pick(r, "id", "repay_sum", "commission_case_id"));
        }
        o.addProperty("commission_num", all);
        o.addProperty("notcommission_num", repaylist.size());
        o.add("repaylist", repaylist);
        return o;
    }

    private static final String[][] DETAIL = {
            {"basicInformation", "debtor_name", "debtor_card", "debtor_age", "debtor_marry", "debtor_telephone2", "home_address", "residence_address"},
            {"overdueInformation", "bank_account", "open_account_branch", "contract_amount", "remain_principal", "overdue_time", "not_settled",
                    "not_settled_num", "loan_period", "mortgage_type", "product_type"},
            {"contactInformation", "company", "company_address", "company_telephone", "school_name", "school_address"},
            {"socialInformation", "related_contact_name1", "related_contact_relationship1", "related_contact_telephone1",
                    "related_contact_name2", "related_contact_relationship2", "related_contact_telephone2",
                    "related_contact_name3", "related_contact_relationship3", "related_contact_telephone3",
                    "related_contact_name4", "related_contact_relationship4", "related_contact_telephone4"},
            {"remarksInformation", "remark"},
            {"clientInformation", "collection_time", "client_company", "collection_rate"},
            {"committeeAnnex", "attach_list"}};

    /** 案件详情：按分组取出案件字段，新增号码/地址取自催记 */
    private static JsonObject caseDetail(JsonObject c) {
        JsonObject data = new JsonObject();
        for (String[] group : DETAIL) {
            JsonObject g = new JsonObject();
            for (int i = 1; i < group.length; i++) g.addProperty(group[i], s(c, group[i]));
            data.add(group[0], g);
        }
        data.getAsJsonObject("clientInformation").addProperty("commpany_id", s(c, "company_id"));
        JsonArray mobiles = new JsonArray(), addresses = new JsonArray();
        for (JsonObject r : list(arr("remembers"))) {
            if (!s(r, "commission_case_id").equals(s(c, "id"))) continue;
            if (!s(r, "obligor_new_mobile").isEmpty()) mobiles.add(s(r, "obligor_new_mobile"));
            if (!s(r, "obligor_new_address").isEmpty()) addresses.add(s(r, "obligor_new_address"));
        }
        data.getAsJsonObject("socialInformation").add("obligorNewMobile", mobiles);
        data.getAsJsonObject("contactInformation").add("obligorNewAddress", addresses);
        return data;
    }

    // ---------------------------------------------------------------- 自动分单

    /** 本公司的分单设置：基本设置加每个催收员的规则 */
    private static JsonObject autoSplit(JsonObject me) {
        JsonObject all = seed.getAsJsonObject("autoSplit");
        if (!all.has(s(me, "company_id"))) {
            JsonObject basic = new JsonObject();
            basic.addProperty("minimum_amount_end", "0");
            basic.addProperty("priority", "2");
            basic.addProperty("collection_status", "1");
            basic.addProperty("client_id", "0");
            JsonObject settings = new JsonObject();
            settings.add("basicInfo", basic);
            settings.add("collectionlist", new JsonArray());
            all.add(s(me, "company_id"), settings);
        }
        JsonObject settings = all.getAsJsonObject(s(me, "company_id"));
        //每个在职催收员都有一条规则
        for (JsonObject u : list(arr("users"))) {
            if (collector(me, s(u, "id")) != null && "1".equals(s(u, "user_state"))
                    && find(settings.getAsJsonArray("collectionlist"), "collection_id", s(u, "id")) == null) {
                JsonObject rule = new JsonObject();
                rule.addProperty("collection_id", s(u, "id"));
                rule.addProperty("on_duty", "0");
                settings.getAsJsonArray("collectionlist").add(rule);
            }
        }
        JsonObject basic = settings.getAsJsonObject("basicInfo");
        for (JsonObject rule : list(settings.getAsJsonArray("collectionlist"))) {
            rule.addProperty("collection_name", s(find(arr("users"), "id", s(rule, "collection_id")), "chinese_name"));
        }
        basic.addProperty("company_name", s(find(arr("entrustCompanies"), "agent_id", s(basic, "client_id")), "client_company"));
        basic.addProperty("collection_status_name", s(find(seed.getAsJsonObject("caseStatus").getAsJsonArray("2"), "id", s(basic, "collection_status")), "name"));
        return settings;
    }

    /**
     * 分页执行自动分单。第一页带 collectionList（DivideAutoSubmitRequest 的JSON）：保存设置，选出待分的案件
     * （未分单、不低于最低金额、属于所选委托公司）；之后每页分 5 件，依次轮给开启的催收员（逾期天数在其范围内、未到其最大数量）。
     */
    private static JsonObject divideAutoSubmit(JsonObject me, Req p) {
        if (!"2".equals(s(me, "user_type"))) return fail("没有权限");
        String company = s(me, "company_id");
        if (!p.get("collectionList").isEmpty()) {
            JsonObject request = JsonParser.parseString(p.get("collectionList")).getAsJsonObject();
            JsonObject settings = autoSplit(me);
            JsonObject basic = settings.getAsJsonObject("basicInfo");
            for (String k : new String[]{"minimum_amount_end", "priority", "collection_status", "client_id"}) {
                basic.addProperty(k, s(request, k));
            }
            JsonArray rules = new JsonArray();
            for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("divide").entrySet()) {
                JsonObject rule = find(settings.getAsJsonArray("collectionlist"), "collection_id", e.getKey());
                rule = rule == null ? new JsonObject() : rule;
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) rule.add(f.getKey(), f.getValue());
                if (!e.getValue().getAsJsonObject().has("on_duty")) rule.addProperty("on_duty", "0");
                rules.add(rule);
            }
            settings.add("collectionlist", rules);
            JsonArray pending = new JsonArray();
            for (JsonObject c : list(arr("cases"))) {
                if (s(c, "company_id").equals(company) && s(c, "collection").isEmpty()
                        && dec(s(c, "commission_total")) >= dec(s(basic, "minimum_amount_end"))
                        && ("0".equals(s(basic, "client_id")) || s(basic, "client_id").isEmpty() || s(basic, "client_id").equals(s(c, "client_id")))) {
                    pending.add(s(c, "id"));
                }
            }
            JsonObject run = new JsonObject();
            run.add("pending", pending);
            run.addProperty("next", 0);
            run.addProperty("turn", 0);
            divideRuns.put(company, run);
        }
        JsonObject run = divideRuns.get(company);
        if (run == null) return fail("请重新提交分单设置");
        JsonArray pending = run.getAsJsonArray("pending");
        List<JsonObject> rules = new ArrayList<>();
        for (JsonObject rule : list(autoSplit(me).getAsJsonArray("collectionlist"))) {
            if (!"0".equals(s(rule, "on_duty")) && collector(me, s(rule, "collection_id")) != null) rules.add(rule);
        }
        int next = run.get("next").getAsInt(), turn = run.get("turn").getAsInt();
        for (int done = 0; next < pending.size() && done < 5; next++, done++) {
            JsonObject c = find(arr("cases"), "id", pending.get(next).getAsString());
            for (int tried = 0; tried < rules.size(); tried++) {
                JsonObject rule = rules.get((turn + tried) % rules.size());
                long overdue = num(s(c, "overdue_time"));
                boolean inRange = (s(rule, "overdue_start").isEmpty() || overdue >= num(s(rule, "overdue_start")))
                        && (s(rule, "overdue_end").isEmpty() || overdue <= num(s(rule, "overdue_end")));
                if (inRange && (num(s(rule, "max_num")) == 0 || casesOf(s(rule, "collection_id")) < num(s(rule, "max_num")))) {
                    c.addProperty("collection", s(rule, "collection_id"));
                    turn = (turn + tried + 1) % rules.size();
                    break;
                }
            }
        }
        run.addProperty("next", next);
        run.addProperty("turn", turn);
        JsonObject data = new JsonObject();
        data.addProperty("count", pending.size());
        data.addProperty("page", next / 5 + 1);
        data.addProperty("pageStart", next);
        data.addProperty("percent", pending.size() == 0 ? 100 : next * 100 / pending.size());
        data.addProperty("code", next < pending.size() ? -1 : 0);
        if (next >= pending.size()) divideRuns.remove(company);
        return ok(data);
    }

    private static int casesOf(String collector) {
        int n = 0;
        for (JsonObject c : list(arr("cases"))) if (s(c, "collection").equals(collector)) n++;
        return n;
    }

    // ---------------------------------------------------------------- 催记

    private static JsonObject addRemember(JsonObject me, Req p) {
        JsonObject c = myCase(me, p.get("commission_case_id"));
        if (!"6".equals(s(me, "user_type")) || c == null) return fail("案件不存在");
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId(arr("remembers")));
        for (String k : new String[]{"commission_case_id", "collection_type", "collection_time", "collection_phone", "collection_dx",
                "collection_dx_remark", "repay_wish", "ptp_money", "ptp_time", "obligor_new_mobile", "obligor_new_address",
                "collection_remark", "next_time", "next_type", "wx_location", "img_path", "sound_recording_path"}) {
            r.addProperty(k, p.get(k));
        }
        //外访催记不带催收时间，服务器记下收到的时间
        if (p.get("collection_time").isEmpty()) r.addProperty("collection_time", String.valueOf(System.currentTimeMillis() / 1000));
        r.addProperty("video_attach", p.get("video_path"));
        r.addProperty("user_id", s(me, "id"));
        r.addProperty("collection_user", s(me, "chinese_name"));
        r.addProperty("repay_wish_value", s(find(seed.getAsJsonObject("rememberStatus").getAsJsonArray(p.get("collection_type")), "id", p.get("repay_wish")), "name"));
        arr("remembers").add(r);
        //案件的跟进情况随之更新
        c.addProperty("last_collection_time", s(r, "collection_time"));
        c.addProperty("next_time", p.get("next_time"));
        String count = "2".equals(p.get("collection_type")) ? "out_collection_nums" : "tel_collection_nums";
        c.addProperty(count, String.valueOf(num(s(c, count)) + 1));
        for (String[] k : new String[][]{{"obligorNewMobile", "obligor_new_mobile"}, {"obligorNewAddress", "obligor_new_address"}}) {
            if (!p.get(k[1]).isEmpty()) c.addProperty(k[0], s(c, k[0]).isEmpty() ? p.get(k[1]) : s(c, k[0]) + "," + p.get(k[1]));
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", r.get("id").getAsInt());
        return ok(data);
    }

    // ---------------------------------------------------------------- 文件

    /** 存下上传的文件，返回其地址 */
    private static String store(Part part) {
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + part.filename.replaceAll("[^A-Za-z0-9._-]", "");
        files.put(name, part.data);
        return base + "/files/" + name;
    }

    /** 七牛表单上传的替身：校验凭证，按 key 存下文件，返回 {"key","hash"} */
    private static void qiniuUpload(HttpExchange ex, Req p) throws IOException {
        String[] token = p.get("token").split(":");
        JsonObject body = new JsonObject();
        int code = 200;
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new IllegalStateException("expired");
            // With no key, the file is stored under a random UUID, whereas qiniu names it by its
            // hash.
            String key = p.get("key").isEmpty() ? UUID.randomUUID().toString() : p.get("key");
            files.put(key, p.files.get("file").data);
            body.addProperty("key", key);
            body.addProperty("hash", md5Hex(p.files.get("file").data));
        } catch (RuntimeException e) {
            code = 401;
            body.addProperty("error", "bad token");
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        send(ex, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 七牛分片上传（大于 4M 的文件）的替身：mkblk/块大小 开始一块、bput/ctx/偏移 续传，数据按 ctx 累积，返回 ctx 和这一片的 crc32；
     * mkfile/文件大小/.../key/base64(key) 的正文是各块的 ctx，按顺序拼成文件，按 key 存下，返回 {"key","hash"}
     */
    private static void qiniuResumable(HttpExchange ex) throws IOException {
        byte[] body = Req.readAll(ex.getRequestBody());
        String[] seg = ex.getRequestURI().getPath().split("/");
        String[] token = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replace("UpToken ", "").split(":");
        JsonObject res = new JsonObject();
        int code = 200;
        synchronized (BackendServer.class) {
            try {
                JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
                if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new IllegalStateException("expired");
                if (!"mkfile".equals(seg[1])) {
                    // The block size in the mkblk path and the offset in the bput path are never
                    // read, and a block keeps one ctx for all its chunks. Qiniu checks the offset
                    // and answers each chunk with a fresh ctx.
                    String ctx = "mkblk".equals(seg[1]) ? UUID.randomUUID().toString() : seg[2];
                    ByteArrayOutputStream block = blocks.computeIfAbsent(ctx, k -> new ByteArrayOutputStream());
                    block.write(body);
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(body);
                    res.addProperty("ctx", ctx);
                    res.addProperty("crc32", crc.getValue());
                    res.addProperty("offset", block.size());
                } else {
                    ByteArrayOutputStream file = new ByteArrayOutputStream();
                    // The file size given in the mkfile path is never compared with the joined
                    // blocks, which qiniu does compare.
                    for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) file.write(blocks.remove(ctx.trim()).toByteArray());
                    // As in the form upload, a missing key gives a random UUID, where qiniu would
                    // use the file's hash.
                    String key = UUID.randomUUID().toString();
                    for (int i = 3; i + 1 < seg.length; i++) {
                        if ("key".equals(seg[i])) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                    }
                    files.put(key, file.toByteArray());
                    res.addProperty("key", key);
                    res.addProperty("hash", md5Hex(file.toByteArray()));
                }
            } catch (RuntimeException e) {
                code = 401;
                res = new JsonObject();
                res.addProperty("error", "bad token or context");
            }
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        send(ex, code, "application/json", res.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 新版本的 apk：一个小 zip */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.fenrania.kq360\" android:versionName=\""
                    + s(seed.getAsJsonObject("version"), "versionname") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 工具

    private static JsonArray arr(String name) {
        return seed.getAsJsonArray(name);
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list(a)) if (value.equals(s(o, key))) return o;
        return null;
    }

    /** 字段的字符串值，没有为 "" */
    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, o.get(k));
        return r;
    }

    /** 按 id 倒序，取 id 小于参数 id（上一页最后一条）的 limit（默认10）条 */
    private static JsonArray olderPage(List<JsonObject> found, Req p) {
        found.sort(Comparator.comparingLong((JsonObject o) -> num(s(o, "id"))).reversed());
        int limit = p.get("limit").isEmpty() ? 10 : (int) num(p.get("limit"));
        JsonArray out = new JsonArray();
        for (JsonObject o : found) {
            if (out.size() < limit && (p.get("id").isEmpty() || num(s(o, "id")) < num(p.get("id")))) out.add(o);
        }
        return out;
    }

    private static String nextId(JsonArray a) {
        long max = 0;
        for (JsonObject o : list(a)) max = Math.max(max, num(s(o, "id")));
        return String.valueOf(max + 1);
    }

    private static List<String> ids(String commaList) {
        List<String> l = new ArrayList<>();
        for (String id : commaList.split(",")) if (!id.trim().isEmpty()) l.add(id.trim());
        return l;
    }

    private static long num(String v) {
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double dec(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 比较 1.0.2 与 1.1.0 这样的版本名 */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    /** 与 app 相同的密码摘要：MD5 的32位小写十六进制 */
    public static String md5(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 请求参数

    static class Part {
        String filename = "";
        byte[] data;
    }

    /** 请求参数：查询串、表单（urlencoded）和 multipart 的字段与文件 */
    static class Req {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headStart = start + delimiter.length + 2;//跳过 \r\n
                int end = indexOf(body, delimiter, headStart);
                if (end < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                if (headEnd < 0 || headEnd > end) break;
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end - 2);//去掉结尾的 \r\n
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                if (filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.data = data;
                    files.put(name, part);
                } else if (name != null) {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
                start = end;
            }
        }

        private static String attribute(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
