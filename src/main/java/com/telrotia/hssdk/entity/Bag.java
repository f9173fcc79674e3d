/*
 * Data holder with getters only: a list of entries, each holding add and end times, an icon, a
 * status and a title, all as strings.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

public class Bag {
    private List<ListBean> list;

    /**
     * Null unless something sets the field directly, since it has no initializer and the class has
     * no setter.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String add_time;
        private String end_time;
        private String icon;
        private String status;
        private String title;

        public String getAdd_time() {
            return add_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getIcon() {
            return icon;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
