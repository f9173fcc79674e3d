/*
 * Callbacks the game implements so SDK buttons can exit the game or log out.
 */
package com.telrotia.hssdk.notproguard;

/**
 * SDK内按钮回调给游戏：退出游戏、退出登录
 */
public interface HSSDKCallBack {
    void onExistBtnClick();

    void onLogOutBtnClick();
}
