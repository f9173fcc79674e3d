/*
 * Supplies a ListView with notice entries loaded from a remote paged list. The constructor posts
 * one request for page 1 with up to 20 items for the current appId. On success it replaces the
 * whole list with the parsed JSON and refreshes the view. Each row shows release time and title,
 * and tapping a row opens HSWebActivity on that entry's URL.
 */
package com.telrotia.hssdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.NoticeEntry;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.notproguard.HSSDK;
import com.telrotia.hssdk.view.FreeText;
import com.telrotia.hssdk.view.HSWebActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdp extends BaseAdapter {
    private Context context;
    private List<NoticeEntry.ListBean> data ;
    public ActivityAdp(Context context){
        this.context=context;
        // The list starts empty, so getCount returns 0 and no rows show until the request
        // succeeds.
        data = new ArrayList<>();
        HttpUtil.url("https://www.gamesdk.example/mobile/appGame/getNewsPageList").add("appId", HSSDK.getAppid()).add("page",1).add("limit",20).post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                // The parsed list replaces the field outright rather than being appended, so this
                // adapter only ever shows that first page.
                ActivityAdp.this.data = new Gson().fromJson(data, NoticeEntry.class).getList();

                // Makes the ListView call getCount and getView again so the new entries appear.
                notifyDataSetChanged();
            }
        });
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
        // Recycled row views are reused, and a new one is inflated only when none is passed in;
        // layout and view ids are looked up by name at runtime through ResourceUtil.
        if(view==null)
            view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"list_item_notice"),viewGroup,false);
        final NoticeEntry.ListBean bean = data.get(position);
        TextView tv_time = view.findViewById(ResourceUtil.getId(context,"tv_time"));
        TextView ti_name = view.findViewById(ResourceUtil.getId(context,"ti_name"));
        FreeText tv_notice = view.findViewById(ResourceUtil.getId(context,"tv_notice"));
        tv_notice.setSolid(Color.TRANSPARENT);
        tv_time.setText(bean.getReleaseTime());
        ti_name.setText(bean.getTitle());
        // The listener is set again on every bind so that a recycled row opens the URL of the
        // entry it now shows, not the one it showed before.
        view.findViewById(ResourceUtil.getId(context,"parent")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title argument is passed as an empty string; only the entry URL is used.
                HSWebActivity.start(context,"",bean.getUrl());
            }
        });
        return view;
    }
}
