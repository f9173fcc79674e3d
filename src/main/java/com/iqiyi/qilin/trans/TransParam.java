/*
 * Holds LogLevel, whose value() gives each level's number, from 0 for LOG_NONE up to 3 for
 * LOG_ERROR.
 */
package com.iqiyi.qilin.trans;

/**
 * 埋点SDK参数
 */
public class TransParam {

    /**
     * 日志等级，数值越大输出越少，LOG_NONE不输出
     */
    public enum LogLevel {
        LOG_NONE(0), LOG_DEBUG(1), LOG_INFO(2), LOG_ERROR(3);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
