/*
 * Builds a wide snapshot bitmap of the garden, shows a scaled copy in the dialog and lets the user
 * share the full-size one. The constructor calls init, which wires the share button and then runs
 * the drawing step at once. That step loads the garden plants and picks a window of at most ten.
 * It then sizes the bitmap and paints layers in a fixed order: background, trees, rails, plants
 * with name labels, date, logo and border, each drawn over the ones before. The draw helpers share
 * drawPaint, matrix, bm, cellWidth, padding and plantStart, which the drawing step sets before it
 * calls them.
 */
package com.cyralix.plantnanny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.InputStream;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ShareGardenDialog extends Dialog {

    private final static String TAG = "ShareGardenDialog";
    int bitmapWidth;
    int bitmapHeight;
    int padding;
    /**
     * Garden plants from CoreDataManager; addPlants reads only the entries from plantStart to
     * plantStart + count - 1.
     */
    List<PlantHelper> plants;
    Context mContext;
    int cellWidth;
    /**
     * Full-size snapshot. The share button hands this bitmap to the chooser, not the smaller copy
     * shown in the ImageView.
     */
    Bitmap bm;
    Paint drawPaint;
    Matrix matrix;
    private Rect borderRect;
    /**
     * First plant in the drawn window; stays 0 unless there are more than ten plants.
     */
    int plantStart = 0;


    /**
     * Divisor applied by scaleDown to asset sizes: a 180 px wide asset is drawn 100 px wide.
     */
    private float scaleRatio = 1.8f;
    /**
     * Position of the plant to keep in view; it is only used to choose plantStart.
     */
    int mIndex = 0;

    /**
     * All the work, drawing included, happens inside init, so the snapshot is built by the time
     * construction returns.
     */
    public ShareGardenDialog(Context context, int theme, int index) {
        super(context, theme);
        mContext = context;
        mIndex = index;
        init();
    }


    /**
     * Runs two passes over the window so that every name label is drawn after, and therefore over,
     * all pot and plant images.
     */
    final void addPlants(Canvas canvas, int count) {
        Paint bgPaint = new Paint();
        bgPaint.setColor(0xaaFFFFFF);
        bgPaint.setAntiAlias(true);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14);
        textPaint.setAntiAlias(true);

        // The brick and shadow are loaded and scaled once, outside the loop, and reused for each
        // plant.
        Bitmap brickBMPraw = Utils.getBitmap("images/Garden/brick-on", "png", true);
        Bitmap brickBMP = Bitmap.createScaledBitmap(brickBMPraw, scaleDown(brickBMPraw.getWidth()), scaleDown(brickBMPraw.getHeight()), true);

        Bitmap shadowBMPraw = Utils.getBitmap("images/Garden/pot_shadow", "png", true);
        Bitmap shadowBMP = Bitmap.createScaledBitmap(shadowBMPraw, scaleDown(shadowBMPraw.getWidth()), scaleDown(shadowBMPraw.getHeight()), true);

        for (int i = 0; i < count; i++) {
            int deltaY = 0;
            int deltaX = 0;
            PlantHelper ph = plants.get(i + plantStart);
            // Garden type 1 sits on a brick, so its pot is lifted 82 px and, because deltaX is
            // subtracted, moved 7 px right. For i = 1 the pot lands at x 240 + 95 + 50 + 7 = 392,
            // y 258.
            if (ph.getGardenType() == 1) {
                canvas.drawBitmap(brickBMP, i * cellWidth + padding, 330f, null);
                deltaY = 82;
                deltaX = -7;
            } else {
                canvas.drawBitmap(shadowBMP, i * cellWidth + padding, 400f, null);
            }

            // A missing pot or plant image yields null and is skipped rather than drawn.
            Bitmap potBMP = Utils.getBitmap(String.format("images/pot_%d", ph.getPotId()), "png", true);
            if (potBMP != null) {
                Bitmap scaledPotBMP = Bitmap.createScaledBitmap(potBMP, scaleDown(potBMP.getWidth()), scaleDown(potBMP.getHeight()), true);
                canvas.drawBitmap(scaledPotBMP, i * cellWidth + padding + 50 - deltaX, 340 - deltaY, null);
            }

            Bitmap plantBMP = Utils.getPlantBitmap(ph.getPlantType(), "png");

            if (plantBMP != null) {
                Bitmap scaledPlantBMP = Bitmap.createScaledBitmap(plantBMP, scaleDown(plantBMP.getWidth()), scaleDown(plantBMP.getHeight()), true);
                // The y is 50 - 16 = 34 on the ground, or -48 on a brick, where the top of the
                // image is cut off by the canvas edge.
                canvas.drawBitmap(scaledPlantBMP, i * cellWidth + padding - 60 - deltaX, 50 - deltaY - 16, null);
            }
        }

        // Labels get a random 0 to 39 px vertical offset, so neighbouring labels sit at different
        // heights and the layout changes each time.
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            PlantHelper ph = plants.get(i + plantStart);

            if (ph.getGardenType() == 1) { // brick
                // Brick labels start 7 px left of the cell centre; ground labels start 40 px right
                // of it.
                addPlantName(canvas,
                        i * cellWidth + padding + cellWidth / 2 - 7,
                        350 + rand.nextInt(40),
                        ph,
                        bgPaint,
                        textPaint);
            } else {
                addPlantName(canvas,
                        i * cellWidth + padding + cellWidth / 2 + 40,
                        365 + rand.nextInt(40),
                        ph,
                        bgPaint,
                        textPaint);
            }
        }
    }


    /**
     * Tiles the background horizontally across the full width. Vertically it is clamped; the 549
     * px tile is taller than the 460 px bitmap, so its lower part is cut off.
     */
    final void addBackground(Canvas canvas) {
        Bitmap backgroundBigBMPraw = Utils.getBitmap("images/garden_bg", "png", true);
        Bitmap backgroundBigBMP = Bitmap.createScaledBitmap(backgroundBigBMPraw, 480, 549, true);

        BitmapShader backgroundShader = new BitmapShader(backgroundBigBMP,
                BitmapShader.TileMode.REPEAT,
                BitmapShader.TileMode.CLAMP);

        drawPaint.setColor(Color.WHITE);
        // The shader stays on the shared drawPaint until addTrees and addRails replace it with
        // their own.
        drawPaint.setShader(backgroundShader);

        Rect background = new Rect(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawRect(background, drawPaint);
    }

    /**
     * The 25 px stroke is centred on the bitmap edges, so only its inner half, about 12 px, shows.
     */
    final void addBorder(Canvas canvas) {
        Paint borderToolPaint = new Paint();
        borderToolPaint.setStyle(Paint.Style.STROKE);
        borderToolPaint.setStrokeWidth(25);
        borderToolPaint.setColor(0x88FFFFFF);
        borderRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        canvas.drawRect(borderRect, borderToolPaint);
    }

    /**
     * Writes the current weekday and full date in two lines near the top left.
     */
    final void addDate(Canvas canvas) {
        DateTime dt = new DateTime();
        DateTimeFormatter weekFmt = DateTimeFormat.forPattern("EEEE");
        DateTimeFormatter dayFmt = DateTimeFormat.forPattern("MMMM dd, yyyy");

        Paint dateToolPaint = new Paint();

        dateToolPaint.setColor(Color.WHITE);
        dateToolPaint.setTextSize(30);
        dateToolPaint.setAntiAlias(true);
        dateToolPaint.setShadowLayer(1, 0, 1, 0xff000000);

        canvas.drawText(dt.toString(weekFmt), 32, 56, dateToolPaint);
        canvas.drawText(dt.toString(dayFmt), 32, 90, dateToolPaint);
    }

    /**
     * Places the logo with its top 75 px above the bottom edge, at y 385.
     */
    final void addLogo(Canvas canvas) {
        Bitmap logoIMG = Utils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.logo));
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logoIMG, scaleDown(logoIMG.getWidth()), scaleDown(logoIMG.getHeight()), true);

        canvas.drawBitmap(scaledLogo, 32f, bitmapHeight - 75, null);
    }


    /**
     * Draws a rounded pill 20 px high: the type icon sits at the left and the nickname follows it.
     * The icon is chosen by class ID and read from the expansion store.
     */
    private void addPlantName(Canvas canvas, int x, int y, PlantHelper plant, Paint bgPaint, Paint textPaint) {
        String name = plant.getNickname();

        float length = textPaint.measureText(name);

        // 13 + 14 px of room for the icon and margins; a 60 px name gives an 87 px pill.
        float width = 13 + 14 + length;
        canvas.drawRoundRect(new RectF(x, y, x + width, y + 20), 6, 6, bgPaint);
        canvas.drawText(name, x + 22, y + 14, textPaint);

        String icPath = String.format("images/plant_type_%d.png", plant.getClassID());
        InputStream ims = ExpansionManager.getInstance().getInputStream(icPath);
        Bitmap headIcon = Utils.drawableToBitmap(Drawable.createFromStream(ims, null));
        // The stream is closed once the icon is decoded, before the bitmap is scaled.
        ResourceDownloadTask.close(ims);
        Bitmap scaledHeadIcon = Bitmap.createScaledBitmap(headIcon, 14, 14, true);
        canvas.drawBitmap(scaledHeadIcon, x + 4, y + 3, null);
    }


    /**
     * Tiles a 52 by 312 px rail strip across the width, shifted down by a temporary canvas matrix.
     */
    final void addRails(Canvas canvas) {
        Bitmap railsBMPraw = Utils.getBitmap("images/garden_rail", "png", true);
        Bitmap railsBMP = Bitmap.createScaledBitmap(railsBMPraw, 52, 312, true);

        BitmapShader railsShader = new BitmapShader(railsBMP,
                BitmapShader.TileMode.REPEAT,
                BitmapShader.TileMode.CLAMP);

        drawPaint.setShader(railsShader);

        // 460 - 312 + 60 = 208, so the strip runs to y 520 and its lowest 60 px fall outside the
        // bitmap.
        matrix.setTranslate(0, bitmapHeight - 312 + 60);

        canvas.setMatrix(matrix);

        Rect rect = new Rect(0, 0, bitmapWidth, 312);
        canvas.drawRect(rect, drawPaint);

        // The matrix is reset to identity so that later layers draw in unshifted coordinates.
        matrix.setTranslate(0, 0);

        canvas.setMatrix(matrix);
    }

    /**
     * Tiles the small tree image across the width, starting 230 px above the bottom.
     */
    final void addTrees(Canvas canvas) {
        Bitmap bgBMP = Utils.getBitmap("images/garden_littletree", "png", true);
        BitmapShader bgShader = new BitmapShader(bgBMP,
                BitmapShader.TileMode.REPEAT,
                BitmapShader.TileMode.CLAMP);
        drawPaint.setColor(Color.WHITE);
        drawPaint.setShader(bgShader);

        matrix.setTranslate(0, bitmapHeight - 230);

        canvas.setMatrix(matrix);

        Rect bgRect = new Rect(0, 0, bitmapWidth, bgBMP.getHeight());
        canvas.drawRect(bgRect, drawPaint);

        matrix.setTranslate(0, 0);

        canvas.setMatrix(matrix);
    }


    /**
     * The result is truncated: 181 / 1.8 = 100.55 becomes 100.
     */
    private int scaleDown(int input) {
        return (int) (input / scaleRatio);
    }

    /**
     * Sets up the view, plays the shutter sound and records the screen view. It then wires sharing
     * and builds the snapshot.
     */
    private void init() {
        setContentView(R.layout.share_garden_dialog);
        getWindow().setGravity(Gravity.CENTER);

        SoundManager.playSound("shutter.mp3");

        Tracker mTracker = GoogleAnalytics.getInstance(mContext).getDefaultTracker();
        mTracker.set(Fields.SCREEN_NAME, "Garden Snapshot Dialog");
        mTracker.send(MapBuilder.createAppView().build());


        final ImageView iv = (ImageView) findViewById(R.id.iv_plant_share);

        Button shareButton = (Button) findViewById(R.id.btn_share);
        // bm is read when the button is clicked, after the drawing step below has filled it in.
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
                fragm.setBitmap(bm);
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

        // Creates the paint and matrix that the draw helpers share, so it must run before any of
        // them.
        Runnable mRun = new Runnable() {
            @Override
            public void run() {
                drawPaint = new Paint();
                drawPaint.setColor(Color.WHITE);

                matrix = new Matrix();

                plants = CoreDataManager.getInstance().getGardenPlants();
                int pCount = plants.size();

                plantStart = 0;

                // Show at most 10 plants, keeping the selected one in view
                if (pCount > 10) {

                    // With 15 plants and mIndex 7, plantStart is 3 and plants 3 to 12 are shown.
                    // With mIndex 2 it stays 0.
                    if (mIndex > 4) {
                        plantStart = mIndex - 4;
                    }

                    // Near the end the window is pinned to the last ten. With 15 plants and mIndex
                    // 10, 15 >= 14, so plantStart becomes 5.
                    if ((mIndex + 5) >= (pCount - 1)) {
                        plantStart = pCount - 10;
                    }
                    pCount = 10;
                }


                cellWidth = 240;
                padding = 95;
                // Ten plants give 240 * 10 + 190 = 2590 px by 460 px.
                bitmapWidth = cellWidth * pCount + padding * 2;
                bitmapHeight = 460;

                bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                addBackground(canvas);

                addTrees(canvas);

                addRails(canvas);


                addPlants(canvas, pCount);

                addDate(canvas);
                addLogo(canvas);


                addBorder(canvas);
                float ivHeight = mContext.getResources().getDimension(R.dimen.share_garden_dialog_snapshot_height);

                // Scales to the ImageView height and keeps the aspect ratio. A 230 px height turns
                // 2590 by 460 into 1295 by 230.
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(bm, (int) (bitmapWidth * ivHeight / bitmapHeight), (int) ivHeight, true);

                iv.setImageBitmap(resizeBitmap);
            }
        };
        // Runs directly on the calling thread, not posted.
        mRun.run();


    }

}
