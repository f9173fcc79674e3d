/*
 * Fills menu grid cells from the item_game_icon layout, showing each icon's title and loading
 * whatever getIcon returns into the cell's icon view with Glide.
 */
package com.telrotia.hssdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrotia.hssdk.entity.GameIcon;

import java.util.List;

/**
 * 游戏菜单图标
 */
public class GridViewAdapter extends CommonAdapter<GameIcon.Icon> {
    private final Context context;

    public GridViewAdapter(Context context, List<GameIcon.Icon> icons) {
        super(context, ResourceUtil.getLayoutId(context, "item_game_icon"), icons);
        this.context = context;
    }

    @Override
    public void convert(ListViewViewHolder viewHolder, GameIcon.Icon icon) {
        viewHolder.setText(ResourceUtil.getId(context, "name"), icon.getTitle());
        // Glide loads asynchronously and clears an earlier request on a reused ImageView, so a
        // recycled cell shows only its new image.
        Glide.with(context).load(icon.getIcon()).into((ImageView) viewHolder.getView(ResourceUtil.getId(context, "icon")));
    }
}
