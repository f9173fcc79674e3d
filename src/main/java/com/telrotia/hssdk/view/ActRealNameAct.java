/*
 * Displays the stored real name and ID card number. onCreate posts to the real-name endpoint,
 * parses the response with Gson into UserNameData and writes both values into the two EditText
 * fields; the back icon finishes the activity.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.UserNameData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.ResourceUtil;

public class ActRealNameAct extends Activity {

    private EditText name;
    private EditText cardnum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "act_real_name"));

        name = findViewById(ResourceUtil.getId(getApplicationContext(), "name"));
        cardnum = findViewById(ResourceUtil.getId(getApplicationContext(), "cardnum"));
        // The fields stay empty until this response arrives and also stay empty if it fails, since
        // only onSuccess is handled.
        HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=getUserRealNameAndIdcard").post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                Gson gson = new Gson();
                UserNameData userNameData = gson.fromJson(data, UserNameData.class);
                cardnum.setText(userNameData.getIdcard());
                name.setText(userNameData.getReal_name());
            }
        });

        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActRealNameAct.this.finish();
            }
        });

    }
}
