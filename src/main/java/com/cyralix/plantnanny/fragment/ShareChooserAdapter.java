/*
 * Lists share targets, one row per ShareItem, showing the app label and icon loaded through the
 * PackageManager from the item's ResolveInfo. The list must be given with setData before the
 * adapter is attached, because getCount reads it without a null check. Rows are recycled with a
 * view holder stored in each view's tag.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.ShareItem;

import java.util.List;

public class ShareChooserAdapter extends BaseAdapter {

    private static final String TAG = "ShareChooserAdapter";

    private List<ShareItem> items;
    private Context mContext;
    /**
     * Fetched once so each getView can load labels and icons without looking it up again.
     */
    private PackageManager pm;

    private LayoutInflater inflater;

    public ShareChooserAdapter(Context context) {
        super();
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pm = mContext.getPackageManager();
    }

    public int getCount() {
        return items.size();
    }

    public List<ShareItem> getData() {
        return items;
    }

    public ShareItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if (convertView == null) {
            // A row is inflated only when there is no view to recycle; the holder keeps both
            // lookups for reuse.
            convertView = (RelativeLayout)inflater.inflate(R.layout.list_item_share, parent, false);

            holder = new ItemViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.im_app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        ShareItem item = items.get(position);

        // Label and icon are loaded again on every bind, recycled rows included, on the thread
        // that calls getView.
        holder.name.setText(item.getResolveInfo().loadLabel(pm));
        holder.icon.setImageDrawable(item.getResolveInfo().loadIcon(pm));

        return convertView;
    }

    protected static class ItemViewHolder {
        public ImageView icon;
        public TextView name;
    }

    /**
     * Keeps the caller's list itself, not a copy, and sends no change notification.
     */
    public void setData(List<ShareItem> items) {
        this.items = items;
    }
}
