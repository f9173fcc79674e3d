/*
 * Shows a gift-pack list screen. onCreate binds the title, back button, header image, header name
 * and list view, then starts a thread that posts the app id to the gift-list endpoint. The HTTP
 * callback parses a JSON array of GitfData, keeps the whole array in allData and the first entry's
 * items in data, and sends the main-thread Handler what 1, or what 2 when the array is empty or
 * the request fails. The Handler then either builds a GiftAdapter from the first entry and fills
 * the header, or hides the header views. showDialog turns a JSON string with card and remark
 * fields into a CopyDialog.
 */
package com.telrotia.hssdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.entity.GitfData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftFrameAct extends Activity {
    ListView listView;
    GiftAdapter adapter;
    ImageView giftImg;
    TextView giftName;
    /**
     * Whole parsed response; only index 0 is read, for its gid, icon and game name.
     */
    private List<GitfData> allData;
    /**
     * Items of the first GitfData entry, handed to the adapter; replaced in the network callback,
     * so the adapter is only built after message 1.
     */
    private List<GitfData.ListBean> data;
    Handler handler;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "list_item_gift"));
        // Created in onCreate, so it runs on the main thread; the HTTP callback posts here so that
        // views are only changed on that thread. Message 1 relies on allData holding at least one
        // entry and data being set.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    // The adapter receives the first entry's gid and icon together with that
                    // entry's items.
                    adapter = new GiftAdapter(GiftFrameAct.this, ResourceUtil.getLayoutId(getApplicationContext(), "list_item_gift_item"), data, allData.get(0).getGid(), allData.get(0).getIcon());
                    listView.setAdapter(adapter);

                    Glide.with(HSSDK.getActivity()).load(allData.get(0).getIcon()).into(giftImg);
                    giftName.setText(allData.get(0).getGame());
                } else if (msg.what == 2) {
                    // INVISIBLE keeps the header's space in the layout while hiding it; the list
                    // is left without an adapter.
                    giftImg.setVisibility(View.INVISIBLE);
                    giftName.setVisibility(View.INVISIBLE);
                }
            }
        };
        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        giftImg = findViewById(ResourceUtil.getId(getApplicationContext(), "gift_image"));
        giftName = findViewById(ResourceUtil.getId(getApplicationContext(), "gift_name"));
        // Stays empty until the request succeeds, and nothing reads index 0 before message 1.
        allData = new ArrayList<>();

        TextView title = findViewById(ResourceUtil.getId(getApplicationContext(), "title"));
        title.setText(getIntent().getStringExtra("title"));
        listView = findViewById(ResourceUtil.getId(getApplicationContext(), "gift_listView"));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getData();
            }
        };
        // getData runs off the main thread, and its result comes back through handler.
        new Thread(runnable).start();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here and finishes the screen, so onKeyDown does not receive it from
        // this dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private void getData() {
        data = new ArrayList<>();
        // The response body is parsed as a JSON array of games, each with a gid, icon, game name
        // and a list of packs.
        HttpUtil.url("https://www.gamesdk.example/mobile/AppGame/getLbList").add("appId", HSSDK.getAppid()).post(new HttpCallBack() {
            @Override
            public void onSuccess(String datas, String message) {
                List<GitfData> tempData = new Gson().fromJson(datas, new TypeToken<List<GitfData>>() {
                }.getType());
                // An empty array hides the header instead of building an adapter, because message
                // 1 would read entry 0.
                if (tempData.isEmpty()) {
                    handler.sendMessage(handler.obtainMessage(2));
                    return;
                }
                // data and allData are both set before message 1 is sent, so the handler reads the
                // new values.
                data = tempData.get(0).getList();
                allData = tempData;
                handler.sendMessage(handler.obtainMessage(1));
            }

            @Override
            public void onFailed(String code, String message, String data) {
                super.onFailed(code, message, data);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }



    public interface ImgCallBack {
        public void success(Intent intent);
    }

    private ImgCallBack callBack;

    public void setCallBack(ImgCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with request code 112 reach the callback, and only when one was
        // set through setCallBack.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    if (callBack != null)
                        callBack.success(data);
                    break;
            }
        }
    }

    /**
     * url holds a JSON object string. A null or absent card leaves the dialog text null, and an
     * absent remark gives an empty string. Example: {"card":"X","remark":"a<br>b"} shows X with
     * the remark on two lines, a and b.
     */
    public void showDialog(String url) {
        try {
            JSONObject jsonObject = new JSONObject(url);
            String code = null;
            String otherInfo = "";
            if (!jsonObject.isNull("card")) {
                code = jsonObject.getString("card");
            }
            if (!jsonObject.isNull("remark")) {
                String temp = jsonObject.getString("remark");
                // Each HTML line break becomes a newline, so the remark shows as plain multi-line
                // text.
                otherInfo = temp.replaceAll("<br>", "\n");
            }
            CopyDialog giftdialog = new CopyDialog();
            Bundle arguments = new Bundle();
            arguments.putString("text", code);
            arguments.putString("remark", otherInfo);
            giftdialog.setArguments(arguments);
            giftdialog.show(getFragmentManager(), "");

        } catch (JSONException e) {
            // A malformed string shows a toast with the parse error instead of a dialog.
            CommonUtils.showToast("Json解析错误:" + e.getMessage());
        }
    }

}
