/*
 * Serializable pair of an id and a name, both strings, with getters only.
 */
package com.telrotia.hssdk.entity;

import java.io.Serializable;

public class CDKEntry implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
