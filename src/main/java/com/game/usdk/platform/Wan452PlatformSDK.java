/*
 * Connects the generic Platform base class to HSSDK, keeping listeners and session data in static
 * fields that later callbacks read. initPlatform reads APPID and LOGIN_KEY, starts HSSDK and
 * registers the SDK's exit and logout button handlers. loginPlatform passes the HSSDK login result
 * through sendLoginSuccessReq to loginVerifyToken. The loginSuccess override then adds the
 * floating button and fills payExtData. reportData signs role data with loginKey and caches it in
 * mGameData, so the SDK logout button can report it again with type "3". Calls must come in the
 * order init, login, then reporting, because reporting needs loginKey and the current HSLoginInfo.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.telrotia.hssdk.notproguard.HSLifeSycleCallBack;
import com.telrotia.hssdk.notproguard.HSLoginCallBack;
import com.telrotia.hssdk.notproguard.HSLoginInfo;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.HSSDKCallBack;
import com.telrotia.hssdk.notproguard.HSUtil;
import com.telrotia.hssdk.notproguard.OnTencentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Wan452PlatformSDK extends Platform{
    /**
     * Every field is static, so all instances share it and each new call overwrites the earlier
     * value.
     */
    private static GameUInitListener initListener;
    private static GameULoginListener loginListener;
    private static GameUPayListener payListener;
    private static GameULogoutListener logoutListener;
    private static GameUGameData mGameData;
    private static GameUExitListener exitListener;
    private static Context exitContext;
    /**
     * Returned by HSSDK.init. It stays null until init reaches that call, and the lifecycle hooks
     * forward nothing while it is null.
     */
    private static HSLifeSycleCallBack hsLifeSycleCallBack;//生命周期回调
    /**
     * Returned by HSSDK.login and fed every onActivityResult once it is set.
     */
    private static OnTencentResult onTencentResult;

    /**
     * Set from the LOGIN_KEY param and appended last to the string that reportUserInfo hashes.
     */
    private static String loginKey;

    /**
     * Uid from the latest HSSDK login. loginSuccess writes it into payExtData as userId.
     */
    private static String puid;

    public Wan452PlatformSDK(Context context) {
        super(context);
    }

    private void writeLog(String msg){
        LoggerU.i("[wan452] log: "+msg);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        writeLog(" onCreate");
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    protected void initPlatform(final Context context, final GameUInitListener listener) {
        writeLog("[PlatformSDK] init");
        initListener = listener;
        GameUParams params = GameUSDK.getInstance().getParams();
        if(params==null){
            Log.e("GameUSDK","未配置appid/appkey，请检查");
            listener.initFail(-1,"未配置appid/appkey，请检查");
        }else{
            String appId = params.getString("APPID");
            loginKey = params.getString("LOGIN_KEY");

            // The switch-account listener must be set on GameUSDK before init. Without it, init
            // fails with -1 before HSSDK.init runs, so hsLifeSycleCallBack stays null.
            switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
            if(switchAccountListener==null){
                Log.e("GameUSDK","[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()");
                listener.initFail(-1,"请在init接口前设置切换帐号回调，详见文档");
                return;
            }

            hsLifeSycleCallBack = HSSDK.init(context.getApplicationContext(),appId);

            // The SDK exit button shows the same dialog as exit() and uses the exitListener saved
            // by the last exit() call. The logout button tells switchAccountListener and
            // re-reports the cached role data as type "3". reportUserInfo returns at once if no
            // data has been cached yet.
            HSSDK.setCallBack(new HSSDKCallBack() {
                @Override
                public void onExistBtnClick() {
                    showExitDialog(platformContext,exitListener);
                }

                @Override
                public void onLogOutBtnClick() {
                    switchAccountListener.logoutSuccess();
                    reportUserInfo(mGameData,"3");
                }
            });
            // Success is reported as soon as the callbacks are registered, without waiting for any
            // HSSDK result.
            initListener.initSuccess();
        }
    }

    @Override
    protected void loginPlatform(Context context, final GameULoginListener listener) {
        platformContext = context;
        loginListener = listener;

        writeLog("start login");
        onTencentResult = HSSDK.login((Activity) context, new HSLoginCallBack() {
            @Override
            public void onSuccess(HSLoginInfo loginInfo) {
                writeLog("uid:"+loginInfo.getUid()+ "u_token:"+loginInfo.getU_token()+"time:"+loginInfo.getTime()+"sign:"+loginInfo.getSign());
                // Numeric uid and time are turned into strings by concatenation before the
                // verification request.
                sendLoginSuccessReq(loginInfo.getUid()+"",loginInfo.getU_token(),loginInfo.getSign(),loginInfo.getTime()+"");
            }
        });
    }

    /**
     * Does nothing unless loginPlatform stored a listener. The platform user gets the u_token as
     * ptoken, the uid as puid, and a JSON pdata holding sign and time as strings: sign "ab" and
     * time 123 give {"sign":"ab","time":"123"}.
     */
    private void sendLoginSuccessReq(String uid,String token,String sign,String time){
        if(loginListener!=null){
            puid = uid;
            JSONObject obj = new JSONObject();
            try {
                obj.put("sign",""+sign);
                obj.put("time",""+time);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            GameUPlatformUser user =new GameUPlatformUser(platformContext);
            user.setPtoken(token);
            user.setPuid(uid);
            user.setPdata(obj.toString());

            loginVerifyToken(platformContext,user,loginListener);
        }
    }

    @Override
    protected void loginSuccess(String respData, GameULoginListener loginListener) {
        super.loginSuccess(respData, loginListener);
        HSSDK.addDragFloatButtin((Activity) platformContext);
        try {
            writeLog("respData:"+respData);
            try {
                JSONObject extData = new JSONObject();
                extData.put("userId",puid);
                payExtData= extData.toString();
                writeLog("set payExtData:"+payExtData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void payPlatform(final Context context, GameUOrder order, String mOid, String data, GameUPayListener listener) {
        payListener = listener;
        if(context!=null){
            writeLog("PlatformSDK 开始支付");
            try {
                JSONObject paydata = new JSONObject(data);
                JSONObject goodsInfo = paydata.optJSONObject("paydata");

                final String amount = goodsInfo.optString("amount");
                final String serverId = goodsInfo.optString("serverId");
                final String order_name = goodsInfo.optString("order_name");
                final String extinfo = goodsInfo.optString("extinfo");
                final String sign = goodsInfo.optString("sign");
                final int uid = goodsInfo.optInt("uid");


                writeLog("GoodsInfo:"+goodsInfo.toString());

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HSSDK.pay(context, uid, serverId, amount, sign, extinfo, order_name);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void logout(Context context, GameULogoutListener listener) {
        super.logout(context, listener);
        logoutListener = listener;
        try {
            writeLog("logout");
            HSSDK.logout();
            sdkLogout();
            if (logoutListener != null) {
                logoutListener.logoutSuccess();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void reportData(GameUGameData gameData) {
        super.reportData(gameData);
        writeLog("start reportData" + gameData.toString());
        int dataType = gameData.getDataType();
        if ((dataType != 1003) && (dataType != 1002) && (dataType != 1004)){
            writeLog("data type :" + dataType +",ignore!");
        }else{
            mGameData = gameData;
            String type = "";
            switch (gameData.getDataType()){
                case 1002:
                case 1004:
                    type = "1";
                    break;
                case 1003:
                    type = "0";
                    break;
            }
            reportUserInfo(gameData,type);
        }
    }

    /**
     * Skips when there is no data or no zone id, and sends "0" for a null or empty consume coin.
     * The timestamp is in seconds: 1234567 ms becomes 1234. The sign is the MD5 of appId, zone,
     * login uid, roleId, roleLevel, moneyNum, timestamp, sid, roleName, type and loginKey, joined
     * in that order. The same values must reach reportUserInfo for the sign to match. The current
     * HSLoginInfo and GameUSDK's game user are dereferenced, so both must exist when this runs.
     */
    private void reportUserInfo(GameUGameData gameData,String type){
        if(gameData==null||gameData.getZoneId()==null)return;
        String roleId= gameData.getRoleId();
        String zone = gameData.getZoneId();
        String moneyNum = gameData.getConsumeCoin();
        if(moneyNum ==null ||moneyNum.isEmpty()){
            moneyNum = "0";
        }
        String roleName = gameData.getRoleName();
        String roleLevel = gameData.getRoleLevel()+"";
        long timestamp = System.currentTimeMillis()/1000;
        String sid = "" + GameUSDK.getInstance().getGameUser().getUid();
        HSLoginInfo info = HSLoginInfo.getCurrentLoginInfo();
        String appId = HSSDK.getAppid();
        String token = appId+zone + info.getUid() + roleId + roleLevel + moneyNum + timestamp + sid + roleName + type + loginKey;
        String sign = HSUtil.md5(token);

        HSSDK.reportUserInfo(zone,info.getUid()+"",roleId,roleName,roleLevel,moneyNum,timestamp+"",sid,type,sign);
    }

    @Override
    public void exit(Context context, GameUExitListener listener) {
        super.exit(context, listener);
        exitListener = listener;
        exitContext = context;
        writeLog("exit");
        showExitDialog(platformContext, exitListener);
    }

    /**
     * The exit confirmation: "退出" tells the given listener, "取消" closes the dialog.
     */
    private void showExitDialog(Context platformContext, final GameUExitListener exitListener) {
        TextView title = new TextView(platformContext);
        title.setText("温馨提示");//你的对话框标题
        title.setPadding(10, 35, 10, 10);//留白
        title.setGravity(Gravity.CENTER);//文字在TextView中居中
        title.setTextColor(Color.DKGRAY);//文字颜色灰色
        title.setTextSize(18);

        TextView msg = new TextView(platformContext);
        msg.setText("确定要退出吗？");//你的对话框内容
        msg.setPadding(10, 35, 10, 10);//留白
        msg.setGravity(Gravity.CENTER);//文字在TextView中居中
        msg.setTextColor(Color.DKGRAY);//文字颜色灰色
        msg.setTextSize(16);

        AlertDialog normalDialog = new AlertDialog.Builder(platformContext, AlertDialog.THEME_HOLO_LIGHT)
                .setView(msg)
                .setCustomTitle(title)
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.exitSuccess();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        normalDialog.show();

        // Buttons are styled after show() because an AlertDialog's buttons exist only once it is
        // shown. Any exception is caught, so a styling failure leaves the dialog as it is.
        try {
            Button btnPositive = normalDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setTextColor(Color.BLUE);
            btnPositive.setTextSize(16);

            Button btnNegative = normalDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNegative.setTextColor(Color.RED);
            btnNegative.setTextSize(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Lifecycle listener-->>","onResume");
        if(hsLifeSycleCallBack!=null){
            hsLifeSycleCallBack.onResume((Activity) platformContext);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("Lifecycle listener-->>","onStart");
        if(hsLifeSycleCallBack!=null){
            hsLifeSycleCallBack.onStart((Activity) platformContext);
        }
    }

    @Override
    public void onRestart() {
        Log.i("Lifecycle listener-->>","onRestart");
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent on the Activity so later getIntent() calls return it instead of
        // the launch intent.
        super.onNewIntent(intent);
        ((Activity)platformContext).setIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Lifecycle listener-->>","onDestroy");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Lifecycle listener-->>","onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Lifecycle listener-->>","onPause");
        if(hsLifeSycleCallBack!=null){
            hsLifeSycleCallBack.onPause((Activity) platformContext);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        writeLog("onActivityResult:");
        if(onTencentResult!=null){
            onTencentResult.result(requestCode,resultCode,data);
        }
    }
}
