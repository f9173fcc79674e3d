/*
 * Builds the in-game menu dialog: it shows the user's avatar, UID and name, three customer-service
 * entries, and either a fixed set of buttons or a grid of icons. The icon list and grid adapter
 * are static, so the static getIcon and updateIcon can refill the grid from the cached JSON or
 * from the network. onCreateView creates a fresh list and adapter before calling getIcon(1), and
 * onViewCreated then fills in the user and service details. Every action closes the dialog and
 * then opens an activity, a web page or a confirmation dialog.
 */
package com.telrotia.hssdk.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotia.hssdk.Constant;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hssdk.entity.GameIcon;
import com.telrotia.hssdk.entity.HSUserInfo;
import com.telrotia.hssdk.entity.Server;
import com.telrotia.hssdk.entity.Status;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.notproguard.UserServerInfo;
import com.telrotia.hssdk.util.CommonUtils;
import com.telrotia.hssdk.util.GridViewAdapter;
import com.telrotia.hssdk.util.MyUtil;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GameDialogFragment extends MyDiagFragment {
    ImageView ivAvatar_2,onlineImg,phoneImg,vipImg;
    TextView uid,name,onlineText,phoneText,vipText;
    LinearLayout onlineLin,phoneLin,vipLin,oldIcon,newIcon;
    GridView gridView;
    /**
     * Static and shared with getIcon and updateIcon; each onCreateView replaces both, so a network
     * reply that arrives later updates whichever adapter was created most recently.
     */
    static List<GameIcon.Icon> list;
    static GridViewAdapter gridViewAdapter;
    /**
     * Created once on first use and reused on later clicks; the isVisible check keeps it from
     * being shown twice.
     */
    private static MyDialogWebViewAct myDialogWebView;

    public GameDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before anything
        // is inflated; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        View view=inflater.inflate(ResourceUtil.getLayoutId(getActivity().getApplicationContext(),"fragment_game_dialog"), container, false);

        ivAvatar_2=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"iv_avatar_2"));

        //获取用户名，Uid
        name = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"name"));
        uid=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"uid"));
        //获取客服名称
        onlineText=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"online_name"));
        phoneText=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"phone_name"));
        vipText=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"vip_name"));;
        //获取客服头像
        onlineImg=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"online_img"));
        phoneImg=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"phone_img"));
        vipImg=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"vip_img"));
        //获取客服链接
        onlineLin=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"online_lin"));
        phoneLin=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"phone_lin"));
        vipLin=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"vip_lin"));

        gridView=view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"grid_view"));
        oldIcon = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"old_icon"));
        newIcon = view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"new_icon"));


        // The grid starts empty and fills only when getIcon or updateIcon calls setData on this
        // adapter.
        list=new ArrayList<>();
        gridViewAdapter=new GridViewAdapter(HSSDK.getActivity(),list);
        gridView.setAdapter(gridViewAdapter);
        // An ICON_VERSION of "1" shows the fixed buttons and loads no icons; any other value loads
        // icons and shows the grid instead.
        if (Constant.ICON_VERSION.equals("1")){//老版本
            newIcon.setVisibility(View.GONE);
            oldIcon.setVisibility(View.VISIBLE);
        }else { //新版本
            // Type 1 uses the cached icon JSON first and goes to the network only when the cache
            // is empty.
            getIcon(1);
            newIcon.setVisibility(View.VISIBLE);
            oldIcon.setVisibility(View.GONE);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("gridView",position+"--"+id);
                // Position indexes the static list, which getIcon or updateIcon may have replaced
                // since the grid was built.
                GameIcon.Icon icon=list.get(position);
                // The menu is closed before the icon type is checked, so every tap closes it, even
                // for types that do nothing else.
                dismiss();
                // For type 2 the action depends only on grid position: 0 opens the wallet, 1 the
                // bag, 2 the account page and 3 the exit confirmation; a type 2 icon at position 4
                // or later does nothing.
                if(icon.getType()==2){
                    switch (position){
                        case 0:
                            startActivity(new Intent(getActivity(),WalletAct.class));
                            dismiss();
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(),BagActivity.class));
                            dismiss();
                            break;
                        case 2:
                            startActivity(new Intent(getActivity(),AccountInfoActivity.class));
                            dismiss();
                            break;
                        case 3:
                            MessageDialogFragment.show(getActivity().getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
                                @Override
                                public void onConfirm(MessageDialogFragment dialogFragment) {
                                    dialogFragment.dismiss();
                                    if (HSSDK.getHssdkCallBack() != null) {
                                        HSSDK.getHssdkCallBack().onExistBtnClick();
                                    }
                                    MyUtil.exitApplication();
                                    // On confirm the host callback is told first, then the app
                                    // exits, then isAnonymity is stored as false.
                                    SPUtils.getInstance().put("isAnonymity", false, true);
                                    LogUtils.e("退出=------------");
                                }
                            }, "您确定要退出游戏吗?");
                            break;
                    }
                }else if (icon.getType()==3){
                    // Type 3 opens the icon's URL in the pay web activity with mode 2.
                    HSWebActivityPay.start(HSSDK.getActivity(),"",icon.getUrl(),2);
                    dismiss();
                }else if (icon.getType()==1){
                    if (myDialogWebView == null) {
                        myDialogWebView = new MyDialogWebViewAct();
                    }
                    // When HSSDK.getA() is null nothing is shown, but the menu has already been
                    // dismissed.
                    if (HSSDK.getA() == null) {
                        return;
                    }
                    // The web dialog is shown over HSSDK.getA()'s fragment manager, not this
                    // fragment's activity, and it cannot be cancelled by the user.
                    if (!myDialogWebView.isVisible()) {
                        myDialogWebView.setCancelable(false);
                        myDialogWebView.showAllowingStateLoss(HSSDK.getA().getFragmentManager(), "", icon.getUrl(), icon);
                    }

                }

            }
        });



        //用户信息与切换
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"switchs")).setOnClickListener(new View.OnClickListener() {//切换
            @Override
            public void onClick(View v) {
                // Opens the same account page as grid position 2.
                dismiss();
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"bag")).setOnClickListener(new View.OnClickListener() {//礼包
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BagActivity.class));
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"wallet")).setOnClickListener(new View.OnClickListener() {//钱包
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WalletAct.class));
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"exist")).setOnClickListener(new View.OnClickListener() {//退出
            @Override
            public void onClick(View v) {
                // Same confirmation flow as grid position 3, but the menu stays open behind the
                // message dialog.
                MessageDialogFragment.show(getActivity().getFragmentManager(), new MessageDialogFragment.MessageDialogCallBack() {
                    @Override
                    public void onConfirm(MessageDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        if (HSSDK.getHssdkCallBack() != null) {
                            HSSDK.getHssdkCallBack().onExistBtnClick();
                        }
                        MyUtil.exitApplication();
                        SPUtils.getInstance().put("isAnonymity", false, true);
                        LogUtils.e("退出=------------");
                    }
                }, "您确定要退出游戏吗?");
            }
        });

        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"ll_gift")).setOnClickListener(new View.OnClickListener() {//礼包中心
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GiftFrameAct.class).putExtra("title","礼包"));
                dismiss();
            }
        });
        view.findViewById(ResourceUtil.getId(getActivity().getApplicationContext(),"ll_activity")).setOnClickListener(new View.OnClickListener() {//活动
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PublicActivity.class));
                dismiss();
            }
        });
        return view;
    }

    /**
     * Type 1 reads the JSON cached under "gameIcon" and goes to the network only when that string
     * is empty; any other type always goes to the network. For example, getIcon(1) on a first run
     * with no cache calls updateIcon, and getIcon(2) refreshes even when a cache exists.
     */
    public static void getIcon(int type) {
        String tempData = SPUtils.getInstance().getString("gameIcon", "");
        if (type == 1) {//本地
            if (tempData.equals("")) {
                updateIcon();
            } else {
                GameIcon gameIcon = new Gson().fromJson(tempData, new TypeToken<GameIcon>() {
                }.getType());
                // Writes the unchanged cached string back under the same key.
                SPUtils.getInstance().put("gameIcon",tempData );
                Log.e("getIcon",gameIcon.getList().size()+"---");
                list=gameIcon.getList();
                // Creates an adapter when none exists yet so setData has a target; that adapter is
                // not attached to any grid, and the next onCreateView replaces it.
                if (gridViewAdapter==null){
                    gridViewAdapter=new GridViewAdapter(HSSDK.getActivity(),list);
                }

                gridViewAdapter.setData(gameIcon.getList());


            }
        } else {//网络
            updateIcon();

        }

    }



    /**
     * Posts the current server id and, on success, parses the reply, caches the raw JSON for later
     * getIcon(1) calls, replaces the static list and refreshes the adapter if one exists. No
     * failure override is shown here, so the list and cache stay as they were unless the request
     * succeeds.
     */
    private static void updateIcon() {

        String serverId = UserServerInfo.getCurrentServerInfo().getServerId();
        HttpUtil.url("https://www.sdk-host.example/mobile/?ct=AppGame&ac=getIconList")
                .add("server_id", serverId)
                .post(new HttpCallBack() {

                    @Override
                    public void onSuccess(String data, String message) {
                        Log.e("getIcon",data);
                        GameIcon gameIcon = new Gson().fromJson(data, new TypeToken<GameIcon>() {
                        }.getType());
                        // Stores the raw response, not the parsed object, which is why getIcon can
                        // parse the cache the same way.
                        SPUtils.getInstance().put("gameIcon", data);

                        Log.e("getIcon",gameIcon.getList().size()+"---");
                        list=gameIcon.getList();
                        // The list is replaced even when no adapter exists; a later onCreateView
                        // still starts from a new empty list.
                        if (gridViewAdapter!=null){
                            gridViewAdapter.setData(gameIcon.getList());
                        }

                    }
                });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // User details are filled only when logged in; otherwise the avatar, UID and name keep
        // their layout defaults.
        if (HSUserInfo.isLogin()) {
            HSUserInfo userInfo = HSUserInfo.getCurrentUser();
            // An empty head-picture URL uses the "xfcs" drawable; otherwise Glide loads the URL
            // with a corner radius of 50 pixels.
            if(!userInfo.getHeadPic().equals("")){
                Glide.with(this)
                        .load(userInfo.getHeadPic())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(50)))
                        .into(ivAvatar_2);
            }else{
                ivAvatar_2.setImageResource(ResourceUtil.getDrawableId(getActivity().getApplicationContext(), "xfcs"));
            }
            uid.setText("UID: " + userInfo.getUid());
            name.setText("昵称: " + userInfo.getShowName());
        }
        // Service entries are set up whether or not the user is logged in.
        setKefu();//設置客服
    }

    /**
     * Takes the first three entries of HSSDK.servers as the online, phone and VIP services, so
     * that list must hold at least three items or get throws. It returns early when the fragment
     * has no activity.
     */
    private void setKefu() {
        if (getActivity() == null) {
            return;
        }
        Server server_online= HSSDK.servers.get(0);
        Server server_phone= HSSDK.servers.get(1);
        Server server_vip= HSSDK.servers.get(2);

        onlineText.setText(server_online.getName());
        Glide.with(this).load(server_online.getHeadPic()).into(onlineImg);
        phoneText.setText(server_phone.getName());
        Glide.with(this).load(server_phone.getHeadPic()).into(phoneImg);
        vipText.setText(server_vip.getName());
        Glide.with(this).load(server_vip.getHeadPic()).into(vipImg);

        onlineLin.setOnClickListener(new View.OnClickListener() {//普通点击事件
            @Override
            public void onClick(View v) {
                // Opens the online service URL in WebViewActivity with the host activity as
                // context.
                WebViewActivity.load(HSSDK.getActivity(), server_online.getUrl(), true,"客服");
                dismiss();
            }
        });

        phoneLin.setOnClickListener(new View.OnClickListener() {//拨打电话点击事件
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is taken from the phone server's text field, not from its URL.
                Uri data = Uri.parse("tel:" + server_phone.getText());
                intent.setData(data);
                // If no app can handle the dial intent, startActivity throws; the toast then shows
                // the number so the user can dial it by hand. The menu closes in both cases.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    CommonUtils.showToast("跳转拨号失败，请联系在线客服，" +
                            "或手动拨打：" + server_phone.getText());
                    Log.e("exception",e.toString());
                }
                dismiss();
            }
        });

        vipLin.setOnClickListener(new View.OnClickListener() {//VIP客服点击事件
            @Override
            public void onClick(View v) {
                // What opens depends on the user's VIP status, which svip fetches from the server.
                svip();
            }
        });
    }


    /**
     * Posts a status request and closes the menu only when the reply arrives, so the dialog stays
     * open while the request is pending. A status of 1 opens the third server's URL; any other
     * value opens an HSWebActivity page whose query carries the current user's UID and token.
     */
    private void svip() {
        Server server_vip= HSSDK.servers.get(2);
        HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=getVipStatus")
                .post(new HttpCallBack() {

                    @Override
                    public void onSuccess(String data, String message) {
                        // The reply is parsed straight into Status, so a missing status field
                        // reads as 0 and takes the non-VIP branch.
                        Status status = new Gson().fromJson(data, Status.class);
                        dismiss();
                        if (status.getStatus() == 1){
                            WebViewActivity.load(HSSDK.getActivity(), server_vip.getUrl(), true,"VIP客服");
                            dismiss();
                        }else {
                            HSUserInfo hsUserInfo=HSUserInfo.getCurrentUser();
                            HSWebActivity.start(HSSDK.getActivity(),"VIP客服","https://www.sdk-host.example/html/app/svip/index.html?uid="+hsUserInfo.getUid()+"&token="+hsUserInfo.getToken());
                            dismiss();
                        }
                    }
                });
    }


    /**
     * Walks from the last character to the first and returns false at the first non-digit; for
     * example, "12a" fails on 'a' right away. An empty string returns true because the loop never
     * runs, and a null throws. Character.isDigit also accepts non-ASCII Unicode digits.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Added with no container, the same way DialogFragment.show adds it, but committed with
        // commitAllowingStateLoss so the call does not throw after the host has saved its state;
        // the added fragment may be lost if that state is restored.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
