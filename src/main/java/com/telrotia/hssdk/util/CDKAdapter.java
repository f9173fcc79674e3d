/*
 * Binds CDKEntry items to rows inflated from the item_cdk layout and puts each entry's name into
 * the row's name view, while CommonAdapter handles inflation and view reuse.
 */
package com.telrotia.hssdk.util;

import android.content.Context;

import com.telrotia.hssdk.entity.CDKEntry;

import java.util.List;

/**
 * 可选CDK列表
 */
public class CDKAdapter extends CommonAdapter<CDKEntry> {
    private final Context context;

    public CDKAdapter(List<CDKEntry> list, Context context) {
        super(context, ResourceUtil.getLayoutId(context, "item_cdk"), list);
        this.context = context;
    }

    @Override
    public void convert(ListViewViewHolder viewHolder, CDKEntry entry) {
        viewHolder.setText(ResourceUtil.getId(context, "name"), entry.getName());
    }
}
