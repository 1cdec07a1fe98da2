/*
 * Binds shop items into grid cells: each cell shows the item's name or its purchased label, an
 * icon fetched through Volley's shared ImageLoader, and an optional new or hot badge. Callers
 * supply items with setData and may store a category index with setCategory; neither setter
 * refreshes the view. The view holder keeps the pending image request so that a recycled cell can
 * cancel it before starting its own.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.api.MyVolley;

import java.util.ArrayList;

public class ShopItemAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts at 0; this class only stores it and returns it.
     */
    private int mShopListCategory = 0;

    /**
     * Starts empty, so getCount is 0 before setData; setData may replace it with a list the caller
     * owns.
     */
    private ArrayList<Item> items = new ArrayList<Item>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public ShopItemAdapter(Context context) {
        super();
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = MyVolley.getImageLoader();
    }

    public int getCategory() {
        return mShopListCategory;
    }

    public int getCount() {
        return items.size();
    }

    public ArrayList<Item> getData() {
        return items;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_shop_item, parent, false);

            holder = new ItemViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.tv_shop_item_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.im_shop_item);
            holder.badge = (ImageView) convertView.findViewById(R.id.iv_item_badge);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        Item item = items.get(position);

        // Both branches set shadow, colour and text, so a recycled cell never keeps the other
        // state's look. Purchased items show the action's purchased text with no shadow; the
        // others show the name in orange with a white shadow offset 3 down.
        if(item.purchased) {
            holder.name.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.pn_purchased));
            holder.name.setText(item.action.purchased);
        }else{
            holder.name.setShadowLayer(1.0f, 0.0f, 3.0f, Color.WHITE);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.pn_orange));
            holder.name.setText(item.name);
        }

        // The loading and error images are both transparent, so a failed load leaves the icon
        // blank. A recycled row's earlier request is cancelled so its late answer cannot replace
        // this icon.
        if (holder.request != null) {
            holder.request.cancelRequest();
        }
        holder.request = imageLoader.get(item.icon.url, ImageLoader.getImageListener(holder.icon, android.R.color.transparent, android.R.color.transparent));

        // Reset first because cells are recycled. If an item is both new and hot, the hot check
        // runs last, so the hot image wins.
        holder.badge.setVisibility(View.INVISIBLE);

        if(item.isNew){
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(R.drawable.admin_shop_item_category_badge_new);
        }

        if(item.isHot){
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(R.drawable.admin_shop_item_category_badge_hot);
        }

        return convertView;
    }

    protected static class ItemViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView badge;
        /**
         * Handle of the image request last started for this cell, kept only so a rebind can cancel
         * it.
         */
        public ImageLoader.ImageContainer request;
    }

    public void setCategory(int index) {
        mShopListCategory = index;
    }

    /**
     * Stores the given list as is, without notifying the grid; passing null makes getCount throw.
     */
    public void setData(ArrayList<Item> data) {
        items = data;
    }
}
