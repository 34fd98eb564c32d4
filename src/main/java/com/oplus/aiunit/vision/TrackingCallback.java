/*
 * Serves three callback interfaces from one string and an int kind. As a native-result callback it
 * logs a masked crash path, and as a statistics Supplier it builds a log message from the string.
 * As a constraint-layout Interpolator it uses the string as an easing name. Each interface method
 * reads kind on its own, so a kind meaningful to one method falls into the default branch of
 * another.
 */
package com.oplus.aiunit.vision;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.oplus.breakpad.INativeResult;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.MediaExpandParser;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.ScopedStorageMediaExpandParser;
import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.record.ContentProviderRecorder;
import com.oplus.statistics.util.Supplier;

public final class TrackingCallback implements Interpolator, INativeResult, Supplier {
    /**
     * callback distinguishes 1 to 3 and treats anything else as its default; get distinguishes 5
     * to 20 and treats anything else as its default.
     */
    public final int kind;
    /**
     * Used as a file path by callback, as event ID, ssoid or message text by get, and as an easing
     * name by getInterpolation.
     */
    public final String text;

    public TrackingCallback(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    /**
     * Every branch passes the path through PathMask before it is logged, so GLog only sees the
     * masked form.
     */
    @Override // com.oplus.breakpad.INativeResult
    public void callback() {
        switch (this.kind) {
            case 1:
                String str = this.text;
                // Kinds 1 and 2 log under the MediaExpandParser tag; kind 3 and the default, which
                // also covers kind 0, log under ScopedStorageMediaExpandParser, the default with
                // the watermark message.
                String str2 = MediaExpandParser.TAG;
                GLog.w("MediaExpandParser", LogMessageBuilder.newLogBuilder("isWatermarkPhoto crash file =").append(PathMask.INSTANCE.mask(str)).toString());
                return;
            case 2:
                String str3 = this.text;
                String str4 = MediaExpandParser.TAG;
                GLog.w("MediaExpandParser", LogMessageBuilder.newLogBuilder("isPortraitBlurPhoto crash file =").append(PathMask.INSTANCE.mask(str3)).toString());
                return;
            case 3:
                String str6 = this.text;
                String[] strArr2 = ScopedStorageMediaExpandParser.tagFlagPrefixes;
                GLog.w("ScopedStorageMediaExpandParser", LogMessageBuilder.newLogBuilder("isPortraitBlurPhoto crash file =").append(PathMask.INSTANCE.mask(str6)).toString());
                return;
            default:
                String str5 = this.text;
                String[] strArr = ScopedStorageMediaExpandParser.tagFlagPrefixes;
                GLog.w("ScopedStorageMediaExpandParser", LogMessageBuilder.newLogBuilder("isWaterMarkPhoto crash file ").append(PathMask.INSTANCE.mask(str5)).toString());
                return;
        }
    }

    /**
     * Kinds 5 to 9 prefix the text with an event or ssoid label, and 10 and 11 prefix it with
     * onResume or onPause; 17 appends a note about a cached ContentProviderClient.
     */
    @Override // com.oplus.statistics.util.Supplier
    public Object get() {
        switch (this.kind) {
            case 5:
                String str = this.text;
                int i = OplusTrack.FLAG_SEND_TO_DCS;
                return CommonMathUtils.concat("onKVEventEnd eventID:", str);
            case 6:
                String str2 = this.text;
                int i2 = OplusTrack.FLAG_SEND_TO_DCS;
                return CommonMathUtils.concat("onEventStart eventID:", str2);
            case 7:
                String str3 = this.text;
                int i3 = OplusTrack.FLAG_SEND_TO_DCS;
                return CommonMathUtils.concat("onKVEventStart eventID:", str3);
            case 8:
                String str4 = this.text;
                int i4 = OplusTrack.FLAG_SEND_TO_DCS;
                return CommonMathUtils.concat("onEventEnd eventID:", str4);
            case 9:
                String str5 = this.text;
                int i5 = OplusTrack.FLAG_SEND_TO_DCS;
                return CommonMathUtils.concat("setSsoid ssoid is ", str5);
            case 10:
                return CommonMathUtils.concat("onResume: ", this.text);
            case 11:
                return CommonMathUtils.concat("onPause: ", this.text);
            case 12:
                // Returns the text itself, and a null text makes this branch throw
                // NullPointerException.
                return this.text.toString();
            case 13:
                // Kinds 13 to 16, 18 to 20 and every unlisted kind build the message through
                // ContentProviderRecorder.buildLogMessage; kind 0, for example, lands in the
                // default branch here.
                return ContentProviderRecorder.buildLogMessage(this.text);
            case 14:
                return ContentProviderRecorder.buildLogMessage(this.text);
            case 15:
                return ContentProviderRecorder.buildLogMessage(this.text);
            case 16:
                return ContentProviderRecorder.buildLogMessage(this.text);
            case 17:
                return CommonMathUtils.concat(this.text, " use ContentProviderClient from cache");
            case 18:
                return ContentProviderRecorder.buildLogMessage(this.text);
            case 19:
                return ContentProviderRecorder.buildLogMessage(this.text);
            case 20:
                return ContentProviderRecorder.buildLogMessage(this.text);
            default:
                return ContentProviderRecorder.buildLogMessage(this.text);
        }
    }

    /**
     * kind is ignored here. text and the input fraction go to the named Easing, as Transition.getInterpolator does for a string.
     */
    @Override // androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        return (float) Easing.getInterpolator(this.text).get(f);
    }
}
