/*
 * A single int status, 0 when never filled.
 */
package com.telrotia.hssdk.entity;

public class Status {
    private int status;

    public int getStatus() {
        return status;
    }
}
