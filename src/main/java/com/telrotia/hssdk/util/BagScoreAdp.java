/*
 * Supplies the BagActivity list with redeemed orders and sets up per-row actions according to
 * goods type and order status. Type 1 orders get a coloured status tag and, depending on the
 * status, a read-only address view (lookAddr), an editable claim form (showClaimGoods) or an
 * exchange-for-coin button (showExchangeCoin). Other types show their mark as a gift code with a
 * copy button. Because rows are recycled, getView first clears the address fields, their enabled
 * state and the button's label, listener and visibility before the status logic runs. Each server
 * action calls activity.getGoodsData() when it succeeds.
 */
package com.telrotia.hssdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telrotia.hssdk.entity.BagScore;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.view.BagActivity;
import com.telrotia.hssdk.view.FreeText;
import com.telrotia.hssdk.view.MessageDialogFragment;

import java.util.List;

public class BagScoreAdp extends BaseAdapter {
    private List<BagScore.ListBean> data;
    private BagActivity activity;

    /**
     * Replaces the shown list and redraws all rows.
     */
    public void setData(List<BagScore.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public BagScoreAdp(BagActivity activity, List<BagScore.ListBean> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a new row only when there is no recycled view to reuse.
        if(view==null)
            view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,"li_bag_score"),viewGroup,false);
        final BagScore.ListBean bean = data.get(position);
        EditText addrname  = view.findViewById(ResourceUtil.getId(activity,"addr_name"));
        EditText addr_phone = view.findViewById(ResourceUtil.getId(activity,"addr_phone"));
        EditText addr_addr = view.findViewById(ResourceUtil.getId(activity,"addr_addr"));

        FreeText toptb  = view.findViewById(ResourceUtil.getId(activity,"toptb"));

        ImageView image = view.findViewById(ResourceUtil.getId(activity,"image"));
        FreeText status = view.findViewById(ResourceUtil.getId(activity,"status")); // 状态
        FreeText start_game_2 = view.findViewById(ResourceUtil.getId(activity,"start_game_2"));
        TextView play_num = view.findViewById(ResourceUtil.getId(activity,"play_num"));
        TextView name = view.findViewById(ResourceUtil.getId(activity,"name"));
        TextView time = view.findViewById(ResourceUtil.getId(activity,"time")); // 时间
        FreeText type_name = view.findViewById(ResourceUtil.getId(activity,"type_name"));

        // The address panel starts hidden on every bind and opens only through the toggle button
        // that lookAddr or showClaimGoods set up.
        view.findViewById(ResourceUtil.getId(activity,"addrInfo")).setVisibility(View.GONE);

        TextView de = view.findViewById(ResourceUtil.getId(activity,"de"));
        // This extra text line is shown only for goods type 2.
        de.setVisibility(bean.getGoods_type()==2?View.VISIBLE:View.GONE);

        time.setText(bean.getAdd_time());
        name.setText(bean.getGoods_name());
        //--重置布局
        toptb.setVisibility(View.GONE);
        addrname.setText("");
        addr_phone.setText("");
        addr_addr.setText("");
        addrname.setEnabled(true);
        addr_phone.setEnabled(true);
        addr_addr.setEnabled(true);
        // Removing the listener keeps a recycled row from running the previous order's action when
        // the new row has no button.
        start_game_2.setOnClickListener(null);
        start_game_2.setVisibility(View.GONE);
        view.findViewById(ResourceUtil.getId(activity,"modify")).setVisibility(View.GONE);

        // Corners are rounded with a radius of 6 pixels; see loadCornerImage.
        loadCornerImage(activity,bean.getGoods_icon(),6,image);//加载圆角图片
        type_name.setText(bean.getGoods_type_name());
        type_name.setSolid(Color.TRANSPARENT);
        status.setText(bean.getOrder_type_name());//设置订单状态
        // The status tag only makes sense for type 1 orders, so it is hidden for every other type.
        status.setVisibility(bean.getGoods_type() == 1? View.VISIBLE: View.GONE);
        if(bean.getGoods_type() == 1){
            // A null or whitespace-only mark is shown as the placeholder text for none; for
            // example, the mark "  " gives that placeholder.
            play_num.setText("备注: "+(bean.getMark()==null||bean.getMark().trim().isEmpty()?"无":bean.getMark()));
            // The branch is chosen by comparing the status display name; a name matching no case
            // falls to default and leaves the action button hidden.
            switch (bean.getOrder_type_name()){
                case "待发货":
                    status.setStrokeColor(Color.parseColor("#FFAC37"));
                    status.setTextColor(Color.parseColor("#FFAC37"));
                    // For pending-shipment orders the button shows the stored address in read-only
                    // fields.
                    lookAddr(view,bean,start_game_2);
                    break;
                case "已取消":
                    status.setStrokeColor (Color.parseColor("#666666"));
                    status.setTextColor(Color.parseColor("#666666"));
                    status.setSolid(Color.TRANSPARENT);
                    start_game_2.setVisibility(View.GONE);
                    break;
                case "已发货":

                    status.setStrokeColor (Color.parseColor("#2DDD50"));
                    status.setTextColor(Color.parseColor("#2DDD50"));
                    lookAddr(view,bean,start_game_2);
                    break;
                case "审核中":
                    status.setStrokeColor (Color.parseColor("#FF3737"));
                    status.setTextColor(Color.parseColor("#FF3737"));
                    // The claim and exchange actions are offered only when is_exchange_coin is 0.
                    // showExchangeCoin shows the exchange button, and the next check hides it
                    // again unless is_exchange_goods is 1. For example, with 0 and 0 only the
                    // claim button remains.
                    if(bean.getIs_exchange_coin()==0){
                        showClaimGoods(view,bean,addrname,addr_phone,addr_addr,start_game_2);
                        showExchangeCoin( bean,toptb);
                        if(bean.getIs_exchange_goods()!=1){
                            toptb.setVisibility(View.GONE);
                        }
                    }
                    break;
                case "已完成":
                    status.setStrokeColor (Color.parseColor("#2DDD50"));
                    status.setTextColor(Color.parseColor("#2DDD50"));
                    start_game_2.setVisibility(View.GONE);
                    break;
                case "审核失败":
                    // Unlike the other cases, this one sets its colour through setStrokeSHBGColor.
                    status.setStrokeSHBGColor (Color.parseColor("#FFFFFF"));
                    status.setTextColor(Color.parseColor("#FF3737"));

                    // Same rule as the under-review case: the claim form is shown when
                    // is_exchange_coin is 0, and the exchange button only when is_exchange_goods
                    // is also 1.
                    if(bean.getIs_exchange_coin()==0){
                        showClaimGoods(view,bean,addrname,addr_phone,addr_addr,start_game_2);
                        showExchangeCoin( bean,toptb);
                        if(bean.getIs_exchange_goods()!=1){
                            toptb.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }else{
            // For types other than 1 the mark holds a gift code, and the button copies it.
            start_game_2.setVisibility(View.VISIBLE);
            play_num.setText("礼包码:"+bean.getMark());
            start_game_2.setText("点击复制");

            start_game_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The raw mark is copied, without the label prefix shown in the row.
                    ClipData myClip = ClipData.newPlainText("text", bean.getMark());
                    myClipboard.setPrimaryClip(myClip);
                    CommonUtils.showToast("复制成功");
                }
            });
        }
        return view;
    }
    /**
     * Shows the exchange button. A tap opens a confirm dialog that names the coin amount. On
     * confirm the dialog closes, the order id is posted to the exchange endpoint and, on success,
     * a toast is shown and the activity reloads its goods data.
     */
    private void showExchangeCoin(final BagScore.ListBean item, FreeText toptb ) {
        toptb.setVisibility(View.VISIBLE);
        toptb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is wrapped in a font tag so it appears in a highlight colour within
                // the dialog text.
                String message = "您确定要兑换成 <font color='#FFAC37'>" + item.getGoods_coin() + "</font> 平台币吗?";
                MessageDialogFragment.show(activity.getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
                    @Override
                    public void onConfirm(MessageDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        HttpUtil.url("https://www.gamesdk.example/?ct=shop&ac=exchangeGoods")
                                .add("order_id",item.getId())
                                .post(new HttpCallBack() {
                                    @Override
                                    public void onSuccess(String data, String message) {
                                        CommonUtils.showToast("申请兑换平台币成功");
                                        activity.getGoodsData();
                                    }
                                });

                    }
                }, message);

            }
        });
    }

    /**
     * Turns the row into an editable claim form. The fields are prefilled from the order, and the
     * button toggles the address panel. The confirm button checks the name, phone and address
     * fields in that order, and the first empty one gets a toast and stops the submit. When all
     * three are filled it posts the address together with the order's address_id and id.
     */
    private void showClaimGoods(View helper,final BagScore.ListBean item,EditText addrname,EditText addr_phone,EditText addr_addr,final FreeText start_game_2) {
        TextView modify = helper.findViewById(ResourceUtil.getId(activity,"modify"));
        modify.setVisibility(View.VISIBLE);
        modify.setText("确定");
        //设置领实物布局
        start_game_2.setVisibility(View.VISIBLE);
        start_game_2.setText("领实物");
        start_game_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label is the toggle state: the claim label opens the panel and
                // changes to the close label, and any other label closes it again.
                if(start_game_2.getText().toString().equals("领实物")){
                    helper.findViewById(ResourceUtil.getId(activity,"addrInfo")).setVisibility(View.VISIBLE);
                    start_game_2.setText("关闭");
                }else{
                    helper.findViewById(ResourceUtil.getId(activity,"addrInfo")).setVisibility(View.GONE);
                    start_game_2.setText("领实物");
                }
            }
        });
        addrname.setText(item.getConsignee());
        addr_phone.setText(item.getContact());
        addr_addr.setText(item.getAddress());
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(addrname.getText().toString().isEmpty()){
                    CommonUtils.showToast("请填写收货人姓名");
                }else if(addr_phone.getText().toString().isEmpty()){
                    CommonUtils.showToast("请填写联系方式");
                }else if(addr_addr.getText().toString().isEmpty()){
                    CommonUtils.showToast("请填写详细地址");
                }else{
                    // Sends the values as typed; only emptiness is checked, with no trimming or
                    // format check.
                    HttpUtil.url("https://www.gamesdk.example/?ct=azmember&ac=operaOrder")
                            .add("address_id",item.getAddress_id())
                            .add("consignee",addrname.getText().toString())
                            .add("address",addr_addr.getText().toString())
                            .add("contact",addr_phone.getText().toString())
                            .add("id",item.getId()).post(new HttpCallBack() {
                        @Override
                        public void onSuccess(String data, String message) {
                            // On success the activity reloads its data so the row can be rebuilt
                            // with the new status.
                            CommonUtils.showToast("申请实物成功");
                            activity.getGoodsData();
                        }
                    });

                }
            }
        });
    }

    /**
     * Shows the order's stored address in disabled fields behind a view/close toggle button for
     * orders that already have an address.
     */
    private void lookAddr(final View helper,final BagScore.ListBean item,final FreeText start_game_2) {
        start_game_2.setText("查看");
        start_game_2.setVisibility(View.VISIBLE);
        EditText addrname  = helper.findViewById(ResourceUtil.getId(activity,"addr_name"));
        EditText addr_phone = helper.findViewById(ResourceUtil.getId(activity,"addr_phone"));
        EditText addr_addr = helper.findViewById(ResourceUtil.getId(activity,"addr_addr"));

        //--填入地址并设为只读
        addrname.setText(item.getConsignee());
        // The fields are disabled here, which is why getView re-enables all three on each bind
        // before recycled rows reach other statuses.
        addrname.setEnabled(false);
        addr_phone.setText(item.getContact());
        addr_phone.setEnabled(false);
        addr_addr.setText(item.getAddress());
        addr_addr.setEnabled(false);

        start_game_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same label-as-state toggle as in showClaimGoods, but using the view label.
                if(start_game_2.getText().toString().equals("查看")){
                    helper.findViewById(ResourceUtil.getId(activity,"addrInfo")).setVisibility(View.VISIBLE);
                    start_game_2.setText("关闭");
                }else{
                    helper.findViewById(ResourceUtil.getId(activity,"addrInfo")).setVisibility(View.GONE);
                    start_game_2.setText("查看");
                }
            }
        });

    }
    /**
     * Loads an image with corners rounded to roundingRadius pixels. The options are set as default
     * request options on the RequestManager for this context before the load.
     */
    private void loadCornerImage(Context context,Object icon,int roundingRadius,ImageView imageView){
        RoundedCorners roundedCorners=new RoundedCorners(roundingRadius);
        RequestOptions requestOptions= RequestOptions.bitmapTransform(roundedCorners);
        Glide.with(context).applyDefaultRequestOptions(requestOptions).load(icon).into(imageView);
    }
}
