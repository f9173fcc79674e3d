/*
 * One customer-service entry with a name, text, head picture and url. HSSDK.getServerList fills a
 * list of these.
 */
package com.telrotia.hssdk.entity;

public class Server {
    private String headPic;
    private String name;
    private String text;
    private String url;

    public String getHeadPic() {
        return headPic;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
