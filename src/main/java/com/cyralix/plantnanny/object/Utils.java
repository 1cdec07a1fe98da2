package com.cyralix.plantnanny.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import org.joda.time.DateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the app: sizes and bitmaps, volume text, dates, the plist documents,
 * the resource folder and its recovered mark, and logging. The start class hands over the
 * context with {@link #setContext(Context)} before anything else runs.
 */
public class Utils {
    private static final String TAG = "WaterPlant";
    private static Context context;

    // Folders and the recovered mark under the app's files dir
    private static final String kDocumentDirectory = "document";
    private static final String kResourceDirectory = "resource";
    private static final String kRecoveredMark = "recovered";
    // Version code whose patches have been applied; see getPatchedVersionCode()
    private static final String kPatchedVersionCode = "default-patched_version_code";

    public static void setContext(Context context_) {
        context = context_;
    }

    public static Context getContext() {
        return context;
    }

    public static void logD(String format, Object... args) {
        String message = args.length == 0 ? format : String.format(format, args);
        Log.d(TAG, message);
    }

    public static int dipToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size. A BitmapDrawable hands back its
     * own bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * A copy of the bitmap whose two top corners are rounded by the given radius in px.
     */
    public static Bitmap getRoundedTopCornerBitmap(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // A rounded rectangle for the top corners, and a plain one over the lower half keeps the
        // bottom corners square.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        canvas.drawRect(0, height / 2f, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    /**
     * Loads the image "path.ext" from the assets, or its file name from the resource folder.
     * With retina set, the "@2x" image is tried first. Returns null when neither is found.
     */
    public static Bitmap getBitmap(String path, String ext, boolean retina) {
        Bitmap bitmap = null;
        if (retina) {
            bitmap = loadBitmap(path + "@2x." + ext);
        }
        if (bitmap == null) {
            bitmap = loadBitmap(path + "." + ext);
        }
        return bitmap;
    }

    /**
     * The picture of a plant type, "images/plant_<type>@2x.<ext>"; null when it is missing.
     */
    public static Bitmap getPlantBitmap(int plantType, String ext) {
        return getBitmap(String.format(Locale.US, "images/plant_%d", plantType), ext, true);
    }

    private static Bitmap loadBitmap(String path) {
        InputStream stream = ExpansionManager.getInstance().getInputStream(path);
        if (stream == null) {
            stream = ExpansionManager.getInstance().getInputStreamFromExternal(new File(path).getName());
        }
        if (stream == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException e) {
            // nothing left to do
        }
        return bitmap;
    }

    /**
     * Volume text in the user's unit: "1,500 ml", or in ounces "51 oz" when the volume unit
     * setting is above 0 (same factor and rounding as CoreDataManager.userRequiredVolumeString).
     */
    public static String convertedVolumeString(long volume) {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        if (CoreDataManager.getInstance().userVolumeUnit() > 0) {
            long oz = (long) Math.floor(volume * 0.033814 + 0.5);
            return String.format("%s oz", formatter.format(oz));
        } else {
            return String.format("%s ml", formatter.format(volume));
        }
    }

    /**
     * Day runs from 06:00 to 18:00 local time.
     */
    public static boolean isDay() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    /**
     * The Sunday that starts the week of the given date, at the same time of day.
     */
    public static DateTime getFirstDayOfWeek(DateTime date) {
        // Joda numbers Monday 1 to Sunday 7
        return date.minusDays(date.getDayOfWeek() % 7);
    }

    public static String stateNameByIntValue(int state) {
        switch (state) {
            case 0:
                return "NORMAL";
            case 1:
                return "THIRSTY1";
            case 2:
                return "THIRSTY2";
            case 3:
                return "DYING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Resources are "hd" on screens of at least twice the baseline density, else "n".
     */
    public static boolean shouldUseRetina() {
        return context.getResources().getDisplayMetrics().density >= 2.0f;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * The version code whose patches were last applied: 0 before the first call. Each call records
     * the installed version code, so patchSettings() applies each patch once per upgrade.
     */
    public static int getPatchedVersionCode() {
        SharedPreferences settings = context.getSharedPreferences(CoreDataManager.kSharedPreferencesKey, Context.MODE_PRIVATE);
        int patched = settings.getInt(kPatchedVersionCode, 0);
        try {
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (current > patched) {
                settings.edit().putInt(kPatchedVersionCode, current).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to read the version code", e);
        }
        return patched;
    }

    // Documents and resources

    private static File getDirectory(String name) {
        File directory = new File(context.getFilesDir(), name);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Folder of the downloaded, unzipped resources (.plist and .png).
     */
    public static File getResourceDirectory() {
        return getDirectory(kResourceDirectory);
    }

    /**
     * The extension without its dot, or "" when the name has none.
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String pathForPlistInDocument(String name) {
        return new File(getDirectory(kDocumentDirectory), name + ".plist").getAbsolutePath();
    }

    /**
     * The root object of the plist at the path: dictionaries become maps, arrays lists. When the
     * file is absent, the asset of the same name (the data shipped with the app) is read. Returns
     * null when neither can be read.
     */
    public static Object loadPlistToAnything(String path) {
        InputStream stream = null;
        try {
            File file = new File(path);
            if (file.isFile()) {
                stream = new FileInputStream(file);
            } else {
                stream = context.getAssets().open(file.getName());
            }
            return toJava(PropertyListParser.parse(stream));
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * The value under the key in the plist's root dictionary, or null.
     */
    public static Object loadPlistContentToAnything(String path, String key) {
        Object root = loadPlistToAnything(path);
        if (root instanceof Map) {
            return ((Map<?, ?>) root).get(key);
        }
        return null;
    }

    /**
     * Writes the map as an XML plist; false when it cannot be written.
     */
    public static boolean savePlist(Map<String, ?> data, String path) {
        try {
            PropertyListParser.saveAsXML(NSObject.fromJavaObject(data), new File(path));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Unable to save plist " + path, e);
            return false;
        }
    }

    private static Object toJava(NSObject object) {
        if (object instanceof NSDictionary) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        } else if (object instanceof NSArray) {
            List<Object> list = new ArrayList<>();
            for (NSObject item : ((NSArray) object).getArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        return object == null ? null : object.toJavaObject();
    }

    // Recovered mark: set once the downloaded resources have been checked and restored

    private static File getRecoveredMark() {
        return new File(context.getFilesDir(), kRecoveredMark);
    }

    public static void addRecoveredMark() throws IOException {
        getRecoveredMark().createNewFile();
    }

    public static void deleteRecoveredMark() {
        getRecoveredMark().delete();
    }

    public static boolean hasRecovered() {
        return getRecoveredMark().exists();
    }
}
