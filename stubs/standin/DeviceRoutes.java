// Part of the SDK server stand-in: the push service's alias registry, the game's version answer (an
// update when the posted version code is older than the newest one) and the update package download.
package standin;

import org.json.JSONObject;

final class DeviceRoutes {
    /** The update package: its content only needs to arrive whole. */
    static final String PACKAGE = new String(new char[64 * 1024]).replace('\0', 'x');

    private DeviceRoutes() {
    }

    static void install(SdkServer server) {
        server.route("/jpush/alias", call -> {
            if ("set".equals(call.fields.get("action"))) {
                server.aliases.add(call.fields.get("alias"));
            } else {
                server.aliases.remove(call.fields.get("alias"));
            }
            return SdkServer.ok(null, "ok");
        });
        server.route("/mobile/appGame/checkVersion", call -> {
            int version = Integer.parseInt(call.fields.get("sdk_game_version"));
            JSONObject answer = new JSONObject().put("isUpdate", version < server.latestVersion ? (server.forceUpdate ? 1 : 2) : 0);
            if (version < server.latestVersion) {
                answer.put("url", "https://www.sdk-server.example/download/game.apk").put("str", "新版本 " + server.latestVersion + " 已发布")
                        .put("background", server.backgroundUpdate);
            }
            return SdkServer.ok(answer, "ok");
        });
        server.route("/download/game.apk", call -> PACKAGE);
    }
}
