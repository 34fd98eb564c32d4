/*
 * Base for DLNA players that turns play and resume requests into calls on subclass hooks and, when
 * the subclass cannot report position itself, polls position on the main thread. play runs
 * playSource, then loadDuration reads the video length from the local file and starts
 * schedulePositionUpdate. Each poll reports duration and position to the current listener and
 * re-arms itself until playback nears its end. duration and positionHandler are shared between
 * these steps, and pause or stop cancel the pending poll.
 */
package com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.Source;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.Device;
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.os12dlna.ProjectionListener;

import java.io.IOException;

public abstract class DlnaPlayer extends ProjectionPlayer {
    public static final String SERVICE_ACTION = "com.android.dlna.service.command";
    public static final String SERVICE_NAME = "com.android.dlna.service";
    public static final int VERSION_CODE_NEW_DLNA = 2101;
    private static final String TAG = "DlnaPlayer";
    public final Context mContext;
    /**
     * Cached connection flag kept by the notify methods, so it can be read without calling into
     * the service, as the forced unbind in OldDlnaPlayer does.
     */
    public boolean mIsDeviceConnected = false;

    /**
     * Video length in milliseconds from the file metadata; 0 means unknown, which ends the poll
     * loop because each poll needs a positive value.
     */
    public int duration;
    public Handler positionHandler;

    public DlnaPlayer(Context context) {
        mContext = context;
    }

    /**
     * True when the subclass reports position on its own, which turns off duration loading and all
     * polling here.
     */
    public abstract boolean isAutoUpdatePosition();

    @Override
    public final void play(Source source) {
        // A null source is ignored without notifying anyone; an exception from playSource is
        // logged and swallowed, so loadDuration runs only after a true result.
        if (source == null) {
            return;
        }
        try {
            if (playSource(source)) {
                GLog.d(TAG, "play");
                loadDuration(source);
            }
        } catch (Exception e) {
            GLog.e(TAG, "play error", e);
        }
    }

    public abstract boolean playSource(Source source) throws Exception;

    public final void loadDuration(Source source) {
        // Reset first so that a failed read below leaves 0 rather than the previous item's length.
        duration = 0;
        // media type 3 is video
        if (source.getMediaType() == 3 && !isAutoUpdatePosition()) {
            MediaMetadataRetriever metadataRetriever = null;
            try {
                metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(mContext, source.getLocalSourceUri());
                // METADATA_KEY_DURATION is a millisecond string; a null or non-numeric value
                // throws here and leaves duration at 0.
                duration = Integer.parseInt(metadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                GLog.e(TAG, "afterPlay error", e);
            } finally {
                if (metadataRetriever != null) {
                    try {
                        metadataRetriever.release();
                    } catch (IOException e) {
                        GLog.e(TAG, "afterPlay", e);
                    }
                }
            }
            // Runs even when the read failed; with duration 0 the first poll does nothing and the
            // loop stops.
            schedulePositionUpdate();
        }
    }

    public final void schedulePositionUpdate() {
        if (duration < 0) {
            return;
        }
        // The handler is created once and reads the current listener on each poll.
        final ProjectionListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (positionHandler == null) {
            // Bound to the main looper, so polls and listener callbacks run on the main thread
            // whichever thread started playback.
            positionHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    final int MSG_SEND_POSITION_UPDATE_MSG = 1;
                    if (msg.what == MSG_SEND_POSITION_UPDATE_MSG) {
                        final ProjectionListener current = mListener;
                        // A poll goes on only while connected, with a known length and a listener;
                        // otherwise it returns without re-arming, which ends the loop.
                        if (isConnected() && duration > 0 && current != null) {
                            int position = getCurrentPosition();
                            if (position >= 0) {
                                GLog.d(TAG, LogTextBuilderUtils.newStringBuilder("sendPositionUpdateMsg handleMessage duration:")
                                        .append(duration)
                                        .append(" position:")
                                        .append(position)
                                        .toString());
                                // Position is reported before the completion check, so the final
                                // update still reaches the listener. For duration 60000, position
                                // 58500 exceeds 58000 and completes, while 57000 schedules another
                                // poll.
                                current.onPositionUpdate(duration, position);
                                // treat the last two seconds as completed
                                if (position > duration - 2000) {
                                    GLog.d(TAG, "sendPositionUpdateMsg handleMessage completion");
                                    current.onCompletion();
                                } else {
                                    schedulePositionUpdate();
                                }
                            } else {
                                // A negative position stops polling until resume or a new play
                                // schedules it again.
                                GLog.d(TAG, "sendPositionUpdateMsg handleMessage position error");
                            }
                        }
                    }
                }
            };
        }
        // message 1 polls the current position
        positionHandler.removeMessages(1);
        // Removing first keeps at most one poll queued, so repeated calls just push the next poll
        // 1.2 seconds out.
        positionHandler.sendEmptyMessageDelayed(1, 1200L);
    }

    public void notifyDeviceConnected(Device device) {
        mIsDeviceConnected = true;
        // onConnect is reported only while the service is bound, whereas disconnect below is
        // reported either way.
        if (isBinded() && mListener != null) {
            mListener.onConnect(device);
        }
    }

    public void notifyDeviceDisconnected(Device device) {
        mIsDeviceConnected = false;
        if (mListener != null) {
            mListener.onDisconnect(device);
        }
    }

    @Override
    public final void resume() {
        try {
            // Polling restarts only after a successful resume.
            if (resumeSource()) {
                GLog.d(TAG, "resume");
                if (!isAutoUpdatePosition()) {
                    schedulePositionUpdate();
                }
            }
        } catch (Exception e) {
            GLog.d(TAG, "resume error:", e);
        }
    }

    public abstract boolean resumeSource() throws Exception;

    @Override
    public void pause() {
        // Cancels the pending poll so no position updates arrive while paused.
        if (!isAutoUpdatePosition()) {
            if (positionHandler != null) {
                positionHandler.removeMessages(1);
            }
        }
    }

    @Override
    public void stop() {
        if (!isAutoUpdatePosition()) {
            if (positionHandler != null) {
                positionHandler.removeMessages(1);
            }
        }
    }
}
