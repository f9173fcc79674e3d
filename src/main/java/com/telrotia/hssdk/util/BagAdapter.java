/*
 * Supplies the BagActivity list with bag items given by the caller, either through the constructor
 * or later through setData. Each row shows the item title, its acquired time and its valid-until
 * time with fixed labels, the status text, and an icon loaded with Glide.
 */
package com.telrotia.hssdk.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrotia.hssdk.entity.Bag;
import com.telrotia.hssdk.view.BagActivity;

import java.util.List;

public class BagAdapter extends BaseAdapter {
    private List<Bag.ListBean> data;
    private BagActivity activity;
    public BagAdapter(List<Bag.ListBean> data,BagActivity activity) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Holds the given list reference and refreshes the view; later changes to that list show up on
     * the next redraw.
     */
    public void setData(List<Bag.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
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
        if(view==null)
            view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity.getApplicationContext(),"li_bag"),viewGroup,false);

         TextView name = view.findViewById(ResourceUtil.getId(activity.getApplicationContext(),"name"));
         TextView de = view.findViewById(ResourceUtil.getId(activity.getApplicationContext(),"de"));
         TextView play_num = view.findViewById(ResourceUtil.getId(activity.getApplicationContext(),"play_num"));
         TextView status = view.findViewById(ResourceUtil.getId(activity.getApplicationContext(),"status"));
         ImageView image = view.findViewById(ResourceUtil.getId(activity.getApplicationContext(),"image"));

         Bag.ListBean bean = data.get(position);
         name.setText(bean.getTitle());
         // The label texts are joined directly to the raw time values from the bean.
         de.setText("获得时间:"+bean.getAdd_time());
         play_num.setText("有效时间:"+bean.getEnd_time());
         status.setText(bean.getStatus());

        // Glide ties the image request to the activity's lifecycle.
        Glide.with(activity).load(bean.getIcon()).into(image);
        return view;
    }
}
