package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in of the app's REST server for runs and tests on this machine (not the real service).
 * Every endpoint of ApiHttp.Http answers at its path. Requests are the
 * {"baseInfo":{"appKey","userDid"},"params":{...}} envelope of ApiHttp.toRequestJsonBody; answers
 * are {"code","msg","data"}: 1001 success, 1002 failure with the reason in data.msg (data.code 2005
 * when there is no certificate), 1009 for a missing or unknown userDid. Users, SMS codes,
 * certificates and QR logins live in memory; content comes from /stubserver/server-data.json.
 * GET /images/<name> serves the PNG files of /stubserver/images/ that the data file names.
 * The SMS gateway is this server's output: each code is printed as "[SMS] phone 验证码 code".
 * The certificate review takes the milliseconds of the system property stubserver.certReviewMillis.
 */
public class StubApiServer {

    private static final long DAY = 24L * 3600 * 1000;
    private static final long SMS_TTL = 5 * 60 * 1000;
    private static final long RESET_PIN_TTL = 10 * 60 * 1000;
    private static final String ISSUER = "国家政务数字证书中心";
    /** Paths whose data is a list or a number: their error answers carry no data object. */
    private static final Set<String> NO_ERROR_DATA = new HashSet<>(Arrays.asList(
            "qrcode/getCertList", "auth/countUnGrantedByMe"));

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Function<Request, JsonElement>> mEndpoints = new HashMap<>();
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, User> mUsersByPhone = new HashMap<>();
    private final Map<String, String[]> mSmsCodes = new HashMap<>();
    private final Map<String, String> mOpcodes = new HashMap<>();
    private final Map<String, User> mFingers = new HashMap<>();
    private final Map<String, String[]> mSalts = new HashMap<>();
    private final Set<String> mUsedSocketKeys = new HashSet<>();

    private static class User {
        String did, phone, pwd, name, idcard;
        long verifiedAt;
        Cert cert;
    }

    private static class Cert {
        String pin, certSn;
        long issuedAt;
    }

    /** A 1002 / 1009 answer. */
    private static class Fail extends RuntimeException {
        final int code, innerCode;

        Fail(int code, String msg, int innerCode) {
            super(msg);
            this.code = code;
            this.innerCode = innerCode;
        }
    }

    private class Request {
        JsonObject params;
        String userDid;

        String param(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        User user() {
            User user = userDid == null ? null : mUsers.get(userDid);
            if (user == null) throw new Fail(1009, "登录已失效，请重新登录", 0);
            return user;
        }
    }

    private StubApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Image URLs of the data file name 127.0.0.1 without a port; they point at this server.
        String data = new String(resource("server-data.json"), StandardCharsets.UTF_8);
        mData = new JsonParser().parse(data.replace("http://127.0.0.1/images/", getUrl() + "images/")).getAsJsonObject();
        registerEndpoints();
        mServer.createContext("/", this::handle);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stubserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubApiServer start(int port) throws IOException {
        StubApiServer server = new StubApiServer(port);
        server.mServer.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8016);
        System.out.println("StubApiServer " + server.getUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("images/")) {
            byte[] image = resource(path);
            send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            return;
        }
        Function<Request, JsonElement> endpoint = mEndpoints.get(path);
        JsonObject answer = new JsonObject();
        int status = 200;
        if (endpoint == null) {
            status = 404;
            answer.addProperty("code", 404);
            answer.addProperty("msg", "接口不存在: /" + path);
            answer.addProperty("error", "Not Found");
        } else {
            try {
                JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject envelope = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                Request request = new Request();
                request.params = envelope.has("params") ? envelope.getAsJsonObject("params") : new JsonObject();
                JsonObject baseInfo = envelope.getAsJsonObject("baseInfo");
                if (baseInfo != null && baseInfo.has("userDid")) request.userDid = baseInfo.get("userDid").getAsString();
                JsonElement data = endpoint.apply(request);
                String msg = data.isJsonObject() && data.getAsJsonObject().has("msg")
                        ? data.getAsJsonObject().get("msg").getAsString() : "成功";
                answer.addProperty("code", 1001);
                answer.addProperty("msg", msg);
                answer.add("data", data);
            } catch (Fail fail) {
                answer.addProperty("code", fail.code);
                answer.addProperty("msg", fail.getMessage());
                if (!NO_ERROR_DATA.contains(path)) {
                    JsonObject data = obj("msg", fail.getMessage());
                    if (fail.innerCode != 0) data.addProperty("code", fail.innerCode);
                    answer.add("data", data);
                }
            } catch (RuntimeException e) {
                status = 400;
                answer.addProperty("code", 400);
                answer.addProperty("msg", "请求格式错误");
                answer.addProperty("error", String.valueOf(e.getMessage()));
            }
        }
        send(exchange, status, "application/json;charset=UTF-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void registerEndpoints() {
        // 短信与账号
        mEndpoints.put("sms/sendSms", this::sendSms);
        mEndpoints.put("sms/chkSms", r -> {
            User user = mUsersByPhone.get(r.param("userTel"));
            if (user == null) throw fail("该手机号未注册");
            useSmsCode(r.param("userTel"), r.param("verifyCode"));
            return obj("opcode", newOpcode(user));
        });
        mEndpoints.put("urac/registBySmsCode", this::registBySmsCode);
        mEndpoints.put("urac/setPassword", r -> {
            String phone = mOpcodes.get(String.valueOf(r.param("opcode")));
            if (phone == null || !phone.equals(r.param("userTel"))) throw fail("操作已失效，请重新验证手机号");
            if (isEmpty(r.param("pwd"))) throw fail("请输入密码");
            mOpcodes.remove(r.param("opcode"));
            mUsersByPhone.get(phone).pwd = r.param("pwd");
            return obj("msg", "密码设置成功");
        });
        mEndpoints.put("urac/loginByPwd", r -> {
            User user = mUsersByPhone.get(r.param("userTel"));
            if (user == null) throw fail("该手机号未注册");
            if (user.pwd == null) throw fail("未设置密码，请使用验证码登录");
            if (!user.pwd.equals(r.param("pwd"))) throw fail("手机号或密码错误");
            return obj("userDid", user.did, "status", "1");
        });
        mEndpoints.put("urac/isSetPassword", r -> obj("isSetPassword", r.user().pwd == null ? "0" : "1"));
        mEndpoints.put("urac/setUserFinger", r -> {
            String fingerId = newToken();
            mFingers.put(fingerId, r.user());
            return obj("fingerId", fingerId);
        });
        mEndpoints.put("urac/loginByFinger", r -> {
            User user = mFingers.get(String.valueOf(r.param("fingerId")));
            if (user == null) throw fail("指纹信息已失效，请重新开启指纹登录");
            return obj("userDid", user.did, "status", "1");
        });
        mEndpoints.put("urin/getAuth1ByDidForAuthApp", r -> userInfo(r.user(), false));
        mEndpoints.put("urin/getAuth3ByDidForAuthApp", r -> userInfo(r.user(), true));
        mEndpoints.put("IdentityVerification/identityVerification", this::identityVerification);

        // 数字证书
        mEndpoints.put("cert/getCertStatus/v2", r -> certStatus(r.user()));
        mEndpoints.put("cert/getCertStatus/v3", r -> certStatus(r.user()));
        mEndpoints.put("cert/certReq", this::certReq);
        mEndpoints.put("cert/checkPin", r -> {
            if (!cert(r.user()).pin.equals(r.param("pin"))) throw fail("口令错误");
            return obj("msg", "口令正确");
        });
        mEndpoints.put("cert/updatePin", r -> {
            Cert cert = cert(r.user());
            if (!cert.pin.equals(r.param("oldPin"))) throw fail("原口令错误");
            cert.pin = checkedPin(r.param("newPin"));
            return obj("msg", "口令修改成功");
        });
        mEndpoints.put("cert/certReSetPin", r -> {
            User user = r.user();
            Cert cert = cert(user);
            if (System.currentTimeMillis() - user.verifiedAt > RESET_PIN_TTL) throw fail("请先完成身份核验");
            cert.pin = checkedPin(r.param("pin"));
            user.verifiedAt = 0;
            return obj("msg", "口令重置成功");
        });

        // 扫码登录
        mEndpoints.put("qrcode/qrAnalysis", this::qrAnalysis);
        mEndpoints.put("qrcode/getCertList", r -> {
            User user = r.user();
            JsonArray list = new JsonArray();
            if (isIssued(user.cert)) list.add(obj("name", user.name, "certType", "1", "did", user.did));
            return list;
        });
        mEndpoints.put("qrcode/qrConfirm/v3", this::qrConfirm);

        // 内容
        mEndpoints.put("home/getBannerList", r -> mData.get("banners"));
        mEndpoints.put("home/getAnnouncementList", r -> mData.get("announcements"));
        mEndpoints.put("home/getGovernmentInformationList", this::articles);
        mEndpoints.put("auth/menu", r -> mData.get("authMenu"));
        mEndpoints.put("auth/listGrantFaq", r -> mData.get("grantFaq"));
        mEndpoints.put("auth/countUnGrantedByMe", this::countUnGrantedByMe);
        mEndpoints.put("declaration/getDeclarationMenu", r -> withChildren(menuTree(r.param("serviceGoal"))));
        mEndpoints.put("declaration/getDeclarationMenuByPid", r -> {
            JsonObject node = findNode(menuTree(r.param("serviceGoal")), r.param("pid"));
            return withChildren(node == null ? new JsonArray() : node.getAsJsonArray("childrenNode"));
        });
        mEndpoints.put("declaration/getCommissionOffice", this::commissionOffices);
        mEndpoints.put("declaration/getTemplatByCommissionId", this::templates);
    }

    private JsonElement sendSms(Request r) {
        String phone = r.param("userTel");
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL)});
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return obj("msg", "验证码已发送");
    }

    /** Checks the code sent to the phone and uses it up. */
    private void useSmsCode(String phone, String code) {
        String[] sent = mSmsCodes.get(phone);
        if (isEmpty(code)) throw fail("请输入验证码");
        if (sent == null) throw fail("请先获取验证码");
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            mSmsCodes.remove(phone);
            throw fail("验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) throw fail("验证码错误");
        mSmsCodes.remove(phone);
    }

    private JsonElement registBySmsCode(Request r) {
        String phone = r.param("userTel");
        useSmsCode(phone, r.param("verifyCode"));
        User user = mUsersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.did = "did:gov:" + newToken();
            user.phone = phone;
            mUsers.put(user.did, user);
            mUsersByPhone.put(phone, user);
        }
        return obj("userDid", user.did, "status", "1", "opcode", user.pwd == null ? newOpcode(user) : null);
    }

    private JsonElement userInfo(User user, boolean withIdcard) {
        return obj("phoneNum", user.phone, "name", user.name, "nickName", user.name,
                "idcardNum", withIdcard ? user.idcard : null);
    }

    private JsonElement identityVerification(Request r) {
        User user = r.user();
        String idcard = r.param("idcard"), name = r.param("name"), video = r.param("video");
        if (!isIdcardNum(idcard)) throw fail("身份证号码不正确");
        if (isEmpty(name)) throw fail("请输入姓名");
        if (isEmpty(video)) throw fail("请录制人脸视频");
        byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(video.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw fail("视频数据无法识别");
        }
        if (decoded.length == 0) throw fail("请录制人脸视频");
        if (user.idcard != null && !(user.idcard.equalsIgnoreCase(idcard) && user.name.equals(name))) {
            throw fail("身份信息与实名信息不一致");
        }
        user.idcard = idcard.toUpperCase();
        user.name = name;
        user.verifiedAt = System.currentTimeMillis();
        return obj("opcode", newToken());
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean isIdcardNum(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (number.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    private JsonElement certStatus(User user) {
        Cert cert = user.cert;
        if (cert == null) {
            if (user.idcard == null) throw new Fail(1002, "未申领数字证书", 2005);
            return obj("certStatus", "1");
        }
        if (!isIssued(cert)) return obj("certStatus", "2");
        return obj("certStatus", "3", "certSn", cert.certSn, "certIssuer", ISSUER, "certAlg", "SM2",
                "startTime", format(cert.issuedAt), "endTime", format(cert.issuedAt + 365 * DAY),
                "validity", "365");
    }

    private JsonElement certReq(Request r) {
        User user = r.user();
        if (user.idcard == null) throw fail("请先完成实名认证");
        if (user.cert != null) throw fail(isIssued(user.cert) ? "数字证书已签发" : "数字证书正在审核中");
        Cert cert = new Cert();
        cert.pin = checkedPin(r.param("pin"));
        cert.certSn = newToken().toUpperCase();
        cert.issuedAt = System.currentTimeMillis() + Long.getLong("stubserver.certReviewMillis", 3000);
        user.cert = cert;
        return obj("certToken", newToken());
    }

    private Cert cert(User user) {
        if (user.cert == null) throw new Fail(1002, "未申领数字证书", 2005);
        return user.cert;
    }

    private static boolean isIssued(Cert cert) {
        return cert != null && System.currentTimeMillis() >= cert.issuedAt;
    }

    private String checkedPin(String pin) {
        if (pin == null || !pin.matches("\\d{6}")) throw fail("口令须为6位数字");
        return pin;
    }

    private JsonElement qrAnalysis(Request r) {
        User user = r.user();
        String socketKey = String.valueOf(r.param("socketKey"));
        JsonObject login = mData.getAsJsonObject("qrLogins").getAsJsonObject(socketKey);
        if (login == null || mUsedSocketKeys.contains(socketKey)) throw fail("二维码已失效");
        String salt = newToken();
        mSalts.put(salt, new String[]{socketKey, user.did});
        JsonObject data = obj("salt", salt);
        data.add("biz", obj("opt", login.get("opt").getAsString(), "bizName", login.get("bizName").getAsString()));
        return data;
    }

    private JsonElement qrConfirm(Request r) {
        User user = r.user();
        String[] salted = mSalts.get(String.valueOf(r.param("salt")));
        if (salted == null || !salted[1].equals(user.did) || mUsedSocketKeys.contains(salted[0])) {
            throw fail("二维码已失效，请重新扫码");
        }
        if (!user.did.equals(r.param("did")) || !isIssued(user.cert)) throw fail("所选证书不可用");
        if ("1".equals(r.param("certType")) && !user.cert.pin.equals(r.param("pin"))) throw fail("口令错误");
        mSalts.remove(r.param("salt"));
        mUsedSocketKeys.add(salted[0]);
        return obj("msg", "授权成功");
    }

    private JsonElement articles(Request r) {
        String type = r.param("type");
        int pageNum = Math.max(1, parseInt(r.param("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(r.param("pageSize"), 10));
        JsonArray matching = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("articles")) {
            JsonElement articleType = e.getAsJsonObject().get("type");
            if (type == null || "0".equals(type) || articleType != null && type.equals(articleType.getAsString())) {
                matching.add(e);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(matching.size(), pageNum * pageSize); i++) {
            page.add(matching.get(i));
        }
        return page;
    }

    /** Counts the pending authorizations whose grantor is the person in the params. */
    private JsonElement countUnGrantedByMe(Request r) {
        r.user();
        int count = 0;
        for (JsonElement e : mData.getAsJsonArray("pendingGrants")) {
            JsonObject grant = e.getAsJsonObject();
            boolean byIdcard = r.param("idcardNum") != null
                    && r.param("idcardNum").equalsIgnoreCase(grant.get("idcardNum").getAsString())
                    && grant.get("name").getAsString().equals(r.param("name"));
            if (byIdcard || grant.get("phoneNum").getAsString().equals(r.param("phoneNum"))) count++;
        }
        return mGson.toJsonTree(count);
    }

    private JsonArray menuTree(String serviceGoal) {
        JsonElement tree = mData.getAsJsonObject("declarationMenus").get(String.valueOf(serviceGoal));
        return tree == null ? new JsonArray() : tree.getAsJsonArray();
    }

    private static JsonObject findNode(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            if (node.has("id") && node.get("id").getAsString().equals(id)) return node;
            JsonObject found = node.has("childrenNode") ? findNode(node.getAsJsonArray("childrenNode"), id) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A copy of the nodes in which every node has a childrenNode list (empty for a leaf). */
    private static JsonArray withChildren(JsonArray nodes) {
        JsonArray copy = new JsonArray();
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject().deepCopy();
            node.add("childrenNode", withChildren(node.has("childrenNode") ? node.getAsJsonArray("childrenNode") : new JsonArray()));
            copy.add(node);
        }
        return copy;
    }

    private JsonElement commissionOffices(Request r) {
        JsonElement offices = mData.getAsJsonObject("commissionOffices").get(String.valueOf(r.param("serviceGoal")));
        JsonArray list = new JsonArray();
        if (offices == null) return list;
        for (JsonElement e : offices.getAsJsonArray()) {
            JsonObject office = e.getAsJsonObject().deepCopy();
            office.addProperty("serviceNum", String.valueOf(templateList(office.get("id").getAsString()).size()));
            list.add(office);
        }
        return list;
    }

    private JsonElement templates(Request r) {
        String commissionId = String.valueOf(r.param("commissionId"));
        for (Map.Entry<String, JsonElement> goal : mData.getAsJsonObject("commissionOffices").entrySet()) {
            for (JsonElement e : goal.getValue().getAsJsonArray()) {
                JsonObject office = e.getAsJsonObject();
                if (office.get("id").getAsString().equals(commissionId)) {
                    JsonObject data = obj("commissionName", office.get("commissionName").getAsString());
                    data.add("declarationTemplateList", templateList(commissionId));
                    return data;
                }
            }
        }
        throw fail("委办局不存在");
    }

    private JsonArray templateList(String commissionId) {
        JsonElement list = mData.getAsJsonObject("templates").get(commissionId);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private String newOpcode(User user) {
        String opcode = newToken();
        mOpcodes.put(opcode, user.phone);
        return opcode;
    }

    private String newToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 24; i++) token.append(Character.forDigit(mRandom.nextInt(16), 16));
        return token.toString();
    }

    private static Fail fail(String msg) {
        return new Fail(1002, msg, 0);
    }

    /** A JSON object of the given name/value pairs; null values are left out. */
    private static JsonObject obj(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
