/*
 * Dialog that fetches an image captcha, shows it, and checks the code the user types.
 * onViewCreated requests a captcha, whose base64 image is decoded into the ImageView and whose key
 * is kept in captcha; refresh repeats that request. Confirm posts the typed code with that key to
 * the check endpoint. On success it closes the dialog, stores the code in the captcha and passes
 * it to the ImgCodeCallBack, which must be set before confirming.
 */
package com.telrotia.hssdk.view;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.Captcha;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ResourceUtil;

public class ImgCodeDiaFra extends DialogFragment {

    private EditText etCode;
    private ImageView ivCode;
    /**
     * Last fetched captcha. It is null until the first request succeeds and is replaced on each
     * refresh, so its key matches the image shown.
     */
    private Captcha captcha;
    private ImgCodeCallBack imgCodeCallBack;


    public void setImgCodeCallBack(ImgCodeCallBack imgCodeCallBack) {
        this.imgCodeCallBack = imgCodeCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates against container without attaching, as the DialogFragment's content view.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "dia_code_img"), container, false);
        findViewById(view);
        return view;
    }

    private void findViewById(View view) {
        etCode = view.findViewById(ResourceUtil.getId(getActivity(), "et_code"));
        ivCode = view.findViewById(ResourceUtil.getId(getActivity(), "iv_code"));
        view.findViewById(ResourceUtil.getId(getActivity(), "guanbi")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(ResourceUtil.getId(getActivity(), "refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIvCode();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity(), "confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first captcha is fetched only once the views exist, so ivCode is set when the
        // callback fills it.
        getIvCode();
        etCode.requestFocus();
    }

    private void checkCode() {
        // Without a captcha there is no imgKey to check against, so the user is asked to fetch one
        // again.
        if (captcha == null) {
            CommonUtils.showToast("请重新获取图形验证码");
        } else {
            if (etCode.getText().toString().isEmpty()) {
                CommonUtils.showToast("请输入图形验证码");
            } else {
                HttpUtil.url("https://www.gamesdk.example/mobile/?ct=captcha&ac=checkCode")
                        .add("format", "0")
                        .add("type", "androidMini")
                        .add("code", etCode.getText().toString().trim())
                        .add("imgKey", captcha.getImgkey())
                        .post(new HttpCallBack() {
                            @Override
                            public void onSuccess(String data, String message) {
                                // Only the success path acts; the stored code is trimmed the same
                                // way as the code that was sent.
                                ImgCodeDiaFra.this.dismiss();
                                captcha.setCode(etCode.getText().toString().trim());
                                imgCodeCallBack.sendSuccess(captcha);
                            }
                        });
            }
        }
    }

    private void getIvCode() {
        HttpUtil.url("https://www.gamesdk.example/mobile/?ct=captcha")
                .add("format", "0")
                .add("type", "androidMini")
                .post(new HttpCallBack() {
                    @Override
                    public void onSuccess(String data, String message) {
                        captcha = new Gson().fromJson(data, Captcha.class);
                        // The data-URL prefix is stripped before decoding, so
                        // "data:image/jpg;base64,XYZ" leaves "XYZ".
                        ivCode.setImageBitmap(base64ToBitmap(captcha.getBase64img().trim().replace("data:image/jpg;base64,", "")));
                    }
                });
    }


    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a valid image, and the ImageView is
        // then left empty.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public interface ImgCodeCallBack {
        public void sendSuccess(Captcha captcha);
    }
}
