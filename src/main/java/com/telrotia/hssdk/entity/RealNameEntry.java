/*
 * Wraps a real-name status held as an int. RealWindowBean, holding a window message, is a separate
 * nested class that no field of the outer class refers to.
 */
package com.telrotia.hssdk.entity;

public class RealNameEntry {
    private RealStatusBean realStatus;

    public RealStatusBean getRealStatus() {
        return realStatus;
    }

    public static class RealStatusBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }

    public static class RealWindowBean {
        private String window_msg;

        public String getWindow_msg() {
            return window_msg;
        }
    }
}
