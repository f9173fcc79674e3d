// Part of the SDK server stand-in: what the floating ball's menu and badges ask for: VIP status, the menu
// icons (their web pages sized in percent of the screen), the game's announcements a page at a time, the
// activity list (empty until something adds to it), and the activity clicks.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class MenuRoutes {
    private MenuRoutes() {
    }

    static void install(SdkServer server) {
        server.route("/?ct=azmember&ac=getVipStatus", call -> {
            SdkServer.Account account = server.caller(call);
            return SdkServer.ok(new JSONObject().put("status", account != null && account.vip ? 1 : 0), "ok");
        });
        server.route("/mobile/?ct=AppGame&ac=getIconList", call -> {
            JSONArray list = new JSONArray();
            for (String name : new String[]{"钱包", "背包", "账号", "退出"}) {
                list.put(icon(2, name, ""));
            }
            list.put(icon(1, "活动", "https://www.sdk-host.example/act/server" + call.fields.get("server_id") + ".html"));
            list.put(icon(3, "充值", "https://www.sdk-host.example/recharge.html"));
            return SdkServer.ok(new JSONObject().put("list", list), "ok");
        });
        server.route("/mobile/appGame/getNewsPageList", call -> {
            JSONArray list = new JSONArray();
            int limit = Integer.parseInt(call.fields.get("limit"));
            int skip = (Integer.parseInt(call.fields.get("page")) - 1) * limit;
            for (int i = 0; i < server.news.length() && list.length() < limit; i++) {
                JSONObject item = server.news.getJSONObject(i);
                if (item.getString("appId").equals(call.fields.get("appId")) && skip-- <= 0) {
                    list.put(item);
                }
            }
            return SdkServer.ok(new JSONObject().put("list", list), "ok");
        });
        server.route("/mobile/?ct=AppGame&ac=getActivityList", call -> SdkServer.ok(new JSONObject().put("activity_data", server.activities), "ok"));
        server.route("/mobile/?ct=AppGame&ac=activityClick", call -> SdkServer.ok(null, "ok"));
    }

    private static JSONObject icon(int type, String title, String url) throws Exception {
        return new JSONObject().put("type", type).put("title", title).put("url", url).put("icon", "")
                .put("open_width", 80).put("open_height", 70);
    }
}
