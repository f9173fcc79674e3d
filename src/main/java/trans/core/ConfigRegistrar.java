/*
 * Fetches the cloud configuration on a new thread for each register call, by posting the base
 * parameters to the config endpoint. It then stores the answer's data object and loads it into the
 * given ConfigInfo. Next it refreshes the config data held by TransManager.transParam, and last it
 * reports a cloud-configuration status. The singleton itself holds no state.
 */
package trans.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import trans.common.Logger;
import trans.common.ReportParams;
import trans.common.TransType;
import trans.dispatch.Dispatcher;
import trans.info.InfoUtil;
import trans.info.config.ConfigInfo;
import trans.info.storage.SpUtil;
import trans.store.PrefStore;

/**
 * 在后台拉取云端配置，保存并应用到基础参数，再回传配置状态
 */
public class ConfigRegistrar {
    private static volatile ConfigRegistrar instance;

    public static ConfigRegistrar getInstance() {
        if (instance == null) {
            synchronized (ConfigRegistrar.class) {
                if (instance == null) {
                    instance = new ConfigRegistrar();
                }
            }
        }
        return instance;
    }

    public void register(Context context, final ConfigInfo config) {
        new Thread(() -> {
            try {
                JSONObject answer = Dispatcher.getInstance().post(ReportParams.getBaseUrl() + "/config", new JSONObject(ReportParams.getBaseParam()));
                JSONObject cloudConfig = answer.optJSONObject("data");
                // Dispatcher.post returns an empty object on failure, so a failed request, or an
                // answer without a data object, ends here with nothing stored, loaded or reported.
                if (cloudConfig == null) {
                    return;
                }
                SpUtil.write(PrefStore.getInstance().getSpName(), ReportParams.getAppId(), cloudConfig.toString());
                config.load(cloudConfig);
                // The config data is rebuilt from ConfigInfo, so load must run first; while
                // transParam is null this step is skipped.
                if (TransManager.transParam != null) {
                    TransManager.transParam.setConfigData(InfoUtil.buildConfigData(config));
                }
                TransUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_CLOUD_CONF, null, cloudConfig.toString(), null, null, "200", answer.optString("msg"));
            } catch (JSONException e) {
                Logger.logException("cloud config error", e);
            }
        }).start();
    }
}
