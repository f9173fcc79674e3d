// Part of the SDK server stand-in: role reports checked against the game's login key, orders from the pay
// service, and the purchase tracking calls, which answer from the order's state. No route marks an order
// paid: billing answers unpaid.
package standin;

import org.json.JSONObject;

final class PayRoutes {
    private PayRoutes() {
    }

    static void install(SdkServer server) {
        server.route("/mobile/appGame/reportUserInfo", call -> {
            java.util.Map<String, String> f = call.fields;
            String sign = LoginRoutes.md5(f.get("appid") + f.get("zone") + f.get("uid") + f.get("roleId") + f.get("roleLevel")
                    + f.get("moneyNum") + f.get("timestamp") + f.get("sid") + f.get("roleName") + f.get("type") + SdkServer.LOGIN_KEY);
            return sign.equals(f.get("sign")) ? SdkServer.ok(null, "ok") : SdkServer.fail(400, "签名错误");
        });
        server.route("/mobile/pay/createOrder", call -> {
            SdkServer.Order order = new SdkServer.Order("HS" + (100001 + server.orders.size()), call.fields.get("uid"), call.fields.get("amount"));
            server.orders.put(order.oid, order);
            return SdkServer.ok(new JSONObject().put("oid", order.oid).put("pay_type", "alipay")
                    .put("url", "https://www.paysdk.example/cashier.html?oid=" + order.oid), "ok");
        });
        SdkServer.Route orderInfo = call -> {
            SdkServer.Order order = server.orders.get(call.fields.get("oid"));
            return order == null ? SdkServer.fail(400, "订单不存在")
                    : SdkServer.ok(new JSONObject().put("money", order.amount).put("pay_status", order.paid ? "1" : "0"), "ok");
        };
        server.route("/mobile/Tracks/youkuOrder", orderInfo);
        server.route("/mobile/toutiao/checkOrder", orderInfo);
        server.route("/mobile/tracks/youkuSdkOrder", call -> {
            SdkServer.Order order = server.orders.get(call.fields.get("oid"));
            return SdkServer.ok(new JSONObject().put("is_activation", "2").put("is_pay", order != null && order.paid ? "1" : "0").put("time", 1), "ok");
        });
        server.route("/mobile/?ct=tracks&ac=sdkCallback", call -> SdkServer.ok(null, "ok"));
        server.route("/mobile/toutiao/activate", call -> SdkServer.ok(null, "ok"));
    }
}
