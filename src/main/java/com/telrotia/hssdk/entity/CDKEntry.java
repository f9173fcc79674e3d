package com.telrotia.hssdk.entity;

public class CDKEntry {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
