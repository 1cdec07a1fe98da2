/*
 * Shows one achievement in a centered dialog and can turn it into a shareable picture. Both
 * constructors load the condensed bold font and an ImageManager, then call init, which picks one
 * of three layouts: a share variant, an unlocked badge card, or a progress arc. The share button
 * calls share, which has getAchievementImage render a card off-screen once the badge image loads,
 * then hands the bitmap through ShareListener to a ShareChooserDialogFragment. Analytics events
 * are sent when the dialog is built and when a share target is chosen.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.AchievementVO;
import com.cyralix.plantnanny.object.GameManager;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.view.AchievementDrawable;
import com.cyralix.plantnanny.view.ArcView;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.images.ImageManager;

import java.util.Locale;

public class AchievementDialog extends Dialog {

    private final static String TAG = " AchievementDialog";

    /**
     * Context the dialog was built with; also the source of resources, assets and analytics.
     */
    Context mContext;
    AchievementVO mAchievement;

    /**
     * Loads the badge into the dialog's own ImageView in init; getAchievementImage creates its own
     * ImageManager instead.
     */
    private ImageManager imageManager;
    private Typeface font;

    public AchievementDialog(Context context, int theme, AchievementVO achievement) {
        super(context, theme);

        mContext = context;
        mAchievement = achievement;

        imageManager = ImageManager.create(mContext);

        AssetManager assetManager = mContext.getAssets();
        String filepath = "HelveticaNeue_CondensedBold.ttf";
        font = Typeface.createFromAsset(assetManager, filepath);
        init(false);
    }

    /**
     * Pixel size of the share card, written by getAchievementImage each time it runs.
     */
    int pxWidth, pxHeight;
    /**
     * Builds the share card off-screen and delivers it to listener as a bitmap after the badge
     * image has loaded; nothing is returned directly. share passes mAchievement, so achievement
     * and the field refer to the same object there.
     */
    private void getAchievementImage(AchievementVO achievement, final ShareListener listener) {

        // Render the share card off-screen at its own size
        pxWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.share_achievement_badge_width);
        pxHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.share_achievement_badge_height);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        final RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.share_achievement, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                pxWidth,
                pxHeight);

        layout.setLayoutParams(lp);

        int color = GameManager.getInstance().achievementColor(mAchievement.getAchievementId());
        layout.setBackgroundColor(color);

        // The drawable is given bounds space pixels larger than the card in each dimension, so a
        // card-sized window can be cut from its interior rather than its edges.
        int space = Utils.dipToPx(mContext, 500.0f);
        AchievementDrawable ach = new AchievementDrawable();
        ach.setBounds(0, 0, pxWidth + space, pxHeight + space);

        ImageView backgroundView = (ImageView) layout.findViewById(R.id.BackGround);

        Bitmap bitmap = Utils.drawableToBitmap(ach);
        // The crop starts space/2 from the left, centering the window horizontally within the
        // enlarged bounds, and space/2 plus 34dp from the top, shifting it down; e.g. with space
        // 1000px and 34dp equal to 68px, the window starts at (500, 568) and spans pxWidth by
        // pxHeight.
        Bitmap croppedBackground = Bitmap.createBitmap(bitmap, (space/2), ((space/2) + Utils.dipToPx(mContext, 34.0f)), pxWidth, pxHeight);
        backgroundView.setImageDrawable(new BitmapDrawable(mContext.getResources(), croppedBackground));

        AssetManager assetManager = mContext.getAssets();
        String filepath = "HelveticaNeue_CondensedBold.ttf";
        Typeface font = Typeface.createFromAsset(assetManager, filepath);

        TextView tv_achievement = (TextView) layout.findViewById(R.id.tv_achievement);
        // Locale.US keeps the upper-casing the same whatever the device language.
        tv_achievement.setText(achievement.getName().toUpperCase(Locale.US));
        tv_achievement.setTypeface(font);

        final ImageView badgeView = (ImageView) layout.findViewById(R.id.img_achievement);
        ImageManager.OnImageLoadedListener il = new ImageManager.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                badgeView.setImageDrawable(drawable);

                layout.setDrawingCacheEnabled(true);
                // The card is never attached to a window, so it must be measured and laid out by
                // hand before its drawing cache can be built; UNSPECIFIED specs let it take its
                // content's natural size.
                layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
                layout.buildDrawingCache(true);

                // Copies the cache, because turning the cache off next discards the cached bitmap.
                Bitmap b = Bitmap.createBitmap(layout.getDrawingCache());
                layout.setDrawingCacheEnabled(false); // clear drawing
                // cache

                listener.onAchievementBitmapReady(b);
            }
        };
        // Starts the asynchronous load of the unlocked badge; the listener above finishes the
        // work.
        ImageManager.create(mContext).loadImage(il, mAchievement.getUnlockedImageUri());
    }

    public AchievementDialog(Context context, int theme, AchievementVO achievement, boolean share) {
        super(context, theme);

        mContext = context;
        mAchievement = achievement;
        imageManager = ImageManager.create(mContext);

        AssetManager assetManager = mContext.getAssets();
        String filepath = "HelveticaNeue_CondensedBold.ttf";
        font = Typeface.createFromAsset(assetManager, filepath);

        init(share);
    }

    /**
     * The layout is chosen by share first, then by unlocked state; every branch's layout must
     * provide tv_achievement and tv_description, since both are looked up after the branches and
     * used without null checks.
     */
    private void init(boolean share) {

        String title = mAchievement.getName();

        // Every construction of the dialog is reported as a screen view, whatever branch follows.
        Tracker t = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
        t.set(Fields.SCREEN_NAME, "show-achieve Dialog");
        // send view
        t.send(MapBuilder.createAppView().build());

        // achievement image params
        int w = (int) mContext.getResources().getDimension(R.dimen.achievement_width);
        int h = (int) mContext.getResources().getDimension(R.dimen.achievement_height);

        // Share variant: reveals the congratulation text and divider, pushes background and button
        // down 40dp, and paints the badge drawable over a solid achievement color.
        if (share) {

            setContentView(R.layout.dlg_achievement);

            getWindow().setGravity(Gravity.CENTER);

            TextView tv_congrats = (TextView) findViewById(R.id.tv_congrats);
            tv_congrats.setVisibility(View.VISIBLE);

            View v_line = (View) findViewById(R.id.v_line);
            v_line.setVisibility(View.VISIBLE);

            // Background
            final ImageView bg = (ImageView) findViewById(R.id.iv_bg);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
            params.setMargins(0, Utils.dipToPx(mContext, 40.0f), 0, 0);
            bg.setLayoutParams(params);

            AchievementDrawable ach = new AchievementDrawable();
            ach.setContext(mContext);
            ach.setBounds(0, 0, w, h);
            bg.setImageDrawable(ach);
            int color = GameManager.getInstance().achievementColor(mAchievement.getAchievementId());
            bg.setBackgroundColor(color);

            // Badge
            final ImageView iv = (ImageView) findViewById(R.id.iv_achievement);
            imageManager.loadImage(iv, mAchievement.getUnlockedImageUri());

            Button btn_share = (Button) findViewById(R.id.btn_share);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btn_share.getLayoutParams();
            params2.setMargins(0, Utils.dipToPx(mContext, 40.0f), 0, 0);
            btn_share.setLayoutParams(params2);
            btn_share.setText(mContext.getString(R.string.ACHIEVEMENT_SHARE));
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share();
                }
            });

            // Only the two unlocked-style branches upper-case the title; the progress branch shows
            // the name as stored.
            title = title.toUpperCase(Locale.US);

        } else if (mAchievement.getState() == AchievementVO.STATE_UNLOCKED) {
            setContentView(R.layout.dlg_achievement);

            getWindow().setGravity(Gravity.CENTER);

            // Background
            final ImageView bg = (ImageView) findViewById(R.id.iv_bg);
            // This background is cast to GradientDrawable below, so the resource must stay a shape
            // drawable or the cast fails.
            bg.setBackgroundResource(R.drawable.achievement_bg_normal_white);

            AchievementDrawable ach = new AchievementDrawable();
            ach.setContext(mContext);
            ach.setBounds(0, 0, w, h);
            Bitmap bitmap = Utils.drawableToBitmap(ach);
            // Rendered to a bitmap first so its top corners can be rounded by 7dp.
            Bitmap rounded = Utils.getRoundedTopCornerBitmap(bitmap,
                    Utils.dipToPx(mContext, 7.0f));
            bg.setImageDrawable(new BitmapDrawable(mContext.getResources(), rounded));

            // Recoloring the shape tints the card with the achievement color.
            GradientDrawable gd = (GradientDrawable) bg.getBackground();
            int color = GameManager.getInstance().achievementColor(mAchievement.getAchievementId());
            gd.setColor(color);

            // Badge
            final ImageView iv = (ImageView) findViewById(R.id.iv_achievement);
            imageManager.loadImage(iv, mAchievement.getUnlockedImageUri());

            Button btn_share = (Button) findViewById(R.id.btn_share);
            btn_share.setText(mContext.getString(R.string.ACHIEVEMENT_SHARE));
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share();
                }
            });

            title = title.toUpperCase(Locale.US);

        } else {

            // An achievement that is neither shared nor unlocked shows its progress instead of the
            // badge.
            setContentView(R.layout.dlg_achievement_progress);

            getWindow().setGravity(Gravity.CENTER);

            // Percentage
            ArcView arcView = (ArcView) findViewById(R.id.arc_view);
            arcView.setArcType(ArcView.TYPE_LARGE);
            arcView.setPercent(mAchievement.getPercentage());

            int percent = mAchievement.getPercentage();
            TextView tv_percent = (TextView) findViewById(R.id.tv_percentage);
            // e.g. 42 becomes "42%"; %% emits a literal percent sign.
            tv_percent.setText(String.format("%d%%", percent));
            // With nothing earned yet the number is dimmed; other values keep the layout's color.
            if (percent == 0) {
                tv_percent.setTextColor(Color.LTGRAY);
            }
        }

        TextView achieveTitle = (TextView) findViewById(R.id.tv_achievement);
        achieveTitle.setText(title);
        achieveTitle.setTypeface(font);

        TextView achieveDesc = (TextView) findViewById(R.id.tv_description);
        achieveDesc.setText(mAchievement.getDescription());
    }

    /**
     * Sharing is fully asynchronous: the chooser appears only after the badge image loads and the
     * card bitmap is built.
     */
    final void share() {

        getAchievementImage(mAchievement, new ShareListener() {
            @Override
            public void onAchievementBitmapReady(Bitmap bitmap) {
                // The message is the share string resource filled with the achievement name and a
                // share link.
                String extraText = mContext.getString(R.string.SHAREPOPUP_MESSAGE_ACHIEVEMENT,
                        mAchievement.getName(), "http://share.example/app");

                ShareChooserDialogFragment scdf = ShareChooserDialogFragment.newInstance(0);
                scdf.setContext(mContext);
                scdf.setBitmap(bitmap);
                scdf.setMessage(extraText);
                scdf.setChoiceListener(
                        new ShareChoiceListener() {
                            @Override
                            public void onSelected(String selected) {
                                // Logs a social event with the chosen target as network, action
                                // "share" and the achievement name as target.
                                Tracker gat = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
                                gat.send(MapBuilder.createSocial(selected, "share", mAchievement.getName()).build());
                            }
                        }
                );
                // Requires the dialog's context to be a FragmentActivity; any other context throws
                // ClassCastException here.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                scdf.show(fm, "dialog");
            }

        });
    }
}
