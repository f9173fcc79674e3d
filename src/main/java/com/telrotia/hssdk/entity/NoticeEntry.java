/*
 * A list of notices, each with a title, a url and a release time kept as a string rather than a
 * parsed date.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

public class NoticeEntry {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String releaseTime;
        private String title;
        private String url;

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
