/*
 * Builds the settings home page: rows either ask the parent SettingsContainerFragment to push a
 * sub-page, open the volume dialog, or write a toggle straight to CoreDataManager or
 * DefaultManager. Each switch is seeded from the stored value before its listener is attached, so
 * seeding never writes back. The replay-intro row posts a notification on the game engine's GL
 * thread. Each resume broadcasts a "check-display-nav-up" intent.
 */
package com.cyralix.plantnanny.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cyralix.plantnanny.MainActivity;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.dialog.VolumeDialog;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.NotificationCenterHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SettingsHomeFragment extends Fragment {

    private static final String TAG = "SettingsHomeFragment";
    private boolean isVisibleToUser;

    /**
     * Set in onCreateView and read later by the click listeners, including the volume listener and
     * the intro row's cast.
     */
    Context mContext;
    /**
     * Volume-unit label; the same view is handed to each VolumeDialog that a click opens.
     */
    TextView tv_volume_unit;

    /**
     * Create a new instance of this fragment with the page number as argument.
     */
    public static SettingsHomeFragment newInstance(int number) {
        // The number is stored under "content"; nothing in this class reads it back.
        SettingsHomeFragment fragment = new SettingsHomeFragment();

        Bundle args = new Bundle();
        args.putInt("content", number);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater ,ViewGroup container, Bundle savedInstanceState) {
        // Taken here because getActivity is only available once the fragment is attached; the
        // listeners below rely on this value.
        mContext = getActivity();

        CoreDataManager dm = CoreDataManager.getInstance();

        ViewGroup rootViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_settings_home, container, false);

        TextView tv = (TextView) rootViewGroup.findViewById(R.id.tv_title_body_info);
        // Sub-page rows cast getParentFragment to SettingsContainerFragment, so this fragment must
        // be added as that container's child or the click throws.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettingsContainerFragment)getParentFragment()).requestFragmentTransaction(BodyInfoFragment.newInstance(0));
            }
        });

        tv = (TextView) rootViewGroup.findViewById(R.id.tv_title_info);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettingsContainerFragment)getParentFragment()).requestFragmentTransaction(AboutUsFragment.newInstance());
            }
        });


        // The balance-unit row and the volume-unit row share one listener, so both open the same
        // volume dialog.
        tv = (TextView) rootViewGroup.findViewById(R.id.tv_balance_unit);
        tv.setOnClickListener(volumeClickListener);

        tv_volume_unit = (TextView) rootViewGroup.findViewById(R.id.tv_volume_unit);
        tv_volume_unit.setOnClickListener(volumeClickListener);
        // A unit flag above zero selects the "more" label, and zero or below selects the "less"
        // label; for example, 1 gives settings_volume_unit_more.
        tv_volume_unit.setText(dm.userVolumeUnit() > 0 ? R.string.settings_volume_unit_more : R.string.settings_volume_unit_less);

        tv = (TextView) rootViewGroup.findViewById(R.id.tv_item_reminder);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SettingsContainerFragment)getParentFragment()).requestFragmentTransaction(ReminderFragment.newInstance(0));
            }
        });

        // This switch reads and writes the show-clock flag in CoreDataManager, not a temperature
        // setting.
        Switch se = (Switch) rootViewGroup.findViewById(R.id.switch_item_temp_unit);
        se.setChecked(CoreDataManager.getInstance().showClock());
        se.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CoreDataManager.getInstance().setShowClock(isChecked);
            }
        });

        se = (Switch) rootViewGroup.findViewById(R.id.switch_item_sound);
        se.setChecked(DefaultManager.getInstance().enableSound());
        se.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DefaultManager.getInstance().setEnableSound(isChecked);
            }
        });

        se = (Switch) rootViewGroup.findViewById(R.id.switch_item_garden_anim);
        // The stored value is a disable flag, so it is inverted both ways: checked means the
        // animation is on and is stored as disableGardenAnim false.
        se.setChecked(!DefaultManager.getInstance().disableGardenAnim());
        se.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DefaultManager.getInstance().setDisableGardenAnim(!isChecked);
            }
        });

        tv = (TextView) rootViewGroup.findViewById(R.id.tv_re_intro);
        // Replays the intro; the handler casts mContext, so the host activity must be a
        // Cocos2dxActivity.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mNeedRemoveLayoutType = MainActivity.CLOSE_NONE;
                // the intro is shown by the game engine, so post on its GL thread
                ((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenterHelper.postNotification("noti-show-intro-pn", null);
                    }
                });
            }
        });

        return rootViewGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This field initializer runs at construction, before onCreateView, but mContext and
     * tv_volume_unit are only read at click time, after onCreateView has set them.
     */
    private View.OnClickListener volumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new VolumeDialog(mContext, R.style.CustomDialog, tv_volume_unit).show();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sent through BroadcastManager on each resume; the intent carries only its action string
        // and no extras.
        BroadcastManager.getInstance().call(new Intent("check-display-nav-up"));
    }
}
