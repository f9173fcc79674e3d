/*
 * Carries the activity list returned for the float window, one ActivityData per entry with icon,
 * url, sizing, position, forced-opening, countdown, animation and click-monitoring values. The
 * snake_case keys in the sample below are the field names, not the accessor names: the list is
 * stored in activity_data but reached through getActivityData and setActivityData. Values are kept
 * as received, with no checks or conversions, so readers must handle missing fields: object fields
 * stay null and int fields stay 0.
 */
package com.telrotia.hssdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 悬浮窗及活动接口 需返回信息
 */
public class TimeFloatMore {

    /**
     * activity_type : 0
     * open_type : 4
     * width : 100
     * height : 100
     * is_enforce_open : 1
     * enforce_open_level : 1
     * enforce_open_time : 3
     * is_show_countdown : 1
     * open_height : 50
     * open_width : 20
     * countdown : 3
     * activity_id : 1011
     * position_left : 10
     * is_monitor_click : 0
     * monitor_click_url :
     */

    private List<ActivityData> activity_data;

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<ActivityData> getActivityData() {
        return activity_data;
    }

    public void setActivityData(List<ActivityData> activityData) {
        this.activity_data = activityData;
    }

    /**
     * Static nested and Serializable, so an entry can be built without a TimeFloatMore and passed
     * through Java serialization, for example as an Intent extra.
     */
    public static class ActivityData implements Serializable {
        private int activity_type;
        private String icon;
        private int open_type;
        /**
         * width and height are Strings while open_width and open_height are ints, so only the
         * latter can be used as numbers without parsing.
         */
        private String width;
        private String height;
        /**
         * Flags such as is_enforce_open and is_show_countdown are ints, 1 in the sample above; a
         * key missing from the data leaves them 0.
         */
        private int is_enforce_open;
        private int enforce_open_level;
        private int enforce_open_time;
        private int is_show_countdown;
        private int open_height;
        private int open_width;
        private int countdown;
        /**
         * Held as a String even though the sample shows 1011 as a number.
         */
        private String activity_id;
        private String url;
        /**
         * A String like position_top below; the sample value 10 needs parsing before it can be
         * used as a number.
         */
        private String position_left;
        /**
         * Int flag, 0 in the sample, stored beside monitor_click_url.
         */
        private int is_monitor_click;
        private String monitor_click_url;

        public int getIs_show_countdown() {
            return is_show_countdown;
        }

        public void setIs_show_countdown(int is_show_countdown) {
            this.is_show_countdown = is_show_countdown;
        }

        public int getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(int activity_type) {
            this.activity_type = activity_type;
        }

        public int getIs_enforce_open() {
            return is_enforce_open;
        }

        public void setIs_enforce_open(int is_enforce_open) {
            this.is_enforce_open = is_enforce_open;
        }

        public int getEnforce_open_level() {
            return enforce_open_level;
        }

        public void setEnforce_open_level(int enforce_open_level) {
            this.enforce_open_level = enforce_open_level;
        }

        public int getEnforce_open_time() {
            return enforce_open_time;
        }

        public void setEnforce_open_time(int enforce_open_time) {
            this.enforce_open_time = enforce_open_time;
        }

        public int getOpen_width() {
            return open_width;
        }

        public void setOpen_width(int open_width) {
            this.open_width = open_width;
        }

        public int getOpen_height() {
            return open_height;
        }

        public void setOpen_height(int open_height) {
            this.open_height = open_height;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * animation_type and position_top are declared here among the accessors and are absent
         * from the sample above; they still belong to every entry.
         */
        private int animation_type;
        private String position_top;

        public int getAnimation_type() {
            return animation_type;
        }

        public void setAnimation_type(int animation_type) {
            this.animation_type = animation_type;
        }

        public int getOpen_type() {
            return open_type;
        }

        public void setOpen_type(int open_type) {
            this.open_type = open_type;
        }

        public String getPosition_top() {
            return position_top;
        }

        public void setPosition_top(String position_top) {
            this.position_top = position_top;
        }

        public String getPosition_left() {
            return position_left;
        }

        public void setPosition_left(String position_left) {
            this.position_left = position_left;
        }

        /**
         * Returns the raw String; no conversion to pixels or any other unit happens here.
         */
        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public int getIs_monitor_click() {
            return is_monitor_click;
        }

        public void setIs_monitor_click(int is_monitor_click) {
            this.is_monitor_click = is_monitor_click;
        }

        /**
         * Returned as stored, so it is null when the key was absent.
         */
        public String getMonitor_click_url() {
            return monitor_click_url;
        }

        public void setMonitor_click_url(String monitor_click_url) {
            this.monitor_click_url = monitor_click_url;
        }
    }
}
