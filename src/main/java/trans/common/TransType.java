/*
 * Names the two kinds of status callback, event report and cloud configuration.
 */
package trans.common;

/**
 * 埋点状态回传类型：事件上报与云端配置
 */
public enum TransType {
    TRANS_TYPE_EVENT, TRANS_TYPE_CLOUD_CONF
}
