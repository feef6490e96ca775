/*
 * Reports whether the ro.miui.ui.version.name system property is set, and converts dp and sp
 * values to pixels. The check runs once, and its answer is cached in cachedMiui for later calls.
 * Before Android O it parses the system build.prop into the shared buildProps; from O on it reads
 * the property by reflection on SystemProperties. The unit helpers use the system display metrics.
 */
package app.ui.compat;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class MiuiDetector {
    public static Boolean cachedMiui = null;

    // Detects MIUI by the "ro.miui.ui.version.name" system property; the result is cached.
    public static boolean isMiui() {
        if (cachedMiui != null) {
            return cachedMiui;
        }
        // An IOException is only logged, and the key check then runs on whatever buildProps holds,
        // which is false on an empty set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                buildProps.load(stream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            cachedMiui = buildProps.containsKey("ro.miui.ui.version.name");
        } else {
            try {
                @SuppressLint("PrivateApi")
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                String name = (String) get.invoke(null, "ro.miui.ui.version.name");
                // Null or empty counts as unset, and any reflection failure gives false; either
                // way the false is cached.
                cachedMiui = !TextUtils.isEmpty(name);
            } catch (Exception e) {
                cachedMiui = false;
            }
        }
        return cachedMiui;
    }

    public static Properties buildProps = new Properties();

    public static int dp(int value) {
        // The float is truncated, not rounded: 3 dp at density 2.625 gives 7.875 and returns 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }

    public static int sp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().getDisplayMetrics());
    }
}
