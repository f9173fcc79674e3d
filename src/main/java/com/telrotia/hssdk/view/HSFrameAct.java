/*
 * Shows a framed screen with a back button and a title taken from the intent's title extra. For
 * intent type 1 it also opens HSWebActivity from the SDK's current activity, with a fixed image
 * URL and title. Any other type shows only the frame. Results for request code 112 are forwarded
 * to a callback set through setCallBack.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.util.ResourceUtil;

public class HSFrameAct extends Activity {


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "act_frame"));

        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = findViewById(ResourceUtil.getId(getApplicationContext(), "title"));
        title.setText(getIntent().getStringExtra("title"));


        // type defaults to 0 when the extra is absent, which takes the default branch and opens
        // nothing.
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                HSWebActivity.start(HSSDK.getActivity(), "VIP客服", "https://www.gamesdk.example/static/app/customer/tel_1.png?v=1604053713");
                break;
            default:
                break;

        }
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
        // Only RESULT_OK with request code 112 is forwarded, and only if a callback was set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 112:
                    if (callBack != null) callBack.success(data);
                    break;
            }
        }
    }


}
