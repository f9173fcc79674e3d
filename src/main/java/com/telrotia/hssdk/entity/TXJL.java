/*
 * An info string and a list of records, each with an account, real name, amount, opera_name,
 * remark, creation time, int id and int status.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

public class TXJL {
    private String info;
    private List<ListBean> list;

    public String getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Every ListBean field is read-only. id and status read 0 when unset, and the strings read
     * null.
     */
    public static class ListBean {
        private String account;
        private String create_time;
        private int id;
        private String money;
        private String opera_name;
        private String real_name;
        private String remark;
        private int status;

        public String getAccount() {
            return account;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getOpera_name() {
            return opera_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }
    }
}
