/*
 * A description plus a table of strings, with each inner list as one row.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

public class RegActPrizeTip {
    private String desc;
    private List<List<String>> vlist;

    public String getDesc() {
        return desc;
    }

    public List<List<String>> getVlist() {
        return vlist;
    }
}
