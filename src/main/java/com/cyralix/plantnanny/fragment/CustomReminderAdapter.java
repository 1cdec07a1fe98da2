/*
 * Backs a list of custom reminder times, where each row is a Switch labeled with the time and
 * checked to match the item's enabled flag. Toggling a row saves the whole list through
 * CoreDataManager and then asks PlantAlarmManager to set up reminders again. A long press opens a
 * CustomTimeDialog in edit mode and passes it only the row index. The screen width is read once in
 * the constructor and used to size each newly inflated row. setData keeps the list it is given
 * rather than a copy, and getData returns that same list, so toggles change the caller's list in
 * place.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.CustomTimeDialog;
import com.cyralix.plantnanny.dialog.DialogCallbackListener;
import com.cyralix.plantnanny.model.RemindItem;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.PlantAlarmManager;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.view.AutoResizeTextView;

import java.util.ArrayList;

public class CustomReminderAdapter extends BaseAdapter {
    private static final String TAG = "CustomReminderAdapter";

    Context mContext;

    private LayoutInflater inflater;

    ArrayList<RemindItem> items = new ArrayList<RemindItem>();

    private boolean isEnabled = false;

    public void setEnable(boolean enable) {
        isEnabled = enable;
    }

    /**
     * Display width in pixels, read once at construction. Rows inflated later use this value.
     */
    private int screen_width = 0;

    public CustomReminderAdapter(Context context) {
        mContext = context;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Display.getSize fills the Point with the display size in pixels, and only its x value is
        // kept.
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screen_width = size.x;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ArrayList<RemindItem> getData() {
        return items;
    }

    public void setData(ArrayList<RemindItem> items) {
        this.items = items;
    }

    @Override
    public RemindItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        final RemindItem item;

        // Only a new row is inflated and sized. A recycled row reuses the holder stored in its
        // tag, so the width setup below is not repeated.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_remind, parent, false);

            holder = new ItemViewHolder();

            holder.enableSwitch = (Switch)convertView.findViewById(R.id.enable_switch);
            AutoResizeTextView switch_off_txt = (AutoResizeTextView)convertView.findViewById(R.id.switch_off_txt);
            String padding = "";
            // On API levels HONEYCOMB_MR1 through ICE_CREAM_SANDWICH_MR1, the padding string is
            // placed on both sides of the off label. On every other level the padding is empty, so
            // the label is the plain string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                padding = "\u3000";
            }
            switch_off_txt.setText(String.format("%s%s%s", padding, mContext.getString(R.string.alarm_btn_off), padding));

            { // lay for remove button
                FrameLayout layout = (FrameLayout)convertView.findViewById(R.id.lay_remove);
                AbsListView.LayoutParams param = (AbsListView.LayoutParams)layout.getLayoutParams();
                // The remove area is made wider than the screen: the screen width plus
                // Utils.dipToPx of 80 dp (60 + 20).
                param.width = screen_width + Utils.dipToPx(mContext, 60 + 20);
                layout.setLayoutParams(param);
            }

            { // width for enableSwitch
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)holder.enableSwitch.getLayoutParams();
                // The switch spans the full screen width, so its time text and toggle stretch
                // across the row.
                param.width = screen_width;
                holder.enableSwitch.setLayoutParams(param);
            }

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }

        item = items.get(position);

        // Both fields are zero-padded to two digits, so hour 7 and minute 5 show as "07:05".
        holder.enableSwitch.setText(String.format("%02d:%02d", item.hour, item.minute));
        // detach the listener of a recycled row so setChecked does not update its old item
        holder.enableSwitch.setOnCheckedChangeListener(null);
        holder.enableSwitch.setChecked(item.enabled);
        holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is rebuilt on every bind, so item and position always belong to the
                // row currently shown.
                item.enabled = isChecked;
                items.set(position, item);

                // The whole list is saved on each toggle, not only the changed item.
                CoreDataManager.getInstance().setCustomReminder(items);

                // Turning a reminder off first removes all alarms. setupReminder then runs in both
                // cases.
                if(!isChecked)
                    PlantAlarmManager.getInstance().removeAll();

                PlantAlarmManager.getInstance().setupReminder();
            }
        });
        holder.enableSwitch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Intent data = new Intent();
                // The dialog receives only the position, under the key "index", and not the
                // RemindItem itself.
                data.putExtra("index", position);

                CustomTimeDialog customTimeDialog = new CustomTimeDialog(mContext, R.style.Theme_Dialog_Translucent);
                customTimeDialog.setMode(CustomTimeDialog.MODE_EDIT);
                customTimeDialog.setData(data);
                customTimeDialog.setCallbackListener(callbackListener);

                customTimeDialog.show();
                // Returning true consumes the long press, so releasing the finger does not also
                // toggle the switch.
                return true;
            }
        });

        return convertView;
    }

    DialogCallbackListener callbackListener = new DialogCallbackListener() {
        @Override
        public void onConfirm(Object data) {

        }

        @Override
        public void onDismiss(Object data) {

        }
    };

    /**
     * Caches the switch lookup so recycled rows skip findViewById.
     */
    static class ItemViewHolder {
        Switch enableSwitch;
    }
}
