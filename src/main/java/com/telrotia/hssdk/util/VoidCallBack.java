/*
 * Callback with no arguments and a single excute method.
 */
package com.telrotia.hssdk.util;

public interface VoidCallBack {
    void excute();
}
