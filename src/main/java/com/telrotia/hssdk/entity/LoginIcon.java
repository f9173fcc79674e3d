/*
 * Holds one btns object whose four int fields wx, qq, mobile and any each default to 0 when never
 * set.
 */
package com.telrotia.hssdk.entity;

public class LoginIcon {
    private btns btns;

    public LoginIcon.btns getBtns() {
        return btns;
    }

    public void setBtns(LoginIcon.btns btns) {
        this.btns = btns;
    }

    /**
     * Non-static inner class, so creating one in code needs an existing LoginIcon, as in icon.new
     * btns().
     */
    public class btns {
        private int wx;
        private int qq;
        private int mobile;
        private int any;

        public int getWx() {
            return wx;
        }

        public void setWx(int wx) {
            this.wx = wx;
        }

        public int getQq() {
            return qq;
        }

        public void setQq(int qq) {
            this.qq = qq;
        }

        public int getMobile() {
            return mobile;
        }

        public void setMobile(int mobile) {
            this.mobile = mobile;
        }

        public int getAny() {
            return any;
        }

        public void setAny(int any) {
            this.any = any;
        }
    }
}
