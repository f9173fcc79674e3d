/*
 * A count, an order number and a pay type. num has both a getter and a setter; the other two can
 * only be set.
 */
package com.telrotia.hssdk.entity;

public class TTEntry {
    private int num;
    private String orderNum;
    private String payType;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
