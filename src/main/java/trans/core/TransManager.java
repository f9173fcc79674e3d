/*
 * The SDK is initialized here, and its shared state lives in static volatile fields: the
 * singleton, the initialized flag, the ReportParams used for reports, the lifecycle tracker and
 * the ConfigInfo. init needs a non-null context, a call from the Application's onCreate and a
 * non-empty appId. It then prepares the session, registers lifecycle callbacks, fills ReportParams
 * and registers the config before setting initialized, which EventReporter requires before
 * accepting reports. After that it reports activation or session state, some of it on new threads,
 * followed by a cold start event. Debug flag and version are read from a preference value stored
 * under the appId.
 */
package trans.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import trans.common.AppChecker;
import trans.common.Logger;
import trans.common.PermissionChecker;
import trans.common.ReportParams;
import trans.common.Utils;
import trans.device.DeviceInfo;
import trans.info.ClientInfo;
import trans.info.InfoUtil;
import trans.info.config.ConfigInfo;
import trans.info.storage.ParamSaver;
import trans.info.storage.SpUtil;
import trans.lifecycle.LifecycleTracker;
import trans.store.PrefStore;

/**
 * SDK入口类，提供SDK初始化、环境配置等功能
 */
public class TransManager {
    /*
    初始化信息
     */
    public static volatile TransManager instance;
    /**
     * Set to true by init after config registration; EventReporter.reportTrans reads it through
     * isInitialized.
     */
    public static volatile boolean initialized;
    public volatile Context context;
    /*
    基础配置信息
     */
    public static volatile ReportParams transParam;
    /*
    生命周期通知
     */
    public static volatile LifecycleTracker lifecycleListener;
    /*
    配置信息
     */
    public static volatile ConfigInfo config;

    public static TransManager getInstance() {
        if (instance == null) {
            synchronized (TransManager.class) {
                if (instance == null) {
                    instance = new TransManager();
                }
            }
        }
        return instance;
    }

    public final boolean checkStartState(Context context, boolean force) {
        // Client data is refreshed on every call, but only with force is active_app reported. The
        // result is true only when that report was accepted and a device id exists, so force false
        // always yields false.
        boolean start_state = false;
        ClientInfo clientInfo = new ClientInfo(context);
        if (transParam != null) {
            transParam.setClientData(clientInfo.getClientData());
        }
        JSONObject trans_param = new JSONObject();
        if (force) {
            // The environment is rebuilt only when a device id is available.
            if (transParam != null && Utils.isNotEmpty(DeviceInfo.getDeviceId(context))) {
                transParam.setEnvironment(InfoUtil.buildEnvironment(context).toString());
            }
            if (EventReporter.getInstance().reportTrans("active_app", trans_param, false)&&Utils.isNotEmpty(DeviceInfo.getDeviceId(context))) {
                start_state = true;
            }
        }
        return start_state;
    }

    /**
     * 启动后台任务
     *
     * @param context 上下文
     */
    public final void startBackgroundTask(Context context) {
        // Only an Application context starts the thread; any other context skips the background
        // task without logging.
        if (context instanceof Application) {
            Thread backgroundTask = new Thread(new BackgroundStarter(this, context));
            backgroundTask.start();
        }
    }

    /**
     * 加载设备信息
     *
     * @param context 上下文
     */
    public final void loadDeviceInfo(Context context) {
        // Called for its loading side effects; the returned device id is not used.
        DeviceInfo.getDeviceId(context);
        DeviceInfo.loadHardwareInfo(context);
        DeviceInfo.loadNetworkInfo(context);
        DeviceInfo.loadSystemInfo(context);
    }

    /**
     * SDK初始化接口
     *
     * @param context    上下文
     * @param appId      appId
     * @param channelId  渠道id
     * @param oaid       OAID，若不传递，SDK内部会获取OAID
     * @param initResult 初始化回调
     */
    public synchronized void init(Context context, String appId, String channelId, String oaid, QiLinTrans.InitCallback initResult) {
        // PrefStore gets the context before any preference read, since getSpVersion below goes
        // through PrefStore.
        PrefStore.getInstance().setContext(context);
        String sdk_update_version = getSpVersion(appId);
        // A loaded config's latest version replaces the stored one. The stored fallback "0.0.0" is
        // non-empty, so it still reaches isOlderVersion.
        if (config != null) {
            sdk_update_version = config.getLatestVersion();
        }
        if (Utils.isNotEmpty(sdk_update_version) && Utils.isOlderVersion("1.0.4", sdk_update_version)) {
            Logger.logInfo("QiLinTrans SDK 可以升级到最新：" + sdk_update_version + "");
        }
        // A repeat call only refreshes device data and returns, so the argument checks below apply
        // only to the first successful call.
        if (isInitialized()) {
            if (transParam != null) {
                transParam.setDeviceData(DeviceInfo.getDeviceData(context));
            }
            loadDeviceInfo(context);
            Logger.logWarn("QiLinTrans SDK 已经初始化完成，不需要再次初始化");
            return;
        } else if (context == null) {
            Logger.logError("QiLinTrans SDK 初始化失败，context不能为null");
            throw new IllegalArgumentException("context is null");
        } else if (!AppChecker.isCalledFromApplication()) {
            Logger.logError("QiLinTrans SDK 初始化失败，init 方法必须在'android.app.Application'类中onCreate方法中调用");
            return;
        } else if (!Utils.isNotEmpty(appId)) {
            Logger.logError("QiLinTrans SDK 初始化失败, appId参数不能为空");
            return;
        }

        /*
        初始化
		 */
        this.context = context.getApplicationContext();
        //判断用户是否已有SessionId
        boolean isHaveSession = Utils.isNotEmpty(PrefStore.getInstance().getSessionId());
        //准备Session
        prepareSession();
        //注册生命周期
        registerLifecycle();
        //判断是否开启Debug模式
        if (isSpFlagSet(appId)) {
            setLogConfig(TransParam.LogLevel.LOG_DEBUG, true, "", true);
        }
        //判断是否获取相应权限
        if (!PermissionChecker.hasRequiredPermissions(this.context)) {
            Logger.logWarn("AndroidManifest.xml未包含QiLinTrans SDK所需的权限");
        }
        /**
         * 初始化埋点配置参数
         */
        config = new ConfigInfo();
        //oaid为空，走异步加载逻辑
        if (!Utils.isNotEmpty(oaid)) {
            String oaid_trans = PrefStore.getInstance().getOAID();
            if (Utils.isNotEmpty(oaid_trans)) {
                oaid = oaid_trans;
            } else {
                // 启动后台任务
                startBackgroundTask(context);
            }
        }
        //填充基础配置信息
        fillTransParam(context, appId, channelId, oaid);
        //注册配置
        ConfigRegistrar.getInstance().register(context, config);

        // Set only after registration, so the reports from checkStartState and the cold start
        // below pass EventReporter's init check.
        initialized = true;

        /**
         * 应用启动上报
         */
        try {
            JSONObject coldStartParam = new JSONObject();
            // With no earlier session, pending state is cleared and active_app is reported. If
            // that fails, ColdStartReporter runs on a new thread.
            if (!isHaveSession) {
                if (Utils.isNotEmpty(PrefStore.getInstance().getPendingState())) {
                    PrefStore.getInstance().setPendingState("");
                }
                if (!checkStartState(context, true)) {
                    Thread sessionTask = new Thread(new ColdStartReporter(this, context));
                    sessionTask.start();
                }
            } else if (Utils.isNotEmpty(DeviceInfo.getDeviceId(context))) {
                if (!Utils.isNotEmpty(PrefStore.getInstance().getSessionReportState())) {
                    Thread sessionTask = new Thread(new SessionReporter(this, context));
                    sessionTask.start();
                }
            }
            // Sent after either branch, with cold_start "1" and no callback; the start time is
            // recorded only after this report.
            coldStartParam.put("cold_start", "1");
            EventReporter.getInstance().reportTrans("start_app", coldStartParam, false);
            LifecycleTracker.setLastStartTime(System.currentTimeMillis());
        } catch (Exception e) {
            Logger.logError("report cold start error with parse json object");
        }
        Logger.logInfo("");
    }

    /**
     * 输出日志
     *
     * @param level           日志等级
     * @param openLogcat      是否同步log到Logcat中
     * @param customizeTagStr 自定义Log前缀(自定义Tag)
     * @param isNeedCache     是否需要加持久化缓存
     */
    public synchronized void setLogConfig(TransParam.LogLevel level, boolean openLogcat, String customizeTagStr, boolean isNeedCache) {
        // Caching mode overrides every argument: level 1, logcat on, and file logging under
        // external storage. The file name is generated once and stored in PrefStore, so later
        // calls reuse the same name.
        if (isNeedCache) {
            Logger.setLevel(1);
            Logger.setLogcatEnabled(true);
            Date date = new Date();
            String mDate = PrefStore.getInstance().getLogFileName();
            if (!Utils.isNotEmpty(mDate)) {
                String logName = "" + new SimpleDateFormat("").format(date) + ".log";
                PrefStore.getInstance().setLogFileName(logName);
                mDate = logName;
            }
            String path = Environment.getExternalStorageDirectory().getPath() + "" + mDate;
            Logger.setLogFilePath(path);
            Logger.setFileLogEnabled(true);
            // lifecycleListener is still null if registerLifecycle has not run or the context was
            // not an Application.
            if (lifecycleListener != null) {
                lifecycleListener.setDebugMode(true);
            }
            return;
        }
        switch (level) {
            case LOG_DEBUG:
            case LOG_INFO:
            case LOG_ERROR:
                Logger.setLevel(level.value());
                Logger.setLogcatEnabled(openLogcat);
                Logger.setTag(customizeTagStr);
                break;
            // LOG_NONE sets level 0 and leaves logcat and tag unchanged; the default branch also
            // sets level 0 but applies logcat and tag.
            case LOG_NONE:
                Logger.setLevel(0);
                break;
            default:
                Logger.setLevel(0);
                Logger.setLogcatEnabled(openLogcat);
                Logger.setTag(customizeTagStr);
        }
    }

    /**
     * SDK初始化状态
     */
    public boolean isInitialized() {
        return initialized;
    }


    /**
     * A missing value, invalid JSON or a non-integer entry is caught and gives false; any non-zero
     * integer gives true.
     */
    public final boolean isSpFlagSet(String appId) {
        boolean is_open = false;
        try {
            String spName = PrefStore.getInstance().getSpName();
            String trans_log = SpUtil.read(spName, appId);
            JSONObject open_log = new JSONObject(trans_log);
            if (open_log.has("")) {
                is_open = (open_log.getInt("")) != 0;
            }
        } catch (Exception e) {
            Logger.logError("get shared preference error");
        }
        return is_open;
    }

    public final String getSpVersion(String appId) {
        // Falls back to "0.0.0" when the value is missing or cannot be parsed.
        String version = "0.0.0";
        try {
            String spName = PrefStore.getInstance().getSpName();
            String trans_log = SpUtil.read(spName, appId);
            JSONObject open_log = new JSONObject(trans_log);
            if (open_log.has("")) {
                version = open_log.getString("");
            }
        } catch (Exception e) {
            Logger.logError("get shared preference url error");
        }
        return version;
    }

    public final void registerLifecycle() {
        // Lifecycle callbacks need API 14 or later; below that, or with a non-Application context,
        // lifecycleListener stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (context instanceof Application) {
                Application application = (Application) this.context;
                lifecycleListener = new LifecycleTracker();
                application.registerActivityLifecycleCallbacks(lifecycleListener);
            } else {
                Logger.logError("");
            }
        }
    }

    public final void prepareSession() {
        // The qid is initialized before the session id is created.
        PrefStore.getInstance().initQid();
        //每次启动开始新会话，已有的会话记为上一会话；首次启动由此创建第一个会话
        PrefStore.getInstance().createSessionId();
    }

    public final void fillTransParam(Context context, String appId, String channelId, String oaid) {
        // Builds a new ReportParams only when config is set, replacing any earlier instance.
        if (config != null) {
            transParam = new ReportParams();
            transParam.setAppId(appId);
            transParam.setChannelId(channelId);
            // A caller OAID is applied only when the statically read ReportParams OAID is still
            // empty.
            if (!Utils.isNotEmpty(ReportParams.getOAID()))
                transParam.setOaid(oaid);
            //填充设备信息
            transParam.setDeviceData(DeviceInfo.getDeviceData(context));
            // Saved once device data is set, but before client, config and environment data are
            // added.
            ParamSaver.save(context, appId, transParam);
            //填充客户端信息
            ClientInfo clientInfo = new ClientInfo(context);
            transParam.setClientData(clientInfo.getClientData());
            transParam.setConfigData(InfoUtil.buildConfigData(config));
            transParam.setEnvironment(InfoUtil.buildEnvironment(context).toString());
            //填充配置信息
            transParam.setCustomParams(config.getCustomParams());
            transParam.setCustomExtras(config.getCustomExtras());
            // These setters run after the earlier setClientData and setDeviceData calls, so the
            // config's extras are the values left in transParam.
            transParam.setClientData(config.getClientExtras());
            transParam.setDeviceData(config.getDeviceExtras());
            transParam.setPageId(config.getPageId());
            transParam.setPageName(config.getPageName());
            transParam.setPageTime(config.getPageTime());
            transParam.setMediaInfo(config.getMediaInfo());
        }
    }
}
