// Stand-in for JPush's custom (pass-through) message: its extra is the JSON the sender attached.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
