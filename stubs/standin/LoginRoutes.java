// Part of the SDK server stand-in: SMS and image codes, the phone, one-tap, guest, QQ and WeChat logins and
// registration, and what a login calls next (real-name settings, device data, customer service). Phone
// numbers that the SDK sends encrypted are decrypted with the same date key the SDK uses.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class LoginRoutes {
    private static final String SIGN_SECRET = "hs-login";
    /** Digits 0-9 drawn on a 3x5 grid, a row of three bits each. */
    private static final int[][] DIGITS = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
    private static final Random RANDOM = new Random();

    private LoginRoutes() {
    }

    static void install(SdkServer server) {
        server.route("/mobile/activation/getLoginBtn", call -> SdkServer.ok(null, "ok"));
        server.route("/mobile/activation/index", call -> SdkServer.ok(null, "ok"));
        server.route("/mobile/?ct=sendCode&ac=sendSdkLoginCode", call -> sendSms(server, decryptPhone(call.fields.get("mobile"))));
        server.route("/mobile/?ct=captcha", call -> {
            String key = UUID.randomUUID().toString();
            String code = code(4);
            server.captchas.put(key, code);
            return SdkServer.ok(new JSONObject().put("imgkey", key).put("base64img", "data:image/jpg;base64," + image(code)), "ok");
        });
        server.route("/mobile/?ct=captcha&ac=checkCode", call -> call.fields.get("code").equals(server.captchas.get(call.fields.get("imgKey")))
                ? SdkServer.ok(null, "ok") : SdkServer.fail(400, "图形验证码错误"));
        server.route("/mobile/?ct=sendCode&ac=sendMobileCode", call -> call.fields.get("img_code").equals(server.captchas.get(call.fields.get("img_code_key")))
                ? sendSms(server, call.fields.get("mobile")) : SdkServer.fail(400, "图形验证码错误"));
        server.route("/mobile/appGame/sdkMobileLogin", call -> {
            String phone = decryptPhone(call.fields.get("mobile"));
            if (phone == null || !call.fields.get("vcode").equals(server.smsCodes.get(phone))) {
                return SdkServer.fail(400, "验证码错误");
            }
            SdkServer.Account account = server.account(phone);
            boolean reg = account == null;
            if (reg) {
                account = server.newAccount();
                account.phone = phone;
            }
            return login(account, reg, false, call);
        });
        server.route("/mobile/appGame/mobileReg", call -> {
            String phone = call.fields.get("account");
            if (!call.fields.get("vcode").equals(server.smsCodes.get(phone))) {
                return SdkServer.fail(400, "验证码错误");
            }
            if (server.account(phone) != null) {
                return SdkServer.fail(400, "该手机号已注册");
            }
            SdkServer.Account account = server.newAccount();
            account.phone = phone;
            account.password = call.fields.get("password");
            return login(account, true, false, call);
        });
        server.route("/mobile/appGame/mobileLogin", call -> {
            SdkServer.Account account = server.account(call.fields.get("account"));
            if (account == null || !call.fields.get("password").equals(account.password)) {
                return SdkServer.fail(400, "账号或密码错误");
            }
            return login(account, false, false, call);
        });
        server.route("/mobile/appGame/oneClickLogin", call -> deviceLogin(server, call, "one:", true));
        server.route("/mobile/login/anyLogin", call -> deviceLogin(server, call, "any:", false));
        server.route("/mobile/appGame/thirdLogin", call -> {
            JSONObject user = new JSONObject(call.fields.get("account"));
            String id = call.fields.get("regType") + ":" + user.optString("unionid", user.optString("code"));
            SdkServer.Account account = server.account(id);
            boolean reg = account == null;
            if (reg) {
                account = server.newAccount();
                account.thirdId = id;
            }
            return login(account, reg, true, call);
        });
        // Answers only ret and the nickname "QQ" followed by the posted openid (just "QQ" when
        // none is posted), and ignores the access token; graph.qq.com checks the token and answers
        // more profile fields, such as gender and avatar URLs.
        server.route("/user/get_user_info", call -> new JSONObject().put("ret", 0)
                .put("nickname", "QQ" + openid(call.fields.get("openid"))).toString());
        // Takes as the openid the access token's text before its first dot, without looking the
        // token up, and builds the unionid from that openid's MD5; graph.qq.com finds the openid
        // from the token it issued and answers the app's client_id beside it.
        server.route("/oauth2.0/me", call -> {
            String openid = openid(call.fields.get("access_token").split("\\.")[0]);
            return "callback( " + new JSONObject().put("openid", openid).put("unionid", "U" + md5(openid).substring(0, 16)) + " );";
        });
        server.route("/?ct=azgame&ac=getCustomerService", call -> {
            JSONArray list = new JSONArray();
            for (String name : new String[]{"在线客服", "电话客服", "VIP客服"}) {
                list.put(new JSONObject().put("name", name).put("text", "4000000000")
                        .put("url", "https://www.sdk-host.example/service.html?type=" + list.length()).put("headPic", ""));
            }
            return SdkServer.ok(list, "ok");
        });
    }

    private static String openid(String openid) {
        return openid == null ? "" : openid;
    }

    static String sendSms(SdkServer server, String phone) throws Exception {
        if (phone == null || phone.length() != 11) {
            return SdkServer.fail(400, "手机号码格式错误");
        }
        server.smsCodes.put(phone, code(6));
        return SdkServer.ok(null, "验证码已发送");
    }

    /** One account per device for one-tap login (with a password the player may keep) and for guests. */
    private static String deviceLogin(SdkServer server, SdkServer.Call call, String kind, boolean withPassword) throws Exception {
        String device = kind + call.fields.get("android_id");
        SdkServer.Account account = server.account(device);
        boolean reg = account == null;
        if (reg) {
            account = server.newAccount();
            account.thirdId = device;
            account.password = withPassword ? code(8) : "";
        }
        return login(account, reg, false, call);
    }

    /**
     * A new session: the user in data (for a third-party login, with the login info's fields beside it,
     * as LoginDialog reads both) and the signed login info in sdkLoginInfo. A banned account is answered 404.
     * A login on another device ends the session that device held: its token is answered 203 from then on.
     */
    private static String login(SdkServer.Account account, boolean reg, boolean loginInfoAsData, SdkServer.Call call) throws Exception {
        if (account.banned) {
            return new JSONObject().put("status", 404).put("msg", "该账号已被封禁").put("data", new JSONObject().put("uid", account.uid)).toString();
        }
        String device = call.fields.get("android_id");
        if (account.token != null && account.device != null && !account.device.equals(device)) {
            account.endedElsewhere.add(account.token);
        }
        account.device = device;
        account.token = UUID.randomUUID().toString().replace("-", "");
        long time = System.currentTimeMillis() / 1000;
        JSONObject loginInfo = new JSONObject().put("uid", account.uid).put("u_token", account.token).put("time", time)
                .put("sign", md5(account.uid + account.token + time + SIGN_SECRET)).put("age", 0);
        JSONObject user = new JSONObject().put("uid", String.valueOf(account.uid)).put("userName", account.userName)
                .put("showName", account.phone.isEmpty() ? account.userName : account.phone).put("token", account.token)
                .put("headPic", "").put("password", account.password == null ? "" : account.password)
                .put("reg", reg ? "1" : "0").put("time", String.valueOf(time));
        if (loginInfoAsData) {
            for (java.util.Iterator<String> keys = loginInfo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.put(key, loginInfo.get(key));
            }
        }
        return new JSONObject().put("status", 200).put("msg", "登录成功").put("data", user).put("sdkLoginInfo", loginInfo).toString();
    }

    private static String decryptPhone(String encrypted) {
        try {
            String key = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "18300000";
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String code(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** The captcha picture: its digits in black squares on white, as a base64 PNG. */
    private static String image(String code) throws Exception {
        int cell = 4;
        BufferedImage image = new BufferedImage(code.length() * 4 * cell + cell, 7 * cell, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int[] rows = DIGITS[code.charAt(i) - '0'];
            for (int y = 0; y < 5; y++) {
                for (int x = 0; x < 3; x++) {
                    if ((rows[y] >> (2 - x) & 1) == 1) {
                        g.fillRect(cell + (i * 4 + x) * cell, (y + 1) * cell, cell, cell);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
