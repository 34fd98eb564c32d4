/*
 * Runs haptic playback messages on a given Looper, with one near-identical branch for each player
 * type that mode selects. Message 100 carries a Long time and passes either a position read from
 * the player or that time itself to the b and a methods of one of the player's fields, reposting
 * itself while the position is not yet positive. Message 101 carries a Parcel that is read into a
 * pattern, wrapped in JSON and started with the stored amplitude and frequency. Message 102 sets a
 * state value to 9 and notifies a listener if one is set. Each branch first requires three player
 * fields to be non-null and otherwise logs and drops the message.
 */
package com.oplus.aiunit.vision;

import android.os.DynamicEffect;
import android.os.Handler;
import android.os.HapticPlayer;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;

import com.lanratro.haptic.base.Utils;
import com.lanratro.haptic.player.b_2;
import com.lanratro.haptic.player.f;
import com.lanratro.haptic.player.h;

/**
 * The player is stored as Object and cast on every use, so a mode that does not match the player's
 * real type throws ClassCastException inside the try, where it is only logged.
 */
public class HapticPlayerHandler extends Handler {
    // 0: player is a b_2, 1: player is an f, otherwise an h
    public final int mode;

    /**
     * Passed unchanged as the amplitude argument each time message 101 starts a pattern; no range
     * check is made here.
     */
    public final int amplitude;

    public final int frequency;

    public final Object player;

    /**
     * Binding to the given looper makes handleMessage run on that looper's thread; obj must be of
     * the type that mode selects.
     */
    public HapticPlayerHandler(Object obj, Looper looper, int amplitude, int frequency, int mode) {
        super(looper);
        this.mode = mode;
        this.player = obj;
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                try {
                    b_2 player = (b_2) this.player;
                    // All three fields must be set before any message is handled; otherwise
                    // control falls through to the log line below and the message is dropped.
                    if (player.d_3 != null && player.e != null && player.f != null) {
                        int what = message.what;
                        // For 100, obj must be a non-null Long; anything else makes the cast or
                        // unboxing throw, and the catch below logs it.
                        if (what == 100) {
                            long longValue = ((Long) message.obj).longValue();
                            b_2 playerForSync = (b_2) this.player;
                            if (playerForSync.g != null) {
                                int currentPosition = playerForSync.g.getCurrentPosition();
                                // With a position of 1200 and a message time of 500, the calls are
                                // b(1200) and a(1200, 500). Message.obtain makes a copy because
                                // the looper still owns the original message and recycles it after
                                // handleMessage returns; sending the original again would throw
                                // because it is still in use. The copy keeps being reposted until
                                // the position turns positive or g becomes null.
                                if (currentPosition > 0) {
                                    ((b_2) this.player).f.b((long) currentPosition);
                                    ((b_2) this.player).f.a((long) currentPosition, longValue);
                                    return;
                                } else {
                                    // no position yet, try again
                                    ((b_2) this.player).d_3.sendMessage(Message.obtain(message));
                                    return;
                                }
                            } else {
                                // Without g, the message time fills both slots: a time of 500
                                // gives b(500) and a(500, 500).
                                playerForSync.f.b(longValue);
                                ((b_2) this.player).f.a(longValue, longValue);
                                return;
                            }
                        } else if (what == 101) {
                            Object obj = message.obj;
                            // An obj that is not a Parcel, including null, is ignored without any
                            // log line.
                            if (obj instanceof Parcel) {
                                Parcel parcel = (Parcel) obj;
                                b_2 playerForPattern = (b_2) this.player;
                                if (playerForPattern.g != null) {
                                    playerForPattern.g.getCurrentPosition();
                                }
                                // The pattern is read from the Parcel before the Parcel is
                                // recycled below, and its a text is placed inside a version 1
                                // Metadata wrapper.
                                com.lanratro.haptic.sync.b_2 pattern = new com.lanratro.haptic.sync.b_2(parcel);
                                ((b_2) this.player).a("{\"Metadata\": {\"Version\": 1}," + pattern.a + "}", 1, 0, this.amplitude, this.frequency);
                                // Recycling happens only when parsing and starting succeed; if
                                // either throws, the outer catch skips this line.
                                parcel.recycle();
                                return;
                            }
                            return;
                        } else {
                            b_2 playerForState = (b_2) this.player;
                            // Any what other than 100, 101 or 102 is ignored.
                            if (what != 102) {
                                return;
                            }
                            // k is set before the listener is called, so a listener that reads it
                            // sees 9; when i is null, only the value changes.
                            playerForState.h.k = 9;
                            if (playerForState.i != null) {
                                playerForState.i.onPlayerStateChanged(9);
                                return;
                            }
                            return;
                        }
                    }
                    // Reached only when the guard above fails.
                    Log.d("GooglePlayer", "after stopPatternListIfNeeded ...");
                    return;
                } catch (Exception e) {
                    Log.w("GooglePlayer", "ex in handleMessage:" + e.toString());
                    return;
                }
            case 1:
                try {
                    f player = (f) this.player;
                    if (player.d_3 != null && player.e != null && player.f != null) {
                        int what = message.what;
                        if (what == 100) {
                            long longValue = ((Long) message.obj).longValue();
                            f playerForSync = (f) this.player;
                            if (playerForSync.g != null) {
                                int currentPosition = playerForSync.g.getCurrentPosition();
                                if (currentPosition > 0) {
                                    ((f) this.player).f.b((long) currentPosition);
                                    ((f) this.player).f.a((long) currentPosition, longValue);
                                    return;
                                } else {
                                    // no position yet, try again
                                    ((f) this.player).d_3.sendMessage(Message.obtain(message));
                                    return;
                                }
                            } else {
                                playerForSync.f.b(longValue);
                                ((f) this.player).f.a(longValue, longValue);
                                return;
                            }
                        } else if (what == 101) {
                            Object obj = message.obj;
                            if (obj instanceof Parcel) {
                                Parcel parcel = (Parcel) obj;
                                f playerForPattern = (f) this.player;
                                if (playerForPattern.g != null) {
                                    playerForPattern.g.getCurrentPosition();
                                }
                                com.lanratro.haptic.sync.b_2 pattern = new com.lanratro.haptic.sync.b_2(parcel);
                                Log.d("RichtapPlayer", "current pattern:" + pattern.a);
                                // At major version 24 or above, the version 2 layout is used: the
                                // pattern text replaces ReplaceMe inside a PatternList entry at
                                // AbsoluteTime 0. Below 24, the same version 1 wrapper as mode 0
                                // is used.
                                if (Utils.getMajorVersion() >= 24) {
                                    String replace = "{\n    \"Metadata\": {\n        \"Created\": \"2020-08-10\",\n        \"Description\": \"Haptic editor design\",\n        \"Version\": 2\n    },\n    \"PatternList\": [\n       {\n        \"AbsoluteTime\": 0,\n          ReplaceMe\n       }\n    ]\n}".replace("ReplaceMe", pattern.a);
                                    // The two layouts go to different methods on the object that
                                    // d.a returns for the player's b field: b for the version 2
                                    // text and a for the version 1 text.
                                    com.lanratro.haptic.base.d.a(((f) this.player).b).b(replace, 1, 0, this.amplitude, this.frequency);
                                } else {
                                    String str = "{\"Metadata\": {\"Version\": 1}," + pattern.a + "}";
                                    com.lanratro.haptic.base.d.a(((f) this.player).b).a(str, 1, 0, this.amplitude, this.frequency);
                                }
                                parcel.recycle();
                                return;
                            }
                            return;
                        } else {
                            f playerForState = (f) this.player;
                            if (what != 102) {
                                return;
                            }
                            playerForState.h.k = 9;
                            if (playerForState.i != null) {
                                playerForState.i.onPlayerStateChanged(9);
                                return;
                            }
                            return;
                        }
                    }
                    Log.d("RichtapPlayer", "after stopPatternListIfNeeded ...");
                    return;
                } catch (Exception e2) {
                    Log.w("RichtapPlayer", "ex in handleMessage:" + e2.toString());
                    return;
                }
            default:
                try {
                    h player = (h) this.player;
                    // This player type guards on fields c, d and e, and later reposts through c,
                    // instead of using d_3, e and f.
                    if (player.c != null && player.d != null && player.e != null) {
                        int what = message.what;
                        if (what == 100) {
                            long longValue = ((Long) message.obj).longValue();
                            h playerForSync = (h) this.player;
                            if (playerForSync.f != null) {
                                int currentPosition = playerForSync.f.getCurrentPosition();
                                if (currentPosition > 0) {
                                    ((h) this.player).e.b((long) currentPosition);
                                    ((h) this.player).e.a((long) currentPosition, longValue);
                                    return;
                                } else {
                                    // no position yet, try again
                                    ((h) this.player).c.sendMessage(Message.obtain(message));
                                    return;
                                }
                            } else {
                                playerForSync.e.b(longValue);
                                ((h) this.player).e.a(longValue, longValue);
                                return;
                            }
                        } else if (what == 101) {
                            Object obj = message.obj;
                            if (obj instanceof Parcel) {
                                Parcel parcel = (Parcel) obj;
                                h playerForPattern = (h) this.player;
                                if (playerForPattern.f != null) {
                                    playerForPattern.f.getCurrentPosition();
                                }
                                com.lanratro.haptic.sync.b_2 pattern = new com.lanratro.haptic.sync.b_2(parcel);
                                String str2 = "{\"Metadata\": {\"Version\": 1}," + pattern.a + "}";
                                try {
                                    // If HapticPlayer.isAvailable is false, the pattern is only
                                    // logged as unsupported and nothing starts.
                                    if (HapticPlayer.isAvailable()) {
                                        ((h) this.player).b = new HapticPlayer(DynamicEffect.create(str2));
                                        // The four-argument start is tried first. A
                                        // NoSuchMethodError falls back to start(1), which drops
                                        // the interval, amplitude and frequency.
                                        try {
                                            ((h) this.player).b.start(1, 0, this.amplitude, this.frequency);
                                        } catch (NoSuchMethodError unused) {
                                            Log.w("TencentPlayer", "[patternString, looper,interval,amplitude,freq],haven't integrate Haptic player 1.1 !!!!!!!now we use Haptic player 1.0 to start vibrate");
                                            ((h) this.player).b.start(1);
                                        }
                                    } else {
                                        Log.e("TencentPlayer", "The system does not support HapticsPlayer");
                                    }
                                } catch (Throwable th) {
                                    // Any Throwable from building or starting the effect is
                                    // printed and swallowed, so unlike the other two branches the
                                    // Parcel below is still recycled.
                                    th.printStackTrace();
                                }
                                parcel.recycle();
                                return;
                            }
                            return;
                        } else {
                            h playerForState = (h) this.player;
                            if (what != 102) {
                                return;
                            }
                            // In this type the state value is k on the g field, and the listener
                            // is the h field.
                            playerForState.g.k = 9;
                            if (playerForState.h != null) {
                                playerForState.h.onPlayerStateChanged(9);
                                return;
                            }
                            return;
                        }
                    }
                    Log.d("TencentPlayer", "after stopPatternListIfNeeded ...");
                    return;
                } catch (Exception e3) {
                    Log.w("TencentPlayer", "ex in handleMessage:" + e3.toString());
                    return;
                }
        }
    }
}
