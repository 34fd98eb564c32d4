/*
 * Reads Intent extras with null checks and exception handling, so that callers get null or their
 * own default instead of a crash. Most getters share one pattern. A null intent or key returns
 * early, the platform getter is called inside try/catch, and any exception is logged through GLog
 * and turned into the fallback value. The parcelable-list and byte-array getters do not catch
 * exceptions, so these propagate. The class keeps no state of its own. It also offers two helpers
 * that change an intent: one stores a binder extra, and one pins the intent to a single resolved
 * activity.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {
    public static final Intent EMPTY_INTENT = new Intent();

    public static final String NAVIGATE_UP_TITLE_ID = "navigate_title_id";

    public static final String NAVIGATE_UP_TITLE_TEXT = "navigate_title_text";

    public static final String NAVIGATE_UP_PACKAGE = "navigate_parent_package";

    private static final String TAG = "IntentUtils";

    /**
     * Returns null in three cases: the intent or key is null, the key is absent, or the lookup
     * throws. An exception is logged and never rethrown.
     */
    public static Bundle getBundleExtra(Intent intent, String str) {
        Bundle bundle = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            bundle = intent.getBundleExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getBundleExtra, catch error. key = " + str + ", e=", exc);
        }
        return bundle;
    }

    /**
     * The caller's default z is returned for a null intent or key, for a missing key and for any
     * exception. For example, getBooleanExtra(null, "k", true) returns true without touching the
     * intent.
     */
    public static boolean getBooleanExtra(Intent intent, String str, boolean z) {
        if (intent == null || str == null) {
            return z;
        }
        try {
            return intent.getBooleanExtra(str, z);
        } catch (Exception exc) {
            GLog.e(TAG, "getBooleanExtra, catch error. key = " + str + ", defaultValue=" + z + ", e=", exc);
            return z;
        }
    }

    /**
     * Same fallback rule as getBooleanExtra, so getIntExtra(intent, null, 5) yields 5.
     */
    public static int getIntExtra(Intent intent, String str, int i) {
        if (intent == null || str == null) {
            return i;
        }
        try {
            return intent.getIntExtra(str, i);
        } catch (Exception exc) {
            GLog.e(TAG, "getIntExtra, catch error. key = " + str + ", defaultValue=" + i + ", e=", exc);
            return i;
        }
    }

    public static long getLongExtra(Intent intent, String str, long j) {
        if (intent == null || str == null) {
            return j;
        }
        try {
            return intent.getLongExtra(str, j);
        } catch (Exception exc) {
            GLog.e(TAG, "getLongExtra, catch error. key = " + str + ", defaultValue=" + j + ", e=", exc);
            return j;
        }
    }

    public static float getFloatExtra(Intent intent, String str, float f) {
        if (intent == null || str == null) {
            return f;
        }
        try {
            return intent.getFloatExtra(str, f);
        } catch (Exception exc) {
            GLog.e(TAG, "getFloatExtra, catch error. key = " + str + ", defaultValue=" + f + ", e=", exc);
            return f;
        }
    }

    /**
     * Reads the binder through the extras Bundle. When the intent carries no extras, getExtras()
     * gives null and the method returns null.
     */
    public static IBinder getBinderExtra(Intent intent, String str) {
        IBinder iBinder = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                iBinder = extras.getBinder(str);
            }
            return iBinder;
        } catch (Exception exc) {
            GLog.e(TAG, "getBinderExtra, catch error. key = " + str + ", e=", exc);
            return null;
        }
    }

    /**
     * Null covers three cases: a missing key, a value stored under another type, and a caught
     * exception. Callers cannot tell these apart.
     */
    public static String[] getStringArrayExtra(Intent intent, String str) {
        String[] strArr = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            strArr = intent.getStringArrayExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getStringArrayExtra, catch error. key = " + str + ", e=", exc);
        }
        return strArr;
    }

    public static String getStringExtra(Intent intent, String str) {
        String str2 = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            str2 = intent.getStringExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getStringExtra, catch error. key = " + str + ", e=", exc);
        }
        return str2;
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String str) {
        ArrayList<String> arrayList = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            arrayList = intent.getStringArrayListExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getStringArrayListExtra, catch error. key = " + str + ", e=", exc);
        }
        return arrayList;
    }

    public static CharSequence getCharSequenceExtra(Intent intent, String str) {
        CharSequence charSequence = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            charSequence = intent.getCharSequenceExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getCharSequenceExtra, catch error. key = " + str + ", e=", exc);
        }
        return charSequence;
    }

    public static ArrayList<CharSequence> getCharSequenceArrayListExtra(Intent intent, String str) {
        ArrayList<CharSequence> arrayList = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            arrayList = intent.getCharSequenceArrayListExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getCharSequenceArrayListExtra, catch error. key = " + str + ", e=", exc);
        }
        return arrayList;
    }

    public static ArrayList<Integer> getIntegerArrayListExtra(Intent intent, String str) {
        ArrayList<Integer> arrayList = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            arrayList = intent.getIntegerArrayListExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getStringArrayExtra, catch error. key = " + str + ", e=", exc);
        }
        return arrayList;
    }

    /**
     * Only the intent is checked, since data needs no key. A null intent or a thrown exception
     * gives null.
     */
    public static Uri getData(Intent intent) {
        Uri uri = null;
        if (intent == null) {
            return null;
        }
        try {
            uri = intent.getData();
        } catch (Exception exc) {
            GLog.e(TAG, "getData, catch error, e=", exc);
        }
        return uri;
    }

    /**
     * From Android T on, the typed overload is used and checked against clazz. On older levels
     * clazz is ignored and the untyped call is made. Nothing is caught here, unlike most getters
     * in this class.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String str, Class<? extends T> clazz) {
        if (intent == null || str == null) {
            return null;
        }
        if (ApiLevelUtil.isAtLeastAndroidT()) {
            return intent.getParcelableArrayListExtra(str, clazz);
        }
        return intent.getParcelableArrayListExtra(str);
    }

    /**
     * The untyped getter is used on every API level. T is inferred from the call site, so the cast
     * is unchecked and a wrong type only fails where the result is used.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String str) {
        T t = null;
        if (intent == null || str == null) {
            return null;
        }
        try {
            t = intent.getParcelableExtra(str);
        } catch (Exception exc) {
            GLog.e(TAG, "getParcelableExtra, catch error. key = " + str + ", e=", exc);
        }
        return t;
    }

    /**
     * An empty key is also rejected here, as well as a null one. Exceptions from the intent are
     * not caught.
     */
    public static byte[] getByteArrayExtra(Intent intent, String str) {
        if (intent == null || str == null || str.isEmpty()) {
            return null;
        }
        return intent.getByteArrayExtra(str);
    }

    /**
     * The binder is wrapped in a fresh Bundle and merged with putExtras. Existing extras are kept,
     * and any extra under the same key is overwritten. The method returns false only for a null
     * intent or key, so a null binder is still stored.
     */
    public static boolean putBinderExtra(Intent intent, String str, IBinder iBinder) {
        if (intent == null || str == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBinder(str, iBinder);
        intent.putExtras(bundle);
        return true;
    }

    /**
     * Makes the intent explicit, but only when the query resolves to exactly one activity.
     * Otherwise the intent is left unchanged and false is returned.
     */
    public static boolean queryToSetComponent(Intent intent, Context context) {
        if (intent == null || context == null) {
            return false;
        }
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 131072);
        // Both zero matches and several matches fail, and the count is logged to show which case
        // happened.
        if (queryIntentActivities.size() != 1) {
            GLog.w(TAG, LogMessageBuilder.newLogBuilder("queryToSetComponent fail, require query activity count 1, but ").append(queryIntentActivities.size()).toString());
            return false;
        }
        ActivityInfo activityInfo = queryIntentActivities.get(0).activityInfo;
        if (activityInfo == null) {
            return false;
        }
        // The component is built from the single match's package and class name, so later starts
        // of this intent go straight to that activity.
        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        return true;
    }
}
