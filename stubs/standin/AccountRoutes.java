// Part of the SDK server stand-in: the account centre of the calling account: its bindings, binding a
// phone (also for a guest, with an image code), changing the password by SMS, the real name, and the Alipay
// account that withdrawals go to. SMS codes for Alipay go to the account's bound phone.
package standin;

import org.json.JSONObject;

final class AccountRoutes {
    private AccountRoutes() {
    }

    interface AccountRoute {
        String answer(SdkServer.Account account, java.util.Map<String, String> fields) throws Exception;
    }

    /** A route for the logged-in caller; a call without a session is answered 201. */
    static void route(SdkServer server, String key, AccountRoute route) {
        server.route(key, call -> {
            SdkServer.Account account = server.caller(call);
            return account == null ? SdkServer.fail(201, "登录已过期，请重新登录") : route.answer(account, call.fields);
        });
    }

    static boolean codeMatches(SdkServer server, String phone, String code) {
        return phone != null && code != null && code.equals(server.smsCodes.get(phone));
    }

    static void install(SdkServer server) {
        route(server, "/?ct=azmember&ac=getMemberInfo", (account, f) -> SdkServer.ok(new JSONObject()
                .put("bindPhone", account.phone.isEmpty() ? 0 : 1).put("mobile", account.phone)
                .put("fcm", account.idCard == null ? 0 : 1).put("bindAlipay", account.alipayAccount == null ? 0 : 1), "ok"));
        route(server, "/?ct=azmember&ac=bindPhoneSendCode", (account, f) -> {
            SdkServer.Account owner = server.account(f.get("phone"));
            return owner != null && owner != account ? SdkServer.fail(400, "该手机号已绑定其他账号") : LoginRoutes.sendSms(server, f.get("phone"));
        });
        route(server, "/?ct=azmember&ac=bindPhone", (account, f) -> {
            if (!codeMatches(server, f.get("phone"), f.get("code"))) {
                return SdkServer.fail(400, "验证码错误");
            }
            account.phone = f.get("phone");
            return SdkServer.ok(null, "绑定成功");
        });
        route(server, "/mobile/?ct=sendCode&ac=bindPhoneSendCode", (account, f) -> f.get("img_code").equals(server.captchas.get(f.get("img_code_key")))
                ? LoginRoutes.sendSms(server, f.get("mobile")) : SdkServer.fail(400, "图形验证码错误"));
        route(server, "/mobile/any/bindPhoneAccount", (account, f) -> {
            if (!codeMatches(server, f.get("mobile"), f.get("vcode"))) {
                return SdkServer.fail(400, "验证码错误");
            }
            account.phone = f.get("mobile");
            account.password = f.get("pwd");
            return SdkServer.ok(null, "绑定成功");
        });
        route(server, "/?ct=azservice&ac=mobileEditPasswdSendCode", (account, f) -> f.get("mobile").equals(account.phone)
                ? LoginRoutes.sendSms(server, account.phone) : SdkServer.fail(400, "手机号与绑定的手机不一致"));
        route(server, "/?ct=azservice&ac=mobileEditPasswd", (account, f) -> {
            if (!f.get("mobile").equals(account.phone) || !codeMatches(server, account.phone, f.get("code"))) {
                return SdkServer.fail(400, "验证码错误");
            }
            if (!f.get("new_pass").equals(f.get("again_pass"))) {
                return SdkServer.fail(400, "两次输入的密码不一致");
            }
            account.password = f.get("new_pass");
            return SdkServer.ok(null, "密码修改成功");
        });
        route(server, "/?ct=azmember&ac=bindId", (account, f) -> RealNameRoutes.bind(account, f.get("realname"), f.get("idNumber")));
        route(server, "/?ct=azmember&ac=getUserRealNameAndIdcard", (account, f) -> account.idCard == null ? SdkServer.fail(400, "未实名认证")
                : SdkServer.ok(new JSONObject().put("real_name", account.realName).put("idcard", account.idCard), "ok"));
        route(server, "/?ct=azmember&ac=getUserBindAlipayInfo", (account, f) -> account.alipayAccount == null ? SdkServer.fail(400, "未绑定支付宝")
                : SdkServer.ok(new JSONObject().put("account", account.alipayAccount).put("real_name", account.alipayName)
                .put("idcard", account.alipayIdCard), "ok"));
        route(server, "/?ct=azmember&ac=bindAlipaySendCode", (account, f) -> account.phone.isEmpty() ? SdkServer.fail(400, "请先绑定手机")
                : LoginRoutes.sendSms(server, account.phone));
        route(server, "/?ct=azmember&ac=bindAlipay", (account, f) -> bindAlipay(server, account, f, null));
        route(server, "/?ct=azmember&ac=editBindAlipay", (account, f) -> {
            for (JSONObject record : account.withdrawals) {
                if (record.getString("id").equals(f.get("wallet_to_cash_record_id"))) {
                    return bindAlipay(server, account, f, record);
                }
            }
            return SdkServer.fail(400, "提现记录不存在");
        });
    }

    /** Binds the Alipay account after the SMS code; for a withdrawal record, that record is paid to it. */
    private static String bindAlipay(SdkServer server, SdkServer.Account account, java.util.Map<String, String> f, JSONObject record) throws Exception {
        if (!codeMatches(server, account.phone, f.get("code"))) {
            return SdkServer.fail(400, "验证码错误");
        }
        account.alipayAccount = f.get("account");
        account.alipayName = f.get("name");
        account.alipayIdCard = f.get("idcard");
        if (record != null) {
            record.put("account", account.alipayAccount).put("real_name", account.alipayName);
        }
        return SdkServer.ok(null, "绑定成功");
    }
}
