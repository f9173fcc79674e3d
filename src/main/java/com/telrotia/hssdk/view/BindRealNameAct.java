/*
 * An activity that binds a real name and an ID-card number to the logged-in account. The confirm
 * handler checks the two fields locally and posts them to the member bindId endpoint. On success
 * it finishes with RESULT_OK, so a caller that started it for a result can tell a completed bind
 * apart from the back button, which finishes without setting a result.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

public class BindRealNameAct extends Activity {
    TextView name;
    TextView cardnum;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "act_bind_real_name"));

        name = findViewById(ResourceUtil.getId(getApplicationContext(), "name"));
        cardnum = findViewById(ResourceUtil.getId(getApplicationContext(), "cardnum"));


        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(ResourceUtil.getId(getApplicationContext(), "confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one toast appears per
                // tap.
                if(name.getText().toString().isEmpty()){
                    CommonUtils.showToast("请输入真实姓名");
                    return;
                }
                if(cardnum.getText().toString().isEmpty()){
                    CommonUtils.showToast("请输入身份证号");
                    return;
                }
                // Only the length is checked locally: any 18 characters pass, including letters.
                if(cardnum.getText().toString().length() != 18){
                    CommonUtils.showToast("请输入正确的身份证号");
                    return;
                }
                HttpUtil.url("https://www.sdk-api.example/?ct=azmember&ac=bindId")
                        .add("realname", name.getText().toString())
                        .add("idNumber", cardnum.getText().toString())
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String msg) {
                                CommonUtils.showToast("绑定成功");
                                // The result is set before finish so the caller receives
                                // RESULT_OK; it is set only on this success path.
                                setResult(Activity.RESULT_OK);
                                finish();

                            }
                        });
            }
        });
    }
}
