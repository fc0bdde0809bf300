// Stand-in for the MK channel SDK server (https://sdk.gamevendor.example, path "/"): signed form POSTs with a
// "method" key, answers {"errorCode":0,"errorMsg":"","data":{...}}. Keeps accounts, tokens, bound phones,
// real-name state, SMS codes (printed as "SMS to <phone>: <code>"), online time and orders, all in memory.
// Orders stay unpaid unless a test calls markPaid(orderId).
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import static host.StandInServers.map;

public class MkServer {
    public static class Account {
        public String username, password = "", phone = "", userId, idName = "", idNo = "";
        public int userType;
        public long onlineSeconds, lastBeat;
    }

    public static class Order {
        public String orderId, userId;
        public int amount, status;
        public Map<String, String> params;
    }

    /** Login/register answers: 1 = no real-name prompt, 2 = prompt (may skip), 3 = prompt (must verify). The console may set -Dmk.loginAuthType / -Dmk.fcmStatus. */
    public volatile int loginAuthType = Integer.getInteger("mk.loginAuthType", 1), orderAuthType = 1, fcmStatus = Integer.getInteger("mk.fcmStatus", 0), isOnline = 1, onlineType = 1;
    public volatile String tipMessage = "", tip = "", heartTip = "", verifyIsLogin = "1";
    public volatile String qqGroup = "123456789", qqGroupKey = "mkQqGroupKey123";
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new LinkedHashMap<>();
    public final Map<String, String> codes = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> received = new ArrayList<>();
    private final String base, apiKey;
    private final Random rnd = new Random();
    private int nextId = 10001;

    MkServer(String base, String apiKey) {
        this.base = base;
        this.apiKey = apiKey;
    }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.status = 1;
    }

    public synchronized String lastOrderId() {
        String id = null;
        for (String k : orders.keySet()) id = k;
        return id;
    }

    /** Params of the last request with this method (null if none). */
    public synchronized Map<String, String> last(String method) {
        for (int i = received.size() - 1; i >= 0; i--) if (method.equals(received.get(i).get("method"))) return received.get(i);
        return null;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Finds an account by username or bound phone. */
    public synchronized Account account(String name) {
        if (name == null || name.isEmpty()) return null;
        Account a = accounts.get(name);
        if (a != null) return a;
        for (Account x : accounts.values()) if (name.equals(x.phone)) return x;
        return null;
    }

    public synchronized Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Test hook: a registered account (phone may be ""). */
    public synchronized Account addAccount(String username, String password, String phone) {
        Account a = new Account();
        a.username = username;
        a.password = password == null ? "" : password;
        a.phone = phone == null ? "" : phone;
        a.userId = String.valueOf(nextId++);
        a.userType = 1;
        accounts.put(username, a);
        return a;
    }

    synchronized Map<String, Object> handle(Map<String, String> p) {
        received.add(p);
        if (!StandInServers.signOk(p, apiKey)) return err("签名错误");
        String m = p.getOrDefault("method", "");
        String phone = p.getOrDefault("phoneNumber", ""), code = p.getOrDefault("verifyCode", "");
        String pw = p.getOrDefault("password", "");
        Account me = tokens.get(p.getOrDefault("token", ""));
        Account a;
        switch (m) {
            case "init":
                return ok(map("qqGroup", qqGroup, "qqGroupKey", qqGroupKey));
            case "install":
            case "sendHeartbeat":
                if (m.equals("sendHeartbeat")) System.out.println("mk <- sendHeartbeat " + pick(p, "roleId", "roleName", "serverId"));
                return ok(map());
            case "getVerifyCode": {
                if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号");
                int type = num(p.get("codeType"), 1);
                Account owner = account(phone);
                if (type == 2 && owner != null) return err("该手机号已绑定其他账号");
                if (type == 3 && owner == null) return err("该手机号未绑定账号");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, c);
                System.out.println("SMS to " + phone + ": " + c);
                return ok("验证码已发送", map());
            }
            case "login":
                switch (num(p.get("userType"), 1)) {
                    case 1:
                        a = account(p.get("username"));
                        if (a == null || pw.isEmpty() || !pw.equals(a.password)) return err("账号或密码错误");
                        break;
                    case 4:
                        if (!codeOk(phone, code)) return err("验证码错误");
                        a = account(phone);
                        if (a == null) a = create(phone, "", phone, 2);
                        break;
                    case 5:
                        return err("本机号码一键登录不可用：无运营商服务");
                    default:
                        return err("不支持的登录方式");
                }
                return ok("登录成功", user(a, newToken(a)));
            case "register": {
                int t = num(p.get("userType"), 1);
                String name = p.getOrDefault("username", "");
                if (t == 1) {
                    if (name.isEmpty() || pw.isEmpty()) return err("账号和密码不能为空");
                    if (account(name) != null) return err("该账号已存在");
                    a = create(name, pw, "", 1);
                } else if (t == 2) {
                    if (!codeOk(phone, code)) return err("验证码错误");
                    if (account(phone) != null) return err("该手机号已注册，请直接登录");
                    a = create(phone, pw, phone, 2);
                } else if (t == 3) {
                    do name = "yk" + (10000000 + rnd.nextInt(90000000)); while (accounts.containsKey(name));
                    a = create(name, pw, "", 3);
                } else {
                    return err("不支持的注册方式");
                }
                return ok("注册成功", user(a, newToken(a)));
            }
            case "autoLogin":
                if (me == null) return err("登录已失效，请重新登录");
                return ok("登录成功", user(me, p.get("token")));
            case "getUsername": {
                String name;
                do name = "mk" + (100000 + rnd.nextInt(900000)); while (account(name) != null);
                return ok(map("username", name, "password", random(8)));
            }
            case "resetPassword":
                if (!codeOk(phone, code)) return err("验证码错误");
                a = account(phone);
                if (a == null) return err("该手机号未绑定账号");
                if (pw.isEmpty()) return err("密码不能为空");
                a.password = pw;
                return ok("密码重置成功", map());
            case "searchAccount":
                a = account(p.get("username"));
                if (a == null) return err("账号不存在");
                return ok(map("phoneNumber", a.phone, "type", a.userType));
            case "onlineHeart": {
                if (me == null) return err("登录已失效，请重新登录");
                long now = System.currentTimeMillis();
                if (me.lastBeat > 0) me.onlineSeconds += Math.min(600, (now - me.lastBeat) / 1000);
                me.lastBeat = now;
                System.out.println("mk <- onlineHeart " + me.username + " online " + me.onlineSeconds + "s");
                return ok(map("onlinetimeTotal", me.onlineSeconds, "isOnline", isOnline, "tip", heartTip, "onlineType", onlineType));
            }
            case "reportRole":
                System.out.println("mk <- reportRole " + pick(p, "serverId", "serverName", "roleId", "roleName", "roleLevel", "loginTime"));
                return ok(map());
            case "getOrderStatus": {
                Order o = orders.get(p.getOrDefault("orderId", ""));
                if (o == null) return err("订单不存在");
                return ok(map("orderId", o.orderId, "status", o.status, "amount", o.amount));
            }
            default:
                break;
        }
        // verifyCode(phone, code, method): "bindPhone" binds to the token's account, other methods only check the code
        boolean verify = !isKnown(m) && (m.equals("bindPhone") || (p.containsKey("verifyCode") && p.containsKey("phoneNumber")));
        if (!verify && !isKnown(m)) return err("未知方法: " + m);
        if (me == null && (isKnown(m) || m.equals("bindPhone"))) return err("登录已失效，请重新登录");
        switch (m) {
            case "updatePassword":
                if (!p.getOrDefault("oldPassword", "").equals(me.password)) return err("原密码错误");
                if (pw.isEmpty()) return err("密码不能为空");
                me.password = pw;
                return ok("密码修改成功", map());
            case "setPassword":
                if (pw.isEmpty()) return err("密码不能为空");
                me.password = pw;
                return ok("密码设置成功", map());
            case "getUserInfo":
                return ok(user(me, p.get("token")));
            case "verifyIdCard":
                if (p.getOrDefault("idName", "").trim().isEmpty()) return err("请输入真实姓名");
                if (!idOk(p.getOrDefault("idNo", ""))) return err("身份证号码格式错误");
                me.idName = p.get("idName").trim();
                me.idNo = p.get("idNo").toUpperCase();
                return ok("实名认证成功", map("isLogin", verifyIsLogin));
            case "webcenter":
            case "discount":
                return ok(map("url", base + "/mk/webcenter?token=" + p.get("token")));
            case "createOrder": {
                Order o = new Order();
                o.orderId = "MK" + System.currentTimeMillis() + (orders.size() + 1);
                o.userId = me.userId;
                o.amount = num(p.get("amount"), 0);
                o.params = p;
                orders.put(o.orderId, o);
                System.out.println("mk <- createOrder " + o.orderId + " " + pick(p, "cpOrderId", "productName", "amount"));
                return ok(map("orderId", o.orderId, "payUrl", base + "/mk/pay?orderId=" + o.orderId));
            }
            default:
                if (!codeOk(phone, code)) return err("验证码错误");
                if (m.equals("bindPhone")) {
                    Account owner = account(phone);
                    if (owner != null && owner != me) return err("该手机号已绑定其他账号");
                    me.phone = phone;
                    return ok("绑定成功", map());
                }
                return ok("验证成功", map());
        }
    }

    private static boolean isKnown(String m) {
        return m.matches("updatePassword|setPassword|getUserInfo|verifyIdCard|webcenter|discount|createOrder");
    }

    private Account create(String name, String pw, String phone, int type) {
        Account a = addAccount(name, pw, phone);
        a.userType = type;
        return a;
    }

    private String newToken(Account a) {
        String t = "mkt" + random(24);
        tokens.put(t, a);
        return t;
    }

    private Map<String, Object> user(Account a, String token) {
        return map("username", a.username, "userId", a.userId, "token", token, "accessToken", "mka" + StandInServers.md5(token).substring(0, 16),
                "userType", a.userType, "fcmStatus", fcmStatus, "isLogin", 1, "phoneAuthType", 0,
                "idFlag", a.idNo.isEmpty() ? 1 : 0, "loginAuthType", loginAuthType, "orderAuthType", orderAuthType,
                "phoneNumber", a.phone, "pwd_null", a.password.isEmpty() ? 1 : 0,
                "tipMessage", tipMessage, "tip", tip, "cancelTip", loginAuthType == 2 || loginAuthType == 3 ? "未完成实名认证，根据防沉迷规定暂时无法进入游戏" : "");
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    /** 18-character resident ID: 17 digits + GB 11643 check character. */
    static boolean idOk(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int s = 0;
        for (int i = 0; i < 17; i++) s += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(s % 11) == Character.toUpperCase(id.charAt(17));
    }

    private String random(int n) {
        String cs = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(cs.charAt(rnd.nextInt(cs.length())));
        return sb.toString();
    }

    private static int num(String s, int def) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return def;
        }
    }

    static String pick(Map<String, String> p, String... keys) {
        Map<String, String> m = new TreeMap<>();
        for (String k : keys) if (p.containsKey(k)) m.put(k, p.get(k));
        return StandInServers.GSON.toJson(m);
    }

    private static Map<String, Object> ok(Object data) {
        return ok("", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return map("errorCode", 0, "errorMsg", msg, "data", data);
    }

    private static Map<String, Object> err(String msg) {
        return map("errorCode", 1, "errorMsg", msg, "data", map());
    }
}
