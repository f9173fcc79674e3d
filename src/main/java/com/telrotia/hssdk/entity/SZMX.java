/*
 * A list of money records, each with a creation time, an amount, a prize type, a type name, a
 * remark, an int id and an int status.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

public class SZMX {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String create_time;
        private int id;
        /**
         * money is a string, so any arithmetic on it must parse it first.
         */
        private String money;
        private String prize_type;
        private String remark;
        /**
         * status is an int code, held apart from the type_name string. Like id, it reads 0 when
         * unset.
         */
        private int status;
        private String type_name;

        public String getCreate_time() {
            return create_time;
        }

        public int getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getPrize_type() {
            return prize_type;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
