/*
 * Read-only record with a list of goods entries: name, icon, coin amount, type code and type name,
 * consignee, contact and address, plus int flags and ids. Every field is private and has only a
 * getter and no initializer. Whatever fills the fields must set them directly, and fields left
 * unset stay null or 0.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

public class BagScore {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String add_time;
        private String address;
        /**
         * Int fields read 0 when unset, so a 0 id cannot be told apart from a missing one.
         */
        private int address_id;
        private String consignee;
        private String contact;
        private String goods_coin;
        private String goods_icon;
        private String goods_name;
        private int goods_type;
        private String goods_type_name;
        private int id;
        /**
         * is_exchange_coin and is_exchange_goods are ints, not booleans, so they are compared as
         * numbers.
         */
        private int is_exchange_coin;
        private int is_exchange_goods;
        private String mark;
        private String order_type_name;

        public String getAdd_time() {
            return add_time;
        }

        public String getAddress() {
            return address;
        }

        public int getAddress_id() {
            return address_id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getContact() {
            return contact;
        }

        public String getGoods_coin() {
            return goods_coin;
        }

        public String getGoods_icon() {
            return goods_icon;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getGoods_type() {
            return goods_type;
        }

        public String getGoods_type_name() {
            return goods_type_name;
        }

        public int getId() {
            return id;
        }

        public int getIs_exchange_coin() {
            return is_exchange_coin;
        }

        public int getIs_exchange_goods() {
            return is_exchange_goods;
        }

        public String getMark() {
            return mark;
        }

        public String getOrder_type_name() {
            return order_type_name;
        }
    }
}
