/*
 * Single-method callback that receives the request code, result code and data Intent unchanged.
 */
package com.telrotia.hssdk.notproguard;

import android.content.Intent;

/**
 * 游戏Activity的onActivityResult转给QQ登录
 */
public interface OnTencentResult {
    void result(int requestCode, int resultCode, Intent data);
}
