/*
 * A game's gift list: the game's name, id and icon, then entries with card name, category,
 * content, actual amount, id and an is_get flag.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

public class GitfData {
    private String game;
    /**
     * gid and the entries' ids are ints and read 0 when unset.
     */
    private int gid;
    private String icon;
    private List<ListBean> list;

    public String getGame() {
        return game;
    }

    public int getGid() {
        return gid;
    }

    public String getIcon() {
        return icon;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Only is_get has a setter, so it is the one entry field that can change after the data is
     * filled.
     */
    public static class ListBean {
        private String actual_amount;
        private String cardname;
        private String cate;
        private String content;
        private int id;
        private int is_get;

        public String getActual_amount() {
            return actual_amount;
        }

        public String getCardname() {
            return cardname;
        }

        public String getCate() {
            return cate;
        }

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public int getIs_get() {
            return is_get;
        }

        public void setIs_get(int is_get) {
            this.is_get = is_get;
        }
    }
}
