/*
 * A list of icons. Each holds an icon and a title, a url, an open width and height as ints, and an
 * int type.
 */
package com.telrotia.hssdk.entity;

import java.io.Serializable;
import java.util.List;

public class GameIcon {
    private List<Icon> list;

    public List<Icon> getList() {
        return list;
    }

    /**
     * Icon is Serializable while the outer class is not, so single icons can be put into a Bundle
     * or an Intent.
     */
    public static class Icon implements Serializable {
        private int open_height;
        private int open_width;
        private int type;
        private String url;
        private String icon;
        private String title;

        public int getOpen_height() {
            return open_height;
        }

        public int getOpen_width() {
            return open_width;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
