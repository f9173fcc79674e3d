// Part of the SDK server stand-in: the real-name state of the calling account, the minutes of play left
// before a player without a real name is asked for one (counting down as the SDK asks), binding an id card
// (an 18-character id whose birth date makes the player a minor or an adult) and the payment limit for minors.
package standin;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class RealNameRoutes {
    /** The SDK asks again every ten minutes; each ask counts that much play without a real name. */
    private static final int POLL_MINUTES = 10;
    /** The most a minor may pay at once. */
    private static final int MINOR_PAY_LIMIT = 50;

    private RealNameRoutes() {
    }

    static void install(SdkServer server) {
        server.route("/mobile/index/getIdCardConfigByApp", call -> {
            SdkServer.Account account = server.caller(call);
            return SdkServer.ok(new JSONObject().put("realStatus", new JSONObject().put("status", account == null ? 1 : account.realStatus)), "ok");
        });
        server.route("/mobile/index/getNoIdCardAlertTime", call -> {
            SdkServer.Account account = server.caller(call);
            if (account == null) {
                return SdkServer.ok("0", "ok");
            }
            String left = String.valueOf(account.alertMinutes);
            account.alertMinutes = Math.max(0, account.alertMinutes - POLL_MINUTES);
            return SdkServer.ok(left, "ok");
        });
        server.route("/mobile/index/judgePayStatus", call -> {
            if (Double.parseDouble(call.fields.get("money")) <= MINOR_PAY_LIMIT) {
                return SdkServer.ok(null, "ok");
            }
            String msg = "根据国家规定，未成年人单笔充值不得超过" + MINOR_PAY_LIMIT + "元";
            return new JSONObject().put("status", 400).put("msg", msg).put("data", new JSONObject().put("window_msg", msg)).toString();
        });
        server.route("/mobile/index/bindIdCard", call -> bind(server.caller(call), call.fields.get("realname"), call.fields.get("idNumber")));
    }

    static String bind(SdkServer.Account account, String name, String idCard) throws Exception {
        if (account == null) {
            return SdkServer.fail(201, "登录已过期，请重新登录");
        }
        if (name == null || name.isEmpty() || idCard == null || idCard.length() != 18) {
            return SdkServer.fail(400, "请输入正确的身份信息");
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(idCard.substring(6, 14)));
        birth.add(Calendar.YEAR, 18);
        account.realName = name;
        account.idCard = idCard;
        account.realStatus = birth.after(Calendar.getInstance()) ? 2 : 3;
        return SdkServer.ok(null, "实名认证成功");
    }
}
