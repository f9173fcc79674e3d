package com.telrotia.wstl_435.wxapi;

import com.telrotia.hssdk.HSWXEntryActivity;

/**
 * 微信回调入口，逻辑由 HSWXEntryActivity 处理
 */
public class WXEntryActivity extends HSWXEntryActivity {
}
