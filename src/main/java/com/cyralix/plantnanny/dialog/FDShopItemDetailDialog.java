/*
 * Shows one shop item in a centered dialog with its name, HTML description and a preview image
 * rounded at the top, records an analytics screen view for the adapter's category, and sets up one
 * action button. The button's text, enabled state and left icon come from item.purchased and the
 * item's action method. A click picks a handler by that method: a seed-price confirmation, a
 * rate-for-pot unlock, an in-app purchase or a plant download. Downloads shrink and fade the
 * button, show the progress bar, then load item.sources through ResourceManager. On success they
 * import the content, mark the item purchased, refresh the adapter and close the dialog.
 */
package com.cyralix.plantnanny.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.api.FDShopItemAction;
import com.cyralix.plantnanny.api.FDShopListCategory;
import com.cyralix.plantnanny.api.Item;
import com.cyralix.plantnanny.api.MyVolley;
import com.cyralix.plantnanny.api.PNPotUnlockMethod;
import com.cyralix.plantnanny.api.PNSceneType;
import com.cyralix.plantnanny.api.Source;
import com.cyralix.plantnanny.fragment.ShopItemAdapter;
import com.cyralix.plantnanny.object.ApiHelper;
import com.cyralix.plantnanny.object.ApiManager;
import com.cyralix.plantnanny.object.BroadcastManager;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.DefaultManager;
import com.cyralix.plantnanny.object.InAppManager;
import com.cyralix.plantnanny.object.NotificationCenterHelper;
import com.cyralix.plantnanny.object.PotHelper;
import com.cyralix.plantnanny.object.ResourceDownloadTaskListener;
import com.cyralix.plantnanny.object.ResourceManager;
import com.cyralix.plantnanny.object.SoundManager;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.view.TextProgressBar;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Keeps the item and adapter it was opened with. Handlers set item.purchased and call
 * adapter.notifyDataSetChanged so the list row shows the change after the dialog closes.
 */
public class FDShopItemDetailDialog extends Dialog {

    private final static String TAG = "FDShopItemDetailDialog";

    /**
     * Screen names for analytics. init picks one from the adapter's category. Any other category
     * leaves the tracker's screen name as it was before the view is sent.
     */
    private final static String GA_SCREEN_NAME_PLANT = "Shop-Plant Dialog";
    private final static String GA_SCREEN_NAME_POT = "Shop-Pot Dialog";
    private final static String GA_SCREEN_NAME_WATERLIFE = "Shop-Waterlife Dialog";
    private final static String GA_SCREEN_NAME_SCENE = "Shop-Scene Dialog";

    /**
     * Used for resources and alert builders. postNotificationOnGLThread casts it to
     * Cocos2dxActivity, so the rate and download success paths need the dialog to be opened from
     * such an activity.
     */
    Context mContext;
    Item item;
    ShopItemAdapter adapter;

    /**
     * The button starts actions and is also the animation target that shrinks to the progress
     * bar's width.
     */
    Button btnDownload;
    /**
     * Made visible only when the button's scale animation ends. It is passed to each
     * ResourceManager load call to show progress.
     */
    TextProgressBar mDownloadBar;

    /**
     * init runs here, so views are filled and the banner request starts before show(). item must
     * be non-null with name, desc, banner and action set, and adapter must be non-null, because
     * init reads all of them at once.
     */
    public FDShopItemDetailDialog(Context context, int theme, ShopItemAdapter adapter, Item item) {
        super(context, theme);
        this.mContext = context;
        this.item = item;
        this.adapter = adapter;

        init();
    }

    DialogInterface.OnClickListener buyPlantListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Fills the views, installs the placeholder and then the network banner, adds the dismiss
     * broadcast, styles the button from the purchase state, sends the screen view, adds the price
     * icon and finally adds the click dispatcher.
     */
    public void init() {
        setContentView(R.layout.fd_shop_item_detail);
        getWindow().setGravity(Gravity.CENTER);

        mDownloadBar = (TextProgressBar) findViewById(R.id.dialog_download_bar);

        TextView tvName = (TextView) findViewById(R.id.item_name);
        TextView tvDes = (TextView) findViewById(R.id.item_description);
        final ImageView ivPreview = (ImageView) findViewById(R.id.item_preview_image);

        tvName.setText(item.name);
        // desc is read as HTML markup, so tags in it appear as styled text and not as literal
        // characters.
        tvDes.setText(Html.fromHtml(item.desc));

        // Placeholder: the default icon is scaled to a square whose two sides are both the
        // banner-width dimension, then its top corners are rounded with a 7dp radius. The frame
        // then has its final shape before the banner arrives.
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_default_image);
        Bitmap roundImage = Utils.getRoundedTopCornerBitmap(
                Bitmap.createScaledBitmap(bm,
                        (int) mContext.getResources().getDimension(R.dimen.shop_dialog_banner_width),
                        (int) mContext.getResources().getDimension(R.dimen.shop_dialog_banner_width), true),
                Utils.dipToPx(mContext, 7));

        ivPreview.setImageDrawable(new BitmapDrawable(mContext.getResources(), roundImage));

        // using default imageLoader for showing items' preview images
        MyVolley.getImageLoader().get(item.banner.url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {

                if (container.getBitmap() != null) {
                    // Uses the same square scaling and 7dp corner radius as the placeholder, so
                    // replacing it does not change the preview's size or shape.
                    Bitmap roundImage = Utils.getRoundedTopCornerBitmap(
                            Bitmap.createScaledBitmap(container.getBitmap(),
                                    (int) mContext.getResources().getDimension(R.dimen.shop_dialog_banner_width),
                                    (int) mContext.getResources().getDimension(R.dimen.shop_dialog_banner_width), true),
                            Utils.dipToPx(mContext, 7));

                    BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), roundImage);
                    ivPreview.setImageDrawable(drawable);
                }
            }
        });

        // Every dismissal broadcasts "download_cancel". That includes back press, an outside
        // touch, and the dismiss() calls that the success handlers make after a finished download.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BroadcastManager.getInstance().callByMessage("download_cancel");
            }
        });

        btnDownload = (Button) findViewById(R.id.item_download_btn);

        // Worked out once here to choose the icon. The click listener works it out again from
        // item.action.method at click time.
        int method = ApiHelper.getItemActionMethod(item.action.method);

        // A purchased item turns the button into a disabled label showing action.purchased on a
        // transparent background. Otherwise the button shows action.title on the blue background.
        // This runs only in init.
        if (item.purchased) {
            btnDownload.setText(item.action.purchased);
            btnDownload.setEnabled(false);
            btnDownload.setBackgroundResource(android.R.color.transparent);
        } else {
            btnDownload.setText(item.action.title);
            btnDownload.setEnabled(true);
            btnDownload.setBackgroundResource(R.drawable.bg_btn_blue);
        }

        // The category is read from the adapter once, so it is used only to name the analytics
        // screen for this opening.
        final int category = adapter.getCategory();

        // Get the Google Tracker Object.
        Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();

        // Plants, pots, scenes and waterlife each map to their own screen name. Any other category
        // value sets no name.
        if (category == FDShopListCategory.FDShopListCategoryPlantNannyPlants) {
            // Set screen name.
            tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME_PLANT);
        } else if (category == FDShopListCategory.FDShopListCategoryPlantNannyPots) {
            // Set screen name.
            tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME_POT);
        } else if (category == FDShopListCategory.FDShopListCategoryPlantNannyScenes) {
            // Set screen name.
            tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME_SCENE);
        } else if (category == FDShopListCategory.FDShopListCategoryPlantNannyWaterLife) {
            // Set screen name.
            tracker.set(Fields.SCREEN_NAME, GA_SCREEN_NAME_WATERLIFE);
        }

        // Send a screen view.
        tracker.send(MapBuilder
                .createAppView().build());

        // Seed-priced items (pot, scene, waterlife) get a lock icon, rate-unlocked pots a rate icon
        if (method == FDShopItemAction.FDShopItemAction_PN_Pot_Seed
                || method == FDShopItemAction.FDShopItemAction_PN_Scene_Seed
                || method == FDShopItemAction.FDShopItemAction_PN_Waterlife_Seed) {
            // Only unpurchased seed-priced items get the lock icon. setCompoundDrawables uses the
            // drawable's own bounds, so setBounds to the lock-image size is needed or the icon
            // would have empty bounds.
            if (!item.purchased) {
                int size = (int) mContext.getResources().getDimension(R.dimen.shop_dialog_lock_image);
                Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_lock);
                drawableLeft.setBounds(0, 0, size, size);
                btnDownload.setCompoundDrawables(drawableLeft, null, null, null);
            }
        } else if (method == FDShopItemAction.FDShopItemAction_PN_Pot_Rate) {
            // Pots unlocked by rating get the rate icon, sized the same as the lock icon, again
            // only while unpurchased.
            if (!item.purchased) {
                int size = (int) mContext.getResources().getDimension(R.dimen.shop_dialog_lock_image);
                Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.ic_rate);
                drawableLeft.setBounds(0, 0, size, size);
                btnDownload.setCompoundDrawables(drawableLeft, null, null, null);
            }
        }

        // Clicks are not blocked while purchased, but a disabled button does not deliver clicks,
        // so only unpurchased items reach this dispatch.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each known action method has its own handler. Any other method, such as a pot
                // priced in doggii, just closes the dialog.
                switch (ApiHelper.getItemActionMethod(item.action.method)) {
                    case FDShopItemAction.FDShopItemAction_PN_Pot_Rate:
                        handleGetPotByRate();
                        break;

                    case FDShopItemAction.FDShopItemAction_PN_Pot_Seed:
                        handleGetPotBySeed();
                        break;

                    case FDShopItemAction.FDShopItemAction_PN_Scene_Seed:
                        handleGetSceneBySeed();
                        break;

                    case FDShopItemAction.FDShopItemAction_PN_Waterlife_Seed:
                        handleGetWaterlifeBySeed();
                        break;

                    case FDShopItemAction.FDShopItemActionIAP:
                        handleInAppByIdentifier(item.action.identifier);
                        break;

                    case FDShopItemAction.FDShopItemAction_PN_Plant_Download:
                        handleDownloadPlant();
                        break;

                    default:
                        FDShopItemDetailDialog.this.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Asks for confirmation. On the positive button it imports the pot as rate-unlocked, using the
     * "offset" source value and a price of 0. Only if the import succeeds does it record the store
     * link, mark the item purchased, refresh the list, broadcast a shop refresh, notify the game,
     * close both dialogs and open the store listing.
     */
    final void handleGetPotByRate() {
        final Resources resources = mContext.getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(resources.getString(R.string.button_appraisal_title));

        // Built when the alert opens. "offset" must be present and numeric, because
        // Double.parseDouble throws on null or non-numeric text when the positive button is
        // pressed.
        final HashMap<String, String> sourceMap = Source.getSourceMap(item.sources);

        builder.setMessage(resources.getString(R.string.button_appraisal_message));

        builder.setNegativeButton(resources.getString(R.string.button_negative),  null);
        builder.setPositiveButton(resources.getString(R.string.button_appraisal_positive), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // action.identifier must be a numeric pot id, or Integer.parseInt throws inside
                // the click.
                PotHelper potHelper = new PotHelper(Integer.parseInt(item.action.identifier),
                        false, PNPotUnlockMethod.PNPotUnlockMethodRate,
                        Double.parseDouble(sourceMap.get("offset")), 0);

                if (CoreDataManager.getInstance().flowerpotImport(potHelper)) {
                    DefaultManager.getInstance().setHasLinkToStore(true);
                    item.purchased = true;
                    adapter.notifyDataSetChanged();

                    SoundManager.playAlert();
                    // Passes 0 as the amount, where the seed-priced pot path passes the negated
                    // price.
                    CoreDataManager.getInstance().seedBuyFlowerpot(0, item.getIdentifier());
                    BroadcastManager.getInstance().call(new Intent("refresh-user-shop-data"));

                    FDShopItemDetailDialog.this.postNotificationOnGLThread("noti-set_new_unlocked_pot", null);

                    // Both the alert and this dialog close before the store opens. Closing this
                    // dialog also sends the "download_cancel" broadcast.
                    dialog.dismiss();
                    FDShopItemDetailDialog.this.dismiss();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyralix.plantnanny"));
                    mContext.startActivity(intent);
                }
            }
        });

        builder.show();
    }

    /**
     * The seed price comes from the "seed" source value. A price of 0 skips confirmation and
     * starts the animation and download. Otherwise an alert shows the price and checks the balance
     * when the positive button is pressed. Seeds are not deducted here: startDownloadPot deducts
     * them after the pot imports.
     */
    final void handleGetPotBySeed() {
        final Resources resources = mContext.getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(resources.getString(R.string.button_appraisal_title));

        final HashMap<String, String> sourceMap = Source.getSourceMap(item.sources);
        // Integer.parseInt throws NumberFormatException if "seed" is missing or not numeric, and
        // that happens before any dialog appears.
        final int needSeed = Integer.parseInt(sourceMap.get("seed"));

        // Example: "seed" = "0" starts the download at once. With "seed" = "30" and a balance of
        // 25, confirming shows the not-enough alert. With a balance of 30 or more, confirming
        // starts the download.
        if (needSeed == 0) {
            startDownloadAnimation(btnDownload, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDownloadBar.setVisibility(View.VISIBLE);
                    startDownloadPot(FDShopItemDetailDialog.this, item);
                }
            });

        } else {
            builder.setMessage(String.format(resources.getString(R.string.shop_buy_pot_message), needSeed));

            builder.setNegativeButton(resources.getString(R.string.button_negative), null);
            builder.setPositiveButton(resources.getString(R.string.shop_buy_pot_positive), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The balance is read when the positive button is pressed, not when the alert
                    // opens, so seeds gained in the meantime count.
                    if (DefaultManager.getInstance().seedNumber() >= needSeed) {
                        startDownloadAnimation(btnDownload, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mDownloadBar.setVisibility(View.VISIBLE);
                                startDownloadPot(FDShopItemDetailDialog.this, item);
                            }
                        });

                    } else {
                        // This local builder hides the outer one. Its single button only closes
                        // the notice and leaves the item dialog open.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(resources.getString(R.string.button_appraisal_title));
                        builder.setMessage(resources.getString(R.string.shop_buy_pot_not_enough));
                        builder.setPositiveButton(resources.getString(R.string.shop_buy_plant_positive), null);
                        builder.show();
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * Follows the same pattern as handleGetPotBySeed with scene strings. After the animation it
     * calls startDownloadResource, which imports a background scene and deducts the price when it
     * succeeds.
     */
    final void handleGetSceneBySeed() {
        final Resources resources = mContext.getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(resources.getString(R.string.shop_buy_scene_title));

        final HashMap<String, String> sourceMap = Source.getSourceMap(item.sources);
        // A missing or non-numeric "seed" value makes parseInt throw before any alert is shown.
        final int needSeed = Integer.parseInt(sourceMap.get("seed"));

        if (needSeed == 0) {
            startDownloadAnimation(btnDownload, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDownloadBar.setVisibility(View.VISIBLE);
                    startDownloadResource(FDShopItemDetailDialog.this, item);
                }
            });
        } else {
            builder.setMessage(String.format(resources.getString(R.string.shop_buy_scene_message), needSeed));

            builder.setNegativeButton(resources.getString(R.string.button_negative), null);
            builder.setPositiveButton(resources.getString(R.string.shop_buy_pot_positive), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Example: with "seed" = "50" and a balance of 50, the check passes because it
                    // uses >=, and the download starts.
                    if (DefaultManager.getInstance().seedNumber() >= needSeed) {
                        startDownloadAnimation(btnDownload, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mDownloadBar.setVisibility(View.VISIBLE);
                                startDownloadResource(FDShopItemDetailDialog.this, item);
                            }
                        });

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(resources.getString(R.string.shop_buy_scene_title));
                        builder.setMessage(resources.getString(R.string.shop_buy_scene_not_enough));
                        builder.setPositiveButton(resources.getString(R.string.shop_buy_plant_positive), null);
                        builder.show();
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * Needs no download. After confirmation and a balance check it records the "count" units and
     * deducts the price right away. The item is not marked purchased and the dialog stays open, so
     * the same purchase can be repeated.
     */
    final void handleGetWaterlifeBySeed() {
        final Resources resources = mContext.getResources();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(resources.getString(R.string.shop_buy_waterlife_title));

        final HashMap<String, String> sourceMap = Source.getSourceMap(item.sources);
        final int needSeed = Integer.parseInt(sourceMap.get("seed"));
        // "count" is parsed along with "seed" before the price check, so both source values must
        // be present and numeric.
        final int count = Integer.parseInt(sourceMap.get("count"));

        // Only a nonzero price builds and shows the confirmation. A zero price shows nothing.
        if (needSeed != 0) {
            builder.setMessage(String.format(resources.getString(R.string.shop_buy_waterlife_message), needSeed));

            builder.setNegativeButton(resources.getString(R.string.button_negative), null);
            builder.setPositiveButton(resources.getString(R.string.shop_buy_plant_positive), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (DefaultManager.getInstance().seedNumber() >= needSeed) {

                        SoundManager.playAlert();

                        // Example: "seed" = "10", "count" = "5" and a balance of 12 pass the
                        // check. This records 5 units for the identifier and passes -10 to
                        // seedBuyWaterlife.
                        CoreDataManager.getInstance().waterLifePurchased(count, item.action.identifier);
                        CoreDataManager.getInstance().seedBuyWaterlife(-needSeed, item.action.identifier);
                        BroadcastManager.getInstance().call(new Intent("refresh-user-shop-data"));

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(resources.getString(R.string.shop_buy_waterlife_title));
                        builder.setMessage(resources.getString(R.string.shop_buy_waterlife_not_enough));
                        builder.setPositiveButton(resources.getString(R.string.shop_buy_plant_positive), null);
                        builder.show();
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * Maps five fixed product identifiers to InAppManager entry points, each called with null. An
     * unknown identifier does nothing and the dialog stays open.
     */
    final void handleInAppByIdentifier(String identifier) {
        InAppManager manager = InAppManager.getInstance();

        if (identifier.equals("inapp.plantnanny.seed.package")) {
            manager.onBuySeedPackageButtonClicked(null);
        } else if (identifier.equals("inapp.plantnanny.seed.bag")) {
            manager.onBuySeedBagButtonClicked(null);
        } else if (identifier.equals("inapp.plantnanny.seed.box")) {
            manager.onBuySeedBoxButtonClicked(null);
        } else if (identifier.equals("inapp.plantnanny.waterlife.small")) {
            manager.onBuyWaterSmallButtonClicked(null);
        } else if (identifier.equals("inapp.plantnanny.waterlife.large")) {
            manager.onBuyWaterLargeButtonClicked(null);
        }
    }

    /**
     * Posts a notification through the Cocos2d-x notification center on the GL thread.
     */
    final void postNotificationOnGLThread(final String key, final Object object) {
        // dispatch on the game thread
        ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Runs inside the runnable, so key and object reach the notification center on the
                // GL thread and not on the caller's thread.
                NotificationCenterHelper.postNotification(key, object);
            }
        });
    }

    /**
     * Plant downloads have no price or confirmation. The button animation runs first, and its end
     * shows the bar and starts startDownloadPlant.
     */
    final void handleDownloadPlant() {

        startDownloadAnimation(btnDownload, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDownloadBar.setVisibility(View.VISIBLE);
                startDownloadPlant(FDShopItemDetailDialog.this, item);
            }
        });
    }

    /**
     * The pivot is set to the button's right edge so it shrinks toward that side. scaleX ends at
     * barWidth / buttonWidth. For example, a 200px bar and a 400px button give 0.5. The button
     * must already be laid out, because its width is the divisor.
     */
    final void startDownloadAnimation(View btn, AnimatorListenerAdapter listener) {
        btn.setPivotX(btn.getWidth());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btn,
                "scaleX", 1.0f,
                mContext.getResources().getDimension(R.dimen.shop_dialog_download_bar_width) / btn.getWidth());
        scaleX.setDuration(300);

        // With only one value given, alpha animates from its current value to 0. Over 200ms, the
        // button is invisible before the 300ms scale finishes.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(btn, "alpha", 0F);
        alpha.setDuration(200);

        // The listener is on scaleX and not on the set, so its onAnimationEnd fires when the 300ms
        // scale finishes. That step shows the bar and starts the load.
        scaleX.addListener(listener);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, alpha);
        set.start();
    }

    /**
     * Loads the plant's sources with mDownloadBar as the progress view. When res is true it marks
     * the item purchased, stores it under "plant_<id>", notifies the game with the id, closes the
     * dialog, logs an event and reports a zero-price download. A false res runs no branch.
     */
    final void startDownloadPlant(final Dialog dialog, final Item item) {
        // Touching outside the dialog is blocked while the download runs, because that dismissal
        // would broadcast "download_cancel". The listener below restores it when the download
        // fails or reports success, and the catch when loading cannot start.
        dialog.setCanceledOnTouchOutside(false);

        try {
            ResourceManager.getInstance().loadPlant(item.sources, new ResourceDownloadTaskListener() {

                @Override
                public void onResourceDownloadFailed() {
                    Tracker tracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
                    // The failure event is labelled with action.identifier, while the success
                    // event below uses item.name.
                    tracker.send(MapBuilder.createEvent("shop", "plant-download-failed", item.action.identifier, null).build());
                    dialog.setCanceledOnTouchOutside(true);
                }

                @Override
                public void onResourceDownloaded(Boolean res) {
                    if (res) {
                        item.purchased = true;
                        adapter.notifyDataSetChanged();

                        SoundManager.playAlert();

                        // Example: identifier "12" gives store key "plant_12" here and product id
                        // "plant-12" for the purchase report. The separators differ.
                        String key = String.format("plant_%s", item.action.identifier);
                        CoreDataManager.getInstance().addPlantToStore(key, "download");

                        FDShopItemDetailDialog.this.postNotificationOnGLThread("noti-plant-res-downloaded", item.action.identifier);
                        // This dismissal also runs the onDismiss broadcast of "download_cancel",
                        // even though the download has finished.
                        dialog.dismiss();

                        // Get tracker.
                        Tracker t = GoogleAnalytics.getInstance(mContext).getDefaultTracker();

                        // Build and send an Event.
                        t.send(MapBuilder.createEvent("shop", "plant-downloaded", item.name, null).build());

                        String productId = String.format("plant-%s", item.action.identifier);
                        ApiManager.getInstance().reportPurchase(productId, "download", "0");

                        dialog.setCanceledOnTouchOutside(true);
                    }
                }

                @Override
                public void onResourceDownloading(int percentage) {

                }
            }, mDownloadBar);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Same flow as startDownloadPlant for pots. When res is true it builds a seed-unlocked
     * PotHelper and imports it. Only a successful import marks the item purchased, deducts the
     * price, notifies the game, closes the dialog and reports the purchase.
     */
    final void startDownloadPot(final Dialog dialog, final Item item) {
        dialog.setCanceledOnTouchOutside(false);

        try {
            ResourceManager.getInstance().loadPot(item.sources, new ResourceDownloadTaskListener() {

                @Override
                public void onResourceDownloadFailed() {
                    dialog.setCanceledOnTouchOutside(true);
                }

                @Override
                public void onResourceDownloaded(Boolean res) {
                    if (res) {

                        HashMap<String, String> sourceMap = Source.getSourceMap(item.sources);
                        // "offset" and "seed" are read again from item.sources when the callback
                        // runs. Both must parse, or the callback throws before the import.
                        PotHelper potHelper = new PotHelper(Integer.parseInt(item.action.identifier),
                                false, PNPotUnlockMethod.PNPotUnlockMethodSeed,
                                Double.parseDouble(sourceMap.get("offset")),
                                Integer.parseInt(sourceMap.get("seed")));

                        if (CoreDataManager.getInstance().flowerpotImport(potHelper)) {
                            item.purchased = true;
                            adapter.notifyDataSetChanged();

                            SoundManager.playAlert();
                            // The deduction uses item.getNumPrice() and not the "seed" source
                            // value checked earlier. Example: a price of 30 passes -30.
                            CoreDataManager.getInstance().seedBuyFlowerpot(-item.getNumPrice(), item.getIdentifier());
                            BroadcastManager.getInstance().call(new Intent("refresh-user-shop-data"));

                            FDShopItemDetailDialog.this.postNotificationOnGLThread("noti-set_new_unlocked_pot", null);
                            dialog.dismiss();

                            // Get tracker
                            Tracker t = GoogleAnalytics.getInstance(mContext).getDefaultTracker();

                            // Build and send an Event.
                            t.send(MapBuilder.createEvent("shop", "pot-unlocked", item.name, null).build());

                            // Only the doggii and seed pot methods name a currency. Any other
                            // method reports an empty currency. Arriving from handleGetPotBySeed,
                            // the method is Pot_Seed, so this gives "seed".
                            String currency = "";

                            switch (ApiHelper.getItemActionMethod(item.action.method)) {
                                case FDShopItemAction.FDShopItemAction_PN_Pot_Doggii:
                                    currency = "doggii";
                                    break;

                                case FDShopItemAction.FDShopItemAction_PN_Pot_Seed:
                                    currency = "seed";
                                    break;
                            }

                            // The key uses the parsed pot id, so identifier "07" is reported as
                            // "pot-7".
                            String key = String.format("pot-%d", potHelper.getPotId());

                            ApiManager.getInstance().reportPurchase(key, currency, item.price);
                        }

                        // Runs whenever res is true, whether the import succeeded or not, so
                        // touching outside is allowed again in both cases.
                        dialog.setCanceledOnTouchOutside(true);
                    }
                }

                @Override
                public void onResourceDownloading(int percentage) {

                }
            }, mDownloadBar);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Scene version of the download flow. It loads generic resources, imports the identifier as a
     * background scene, and only on a successful import marks the item purchased, deducts the
     * price, posts "noti-scene-new-unlocked", closes the dialog and reports the purchase in seeds.
     */
    final void startDownloadResource(final Dialog dialog, final Item item) {
        dialog.setCanceledOnTouchOutside(false);

        try {
            ResourceManager.getInstance().loadResource(item.sources, new ResourceDownloadTaskListener() {

                @Override
                public void onResourceDownloadFailed() {
                    dialog.setCanceledOnTouchOutside(true);
                }

                @Override
                public void onResourceDownloaded(Boolean res) {
                    if (res) {
                        boolean isImportSucceed = CoreDataManager.getInstance()
                                .importScene(item.action.identifier, PNSceneType.PNSceneTypeBackground);
                        if (isImportSucceed) {
                            item.purchased = true;
                            adapter.notifyDataSetChanged();

                            SoundManager.playAlert();

                            // The price is negated as in the pot path. A price of 50 passes -50.
                            CoreDataManager.getInstance().seedBuyScene(-item.getNumPrice(),
                                    item.action.identifier);
                            BroadcastManager.getInstance().call(new Intent("refresh-user-shop-data"));

                            FDShopItemDetailDialog.this.postNotificationOnGLThread("noti-scene-new-unlocked", null);
                            dialog.dismiss();

                            // Get tracker
                            Tracker t = GoogleAnalytics.getInstance(mContext).getDefaultTracker();

                            // Build and send an Event.
                            t.send(MapBuilder.createEvent("shop", "scene-unlocked", item.name, null).build());

                            // Example: identifier "5" is reported as "scene-5" with currency
                            // "seed" and item.price as the amount.
                            String key = String.format("scene-%s", item.action.identifier);

                            ApiManager.getInstance().reportPurchase(key, "seed", item.price);
                        }

                        // Touching outside is allowed again after any true result, whether or not
                        // the scene import succeeded.
                        dialog.setCanceledOnTouchOutside(true);
                    }
                }

                @Override
                public void onResourceDownloading(int percentage) {

                }
            }, mDownloadBar);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Returns the item whose purchased flag the handlers change.
     */
    public Item getItem() {
        return this.item;
    }

    /**
     * Replaces the item that later clicks and downloads read. Views already filled by init keep
     * the old item's text and image.
     */
    public void setItem(Item item) {
        this.item = item;
    }

    public ShopItemAdapter getPageAdapter() {
        return this.adapter;
    }

    /**
     * Later success callbacks notify this adapter. The analytics category was read once in init
     * and does not change.
     */
    public void setPageAdapter(ShopItemAdapter adapter) {
        this.adapter = adapter;
    }
}
