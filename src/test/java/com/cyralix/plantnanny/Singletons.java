/*
 * Walks a fixed list of class names. Each static field of reference type other than String or
 * Object is emptied if it holds a collection or map, or set to null if it isn't final. Classes
 * that cannot be loaded are skipped, and a field whose read or write fails keeps its value.
 */
package com.cyralix.plantnanny;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application and a new database: tests call {@link #reset()} first, so that the app's
 * singletons are made anew as on a fresh start.
 */
public final class Singletons {
    /**
     * Classes whose statics are reset, in this order; a name that cannot be loaded is simply
     * skipped.
     */
    private static final String[] CLASSES = {
            "com.cyralix.plantnanny.MainActivity",
            "com.cyralix.plantnanny.object.CoreDataManager",
            "com.cyralix.plantnanny.object.DefaultManager",
            "com.cyralix.plantnanny.object.GameManager",
            "com.cyralix.plantnanny.object.BroadcastManager",
            "com.cyralix.plantnanny.object.PlantAlarmManager",
            "com.cyralix.plantnanny.object.ResourceManager",
            "com.cyralix.plantnanny.object.ApiManager",
            "com.cyralix.plantnanny.object.AdManager",
            "com.cyralix.plantnanny.object.InAppManager",
            "com.cyralix.plantnanny.object.ExpansionManager",
            "com.cyralix.plantnanny.object.ImageCacheManager",
            "com.cyralix.plantnanny.object.Utils",
            "com.cyralix.plantnanny.api.MyVolley",
            "org.cocos2dx.lib.Cocos2dxActivity",
            "com.google.analytics.tracking.android.GoogleAnalytics",
            "com.facebook.Session",
            "android.support.v4.content.LocalBroadcastManager",
    };

    private Singletons() {
    }

    public static void reset() {
        for (String name : CLASSES) {
            Class<?> type;
            try {
                // Loading also runs the static initializer; a LinkageError, such as a failing
                // initializer, skips the class like a missing one.
                type = Class.forName(name);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Primitive, String and Object statics stay, so Utils keeps TAG and its folder
                // names while its context field is cleared.
                if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive()
                        || field.getType() == String.class || field.getType() == Object.class) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    // Clearing in place also works on final collections and maps; a final field of
                    // any other type is left alone.
                    if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (!Modifier.isFinal(modifiers)) {
                        // The field stays null until set again, e.g. Utils.context until the next
                        // setContext.
                        field.set(null, null);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that can't be reached keeps its value
                }
            }
        }
    }
}
