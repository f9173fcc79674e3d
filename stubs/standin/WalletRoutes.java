// Part of the SDK server stand-in: the wallet (balance, exchange to platform coins at 1.5 a yuan,
// withdrawals to the bound Alipay account, CDK prizes), the bag (tickets, points goods, physical prizes)
// and the gift centre, whose packs need a real name and then a bound phone, and the new players' prize
// tips, reached by the account's paid orders. All of it per account.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class WalletRoutes {
    private static final BigDecimal COINS_PER_YUAN = new BigDecimal("1.5");

    private WalletRoutes() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static JSONObject byId(List<JSONObject> items, String id) throws Exception {
        for (JSONObject item : items) {
            if (item.get("id").toString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** Coins for yuan, rounded as the screens that promise them show it (DecimalFormat's half-even). */
    private static int coins(String money) {
        return new BigDecimal(money).multiply(COINS_PER_YUAN).setScale(0, RoundingMode.HALF_EVEN).intValue();
    }

    private static JSONObject list(List<JSONObject> items) throws Exception {
        return new JSONObject().put("list", new JSONArray(items));
    }

    static void install(SdkServer server) {
        AccountRoutes.route(server, "/?ct=azmember&ac=getMoney", (account, f) -> SdkServer.ok(account.balance, "ok"));
        AccountRoutes.route(server, "/?ct=azmember&ac=getWalletDetailList", (account, f) -> SdkServer.ok(list(account.details), "ok"));
        AccountRoutes.route(server, "/?ct=azmember&ac=getWalletList", (account, f) -> SdkServer.ok(list(account.withdrawals)
                .put("info", "(提现日期为3-5个工作日，请耐心等待)"), "ok"));
        AccountRoutes.route(server, "/?ct=azmember&ac=exchange", (account, f) -> {
            account.coins += coins(account.balance);
            account.details.add(new JSONObject().put("id", account.details.size() + 1).put("type_name", "兑换平台币")
                    .put("prize_type", "1").put("status", 1).put("money", "-" + account.balance).put("create_time", now()));
            account.balance = "0";
            return SdkServer.ok(null, "兑换成功");
        });
        AccountRoutes.route(server, "/?ct=azmember&ac=withdraw", (account, f) -> {
            if (account.alipayAccount == null) {
                return SdkServer.fail(400, "请先绑定支付宝");
            }
            account.withdrawals.add(new JSONObject().put("id", account.withdrawals.size() + 1).put("money", account.balance)
                    .put("status", 0).put("opera_name", "审核中").put("account", account.alipayAccount)
                    .put("real_name", account.alipayName).put("create_time", now()).put("remark", ""));
            account.balance = "0";
            return SdkServer.ok(null, "提现发起成功");
        });
        AccountRoutes.route(server, "/?ct=azmember&ac=withdrawToCancel", (account, f) -> toCoins(account, f.get("wallet_to_cash_record_id"), 0, 2));
        AccountRoutes.route(server, "/?ct=azmember&ac=withdrawToCoin", (account, f) -> toCoins(account, f.get("wallet_to_cash_record_id"), 5, 6));
        AccountRoutes.route(server, "/?ct=azmember&ac=receiveCDKCards", (account, f) -> {
            JSONObject prize = byId(account.details, f.get("id"));
            if (prize == null || prize.getInt("status") != 0) {
                return SdkServer.fail(400, "奖励不存在或已领取");
            }
            JSONArray choices = prize.optJSONArray("cdks");
            if (choices != null && f.get("cdk") == null) {
                return new JSONObject().put("status", 403).put("msg", "请选择要领取的CDK").put("data", choices).toString();
            }
            String code = (f.get("cdk") == null ? "CDK" : f.get("cdk")) + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.ROOT);
            prize.put("status", 1).put("remark", code);
            return SdkServer.ok(new JSONObject().put("cdkCode", code), "领取成功");
        });
        AccountRoutes.route(server, "/?ct=azmember&ac=myActivityTicketList", (account, f) -> SdkServer.ok(list(account.tickets), "ok"));
        AccountRoutes.route(server, "/?ct=azmember&ac=myIntegralGoodsList", (account, f) -> SdkServer.ok(list(account.goods), "ok"));
        AccountRoutes.route(server, "/?ct=shop&ac=exchangeGoods", (account, f) -> {
            JSONObject item = byId(account.goods, f.get("order_id"));
            if (item == null || item.optInt("is_exchange_goods") != 1) {
                return SdkServer.fail(400, "该物品不能兑换");
            }
            if (item.optInt("is_exchange_coin") == 1) {
                return SdkServer.fail(400, "该订单已兑换");
            }
            account.coins += item.getInt("goods_coin");
            item.put("is_exchange_coin", 1).put("order_type_name", "已完成");
            return SdkServer.ok(null, "兑换成功");
        });
        AccountRoutes.route(server, "/?ct=azmember&ac=operaOrder", (account, f) -> {
            JSONObject item = byId(account.goods, f.get("id"));
            if (item == null) {
                return SdkServer.fail(400, "订单不存在");
            }
            item.put("consignee", f.get("consignee")).put("contact", f.get("contact")).put("address", f.get("address"))
                    .put("order_type_name", "待发货");
            return SdkServer.ok(null, "申请成功");
        });
        server.route("/mobile/AppGame/getLbList", call -> {
            SdkServer.Account account = server.caller(call);
            JSONArray packs = new JSONArray();
            String[][] gifts = {{"1", "新手礼包", "金币x1000", "100", "60"}, {"2", "豪华礼包", "钻石x100", "100", "10"}};
            for (String[] gift : gifts) {
                int id = Integer.parseInt(gift[0]);
                packs.put(new JSONObject().put("id", id).put("cardname", gift[1]).put("content", gift[2]).put("cate", gift[3])
                        .put("actual_amount", gift[4]).put("is_get", account != null && account.gifts.contains(id) ? 1 : 0));
            }
            return SdkServer.ok(new JSONArray().put(new JSONObject().put("gid", 1).put("game", "示例游戏").put("icon", "").put("list", packs)), "ok");
        });
        AccountRoutes.route(server, "/?ct=azlb&ac=receiveLb", (account, f) -> {
            JSONObject need = new JSONObject().put("content", "（" + f.get("lbId") + "号礼包）");
            if (account.idCard == null) {
                return new JSONObject().put("status", 402).put("msg", "领取礼包需要实名认证")
                        .put("data", need.put("alertMsg", new JSONArray().put("根据国家规定，领取礼包需完成实名认证"))).toString();
            }
            if (account.phone.isEmpty()) {
                return new JSONObject().put("status", 401).put("msg", "领取礼包需要绑定手机")
                        .put("data", need.put("alertMsg", new JSONArray().put("为了您的账号安全，请先绑定手机"))).toString();
            }
            account.gifts.add(Integer.parseInt(f.get("lbId")));
            return SdkServer.ok(new JSONObject().put("card", "LB" + f.get("lbId") + "-" + account.uid).put("remark", "进入游戏<br>在设置中兑换"), "领取成功");
        });
        AccountRoutes.route(server, "/mobile/?ct=member&ac=bindPhonePasswordNoImg", (account, f) -> {
            if (!AccountRoutes.codeMatches(server, f.get("mobile"), f.get("code"))) {
                return SdkServer.fail(400, "验证码错误");
            }
            account.phone = f.get("mobile");
            account.password = f.get("password");
            return SdkServer.ok(null, "绑定成功");
        });
        server.route("/mobile/appGame/getNewRegActPrizeTips", call -> {
            SdkServer.Account account = server.caller(call);
            BigDecimal recharged = BigDecimal.ZERO;
            for (SdkServer.Order order : server.orders.values()) {
                if (order.paid && account != null && order.uid.equals(String.valueOf(account.uid))) {
                    recharged = recharged.add(new BigDecimal(order.amount));
                }
            }
            JSONArray rows = new JSONArray();
            int[][] steps = {{6, 1}, {30, 5}};
            for (int[] step : steps) {
                rows.put(new JSONArray().put(String.valueOf(rows.length() + 1)).put("充值" + step[0] + "元").put("奖励" + step[1] + "元")
                        .put(recharged.compareTo(BigDecimal.valueOf(step[0])) >= 0 ? "已达成" : "未达成"));
            }
            return SdkServer.ok(new JSONObject().put("desc", "新注册玩家累计充值可领取现金奖励").put("vlist", rows), "ok");
        });
    }

    /** A withdrawal in one of the given states goes back as platform coins. */
    private static String toCoins(SdkServer.Account account, String id, int state, int otherState) throws Exception {
        JSONObject record = byId(account.withdrawals, id);
        if (record == null || (record.getInt("status") != state && record.getInt("status") != otherState)) {
            return SdkServer.fail(400, "该提现不能兑换平台币");
        }
        account.coins += coins(record.getString("money"));
        record.put("status", 4).put("opera_name", "已兑换平台币");
        return SdkServer.ok(null, "兑换成功");
    }
}
