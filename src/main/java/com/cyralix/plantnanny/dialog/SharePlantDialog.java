/*
 * Turns a captured image passed in an Intent into a 500 by 500 plant card, shows it and offers it
 * for sharing. The constructor reads the image bytes, the name and the type extras, then calls
 * init. init wires the share button and immediately runs the drawing step. That step crops and
 * scales the image, then draws the date, a name label with its type icon, the logo and a border
 * into vBitmap, which the share button later passes to the chooser.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyralix.plantnanny.R;
import com.cyralix.plantnanny.object.CoreDataManager;
import com.cyralix.plantnanny.object.ExpansionManager;
import com.cyralix.plantnanny.object.PlantHelper;
import com.cyralix.plantnanny.object.SoundManager;
import com.cyralix.plantnanny.object.Utils;
import com.cyralix.plantnanny.task.ResourceDownloadTask;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.InputStream;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SharePlantDialog extends Dialog {
    private final static String TAG = "SharePlantDialog";
    Context mContext;
    /**
     * The finished card; it is null until the drawing step in init has run.
     */
    Bitmap vBitmap;

    byte[] mImageData;
    String plantName;
    int plantType;


    /**
     * The "image" extra has to be present, because its length is read during drawing. A missing
     * "type" falls back to 0.
     */
    public SharePlantDialog(Context context, int theme, Intent intent) {
        super(context, theme);
        mContext = context;
        mImageData = intent.getByteArrayExtra("image");
        plantName = intent.getStringExtra("name");
        plantType = intent.getIntExtra("type", 0);
        init();
    }


    private void init() {
        setContentView(R.layout.share_plant_dialog);
        getWindow().setGravity(Gravity.CENTER);

        SoundManager.playSound("shutter.mp3");

        // The time is taken once, when the dialog is built, and that date is what the card shows.
        final DateTime dt = new DateTime();
        final DateTimeFormatter weekFmt = DateTimeFormat.forPattern("EEEE");
        final DateTimeFormatter dayFmt = DateTimeFormat.forPattern("MMMM dd, yyyy");

        final ImageView iv = (ImageView) findViewById(R.id.iv_plant_share);

        Button shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share message uses the total volume of the plant that PlantHelper.loadPlant
                // returns.
                PlantHelper ph = PlantHelper.loadPlant();
                long totalVolume = CoreDataManager.getInstance().getTotalVolumeOfPlant(ph.getPlantId());
                final String message = mContext.getString(R.string.share_my_plant, Utils.convertedVolumeString(totalVolume));
                ShareChooserDialogFragment fragm = ShareChooserDialogFragment.newInstance(0);
                fragm.setContext(mContext);
                fragm.setBitmap(vBitmap);
                fragm.setMessage(message);
                fragm.setChoiceListener(new ShareChoiceListener() {
                    @Override
                    public void onSelected(String label) {
                        Tracker mTracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
                        mTracker.send(MapBuilder.createSocial(label, "share", message).build());
                    }
                });
                fragm.show(((FragmentActivity) mContext).getSupportFragmentManager(), "dialog");
            }
        });

        // Runs at once on the calling thread, so vBitmap is ready before a click can reach the
        // share button.
        Runnable mRun = new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = BitmapFactory.decodeByteArray(mImageData, 0, mImageData.length);

                // Takes a square as wide as the image, starting 690 px (or, if more, the width)
                // above its bottom, so the height must reach that. A 640x1136 image gives a 640 px
                // square from y 446; a 720x1280 one a 720 px square from y 560.
                Bitmap resizeBmp = Bitmap.createScaledBitmap(
                        Bitmap.createBitmap(bmp, 0, bmp.getHeight() - Math.max(690, bmp.getWidth()), bmp.getWidth(), bmp.getWidth()),
                        500, 500, true
                );

                vBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
                Canvas vCanvas = new Canvas(vBitmap);
                Paint vPaint = new Paint();
                vPaint.setColor(Color.WHITE);
                vPaint.setTextSize(35);
                vPaint.setAntiAlias(true);
                vPaint.setShadowLayer(1, 0, 1, 0xff000000);

                Paint borderToolPaint = new Paint();
                Rect borderRect = new Rect(0, 0, 500, 500);


                borderToolPaint.setStyle(Paint.Style.STROKE);
                borderToolPaint.setStrokeWidth(25);
                borderToolPaint.setColor(0x88FFFFFF);

                Paint vPlantPaint = new Paint();
                vPlantPaint.setColor(0xaaFFFFFF);
                vPlantPaint.setAntiAlias(true);

                Paint textPaint = new Paint();
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(26);
                textPaint.setAntiAlias(true);

                // Draw order matters: the photo goes first, then the text, label, icon and logo
                // over it, and the border last, on top of everything.
                vCanvas.drawBitmap(resizeBmp, 0f, 0f, null);
                vCanvas.drawText(dt.toString(weekFmt), 32, 56, vPaint);
                vCanvas.drawText(dt.toString(dayFmt), 32, 100, vPaint);

                float length = textPaint.measureText(plantName);
                // 26 + 27 px of room for the icon and margins. A 100 px name gives a pill from x
                // 270 to 423, 40 px tall from y 360.
                float width = 26 + 27 + length;
                vCanvas.drawRoundRect(new RectF(270, 360, 270 + width, 400), 6, 6, vPlantPaint);
                // The name starts at 311, 41 px into the pill, just past the icon, which spans 278
                // to 305.
                vCanvas.drawText(plantName, 311, 390, textPaint);

                String icPath = String.format("images/plant_type_%d.png", plantType);
                InputStream ims = ExpansionManager.getInstance().getInputStream(icPath);
                Bitmap headIcon = Utils.drawableToBitmap(Drawable.createFromStream(ims, null));
                // The stream is closed once the icon has been decoded.
                ResourceDownloadTask.close(ims);
                Bitmap scaledHeadIcon = Bitmap.createScaledBitmap(headIcon, 27, 27, true);
                // 373 - 6 = 367, so the 27 px icon spans y 367 to 394, inside the pill's 360 to
                // 400.
                vCanvas.drawBitmap(scaledHeadIcon, 278, 373 - 6, null);

                Bitmap logoIMG = Utils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.logo));
                // Drawn at a fixed 217 by 49 px, so the logo ends at y 464, clear of the 500 px
                // edge.
                vCanvas.drawBitmap(Bitmap.createScaledBitmap(logoIMG, 217, 49, true), 32f, 415f, null);
                vCanvas.drawRect(borderRect, borderToolPaint);

                iv.setImageBitmap(vBitmap);
            }
        };
        mRun.run();
    }
}
