/*
 * Pairs an inflated row view with a cache of its child views. get inflates a new row when there is
 * no view to recycle, and otherwise recovers the holder stored in the recycled view's tag.
 */
package com.telrotia.hssdk.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表项缓存：按id缓存子控件
 */
public class ListViewViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ListViewViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding the row to the parent.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get depends on this tag to find the holder for a recycled view.
        convertView.setTag(this);
    }

    public static ListViewViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        return convertView == null ? new ListViewViewHolder(context, parent, layoutId) : (ListViewViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        // Each id is looked up with findViewById once per row and read from the cache after that.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ListViewViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
