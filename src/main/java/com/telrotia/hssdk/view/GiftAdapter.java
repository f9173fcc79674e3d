/*
 * A list adapter for gift packs in GiftFrameAct. Each row shows the gift name, the content, a
 * shared icon, a progress bar sized from how much of the pack has been claimed, and a status
 * button. Tapping an unexpired gift posts a claim. On success the host shows the returned data and
 * the row is marked as claimed. A 402 failure opens a real-name dialog and a 401 failure opens a
 * bind-phone dialog, each built from the GiftError in the reply, while other failures are toasted.
 */
package com.telrotia.hssdk.view;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.blankj.utilcode.util.ConvertUtils;
import com.telrotia.hssdk.entity.GiftError;
import com.telrotia.hssdk.entity.GitfData;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.CommonAdapter;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.ListViewViewHolder;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.Arrays;
import java.util.List;

public class GiftAdapter extends CommonAdapter {
    /**
     * Created lazily on the first matching failure and then reused for later ones.
     */
    GetGiftPhoneDialog getGiftPhoneDialog;
    GetGiftRealDialog getGiftRealDialog;
    private GiftFrameAct context;
    /**
     * The game id sent with every claim request.
     */
    private int gid;
    /**
     * One icon URL is shared by every row, so all gifts show the same image.
     */
    private String iconUrl;

    public GiftAdapter(GiftFrameAct context, int layoutId, List datas, int gid, String icon) {
        super(context, layoutId, datas);
        this.gid = gid;
        this.context = context;
        this.iconUrl = icon;
    }

    @Override
    public void convert(ListViewViewHolder viewHolder, Object o) {
        GitfData.ListBean gitfData = (GitfData.ListBean) o;
        viewHolder.setText(ResourceUtil.getId(context, "cardname"), gitfData.getCardname());
        viewHolder.setText(ResourceUtil.getId(context, "content"), gitfData.getContent());
        ImageView imageView = (ImageView) viewHolder.getView(ResourceUtil.getId(context, "image"));
        Glide.with(context)
                .load(iconUrl)
                .into(imageView);
        View view = viewHolder.getView(ResourceUtil.getId(context, "view"));
        TextView percent = (TextView) viewHolder.getView(ResourceUtil.getId(context, "percent"));
        // The claimed ratio is actual_amount divided by cate, both parsed from strings. For
        // example, 3 and 10 give 0.3.
        float per = Float.parseFloat(gitfData.getActual_amount()) / Float.parseFloat(gitfData.getCate());
        // From 0.1 to 0.6, both excluded, the bar is orange; from 0.6 to 1 inclusive it is green;
        // anything else, including 0.1 and below or above 1, is red. A ratio of 0.3 is orange.
        if (per > 0.1 && per < 0.6) {
            view.setBackgroundColor(Color.parseColor("#FFAC37"));
            percent.setTextColor(Color.parseColor("#FFAC37"));
        } else if (per >= 0.6 && per <= 1) {
            view.setBackgroundColor(Color.parseColor("#2DDD50"));
            percent.setTextColor(Color.parseColor("#2DDD50"));
        } else {
            view.setBackgroundColor(Color.RED);
            percent.setTextColor(Color.RED);
        }

        // The bar width scales 240dp by the ratio, so 0.3 gives about 72dp, and the label shows
        // the truncated percentage, "30%".
        view.getLayoutParams().width = (int) (ConvertUtils.dp2px(240) * per);
        viewHolder.setText(ResourceUtil.getId(context, "percent"), (int) (per * 100) + "%");

        // An exact "0" string forces a red, zero-width bar and "0%", overriding the values just
        // set.
        if (gitfData.getActual_amount().equals("0")) {
            view.setBackgroundColor(Color.RED);
            percent.setTextColor(Color.RED);
            view.getLayoutParams().width = 0;
            percent.setText("0%");
        }
        FreeText get = (FreeText) viewHolder.getView(ResourceUtil.getId(context, "get"));
        // Rows are recycled, so the button style and text are reset on every bind. An is_get value
        // other than 0, 1 or 2 leaves the text empty, and such a click does nothing.
        get.setSolid(0);
        String getStatus = "";
        switch (gitfData.getIs_get()) {
            case 0:
                getStatus = "领取";
                get.setTextColor(Color.parseColor("#FFAC37"));
                get.setStrokeColorItem(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                getStatus = "已领取";
                get.setTextColor(Color.parseColor("#999999"));
                get.setStrokeColorItem(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                getStatus = "已过期";
                get.setTextColor(Color.parseColor("#999999"));
                get.setStrokeColorItem(Color.parseColor("#FFFFFF"));
                break;
            default:
                break;
        }
        get.setText(getStatus);
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the button's current text, so claimed gifts ("已领取")
                // also post a claim, just as unclaimed ones do; expired gifts only show a toast.
                switch (get.getText().toString()) {
                    case "领取":
                    case "已领取":
                        if (CommonUtils.isFastClick()) {
                            get(gitfData, gid);
                        }
                        break;
                    case "已过期":
                        CommonUtils.showToast("该礼包已经过期了");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Posts the claim for one gift. The outcome is reflected back into the list, or into one of
     * the two verification dialogs.
     */
    private void get(GitfData.ListBean listBean, int gid) {

        HttpUtil.url("https://www.sdk-host.example/?ct=azlb&ac=receiveLb").add("gid", gid)
                .add("appType", "1").add("lbId", listBean.getId()).post(new HttpCallBack() {

            @Override
            public void onSuccess(String data, String message) {
                context.showDialog(data);
                // Updates only the local item; notifyDataSetChanged redraws the rows, so this
                // button now shows the claimed text.
                listBean.setIs_get(1);
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(String code, String message, String data) {
                // 402 means real-name verification is needed and 401 means phone binding is
                // needed. In both cases an empty JSON array in data means there is no GiftError to
                // show, so the message is toasted instead.
                if (code.equals("402")) {
                    if (!data.equals("[]")) {
                        GiftError giftError = new Gson().fromJson(data, GiftError.class);
                        if (getGiftRealDialog == null) {
                            getGiftRealDialog = new GetGiftRealDialog();
                        }
                        // Both dialogs are non-cancelable, so the user leaves only through their
                        // close or cancel buttons, or by completing the form.
                        getGiftRealDialog.setCancelable(false);
                        getGiftRealDialog.showDia(context.getFragmentManager(), "real", giftError);
                    } else {
                        CommonUtils.showToast(message);
                    }
                } else if (code.equals("401")) {
                    Log.e("PhoneDialog", message);
                    if (!data.equals("[]")) {
                        if (getGiftPhoneDialog == null) {
                            getGiftPhoneDialog = new GetGiftPhoneDialog();
                        }
                        GiftError giftError = new Gson().fromJson(data, GiftError.class);
                        Log.e("PhoneDialog", Arrays.toString(giftError.getAlertMsg()));
                        getGiftPhoneDialog.setCancelable(false);
                        getGiftPhoneDialog.showDia(context.getFragmentManager(), "phone", giftError);
                    } else {
                        CommonUtils.showToast(message);
                    }
                } else {
                    CommonUtils.showToast(message);
                }
            }
        });
    }
}
