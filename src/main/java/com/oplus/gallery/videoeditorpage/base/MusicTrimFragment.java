/*
 * Lets the user browse audio tracks from MediaStore, preview one, pick a trim window on it and
 * hand the choice back through a callback. onResume starts an asynchronous query; TrimQueryHandler
 * delivers the cursor to MusicAdapter.changeCursor, which also stores it in the fragment's cursor
 * field for playSelectedTrack to read. The adapter shows trim controls only on the row whose id
 * equals selectedId, and remembers that row as selectedHolder. Playback, the trim listener and the
 * 100 ms TrimPositionUpdater poll all share mediaPlayer, durationMs and the fractional
 * trimStart/trimEnd. The use button turns the fractions into milliseconds, dismisses the parent
 * panel and passes a result Intent to ResultCallback.
 */
package com.oplus.gallery.videoeditorpage.base;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.list.COUIListView;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.aiunit.vision.PageActionRunnable;
import com.oplus.aiunit.vision.AudioFocusListener;
import com.oplus.aiunit.vision.MusicTrimItemClickListener;
import com.oplus.gallery.addon.utils.OplusChangeTextUtilWrapper;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.AppConstants;
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.GalleryMusicTrimView;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This interface is for searching and picking a music file from the device and triming start and end.
 */
public class MusicTrimFragment extends Fragment
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * get all the music attribute columns
     *
     * @see android.provider.MediaStore.Audio.AudioColumns
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.TITLE_KEY,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.DISPLAY_NAME
    };

    /**
     * music file formats
     */
    public static final String[] MIME_TYPES = new String[]{"audio/mp3", "audio/mpeg3", "audio/mpeg", "audio/mpg",
            "audio/mp4", "audio/aac", "audio/aac-adts", "audio/ogg", "audio/x-wav"};

    /**
     * trim duration
     */
    public static final int TRIM_DURATION = 100;

    /**
     * music trim start value category
     */
    public static final String MUSIC_TRIM_START = "music_trim_start";

    /**
     * music trim end frame value category
     */
    public static final String MUSIC_TRIM_END = "music_trim_end";

    /**
     * music location category
     */
    public static final String MUSIC_FILE_PATH = "music_file_path";

    /**
     * music duration category
     */
    public static final String MUSIC_TRIM_DURATION = "music_trim_duration";

    /**
     * A character array buffer with length 100 to store the title name
     */
    public static final int BUFFER1_SIZE = 100;

    /**
     * A character array buffer with length 200 to store the composed string
     */
    public static final int BUFFER2_SIZE = 200;

    /**
     * update music playing position within this time
     */
    public static final int SMOOTH_SCROLL_TIME = 100;

    /**
     * post delay time to handle music progressing
     */
    public static final int POST_DELAY = 100;

    private static final String TAG = "MusicTrimFragment";

    /**
     * Intent parameter name for use as a ringtone.
     */
    private static final String EXTRA_RINGTONE_EXISTING_URI = "android.intent.extra.ringtone.EXISTING_URI";

    /**
     * The minimum clipping duration
     */
    public static final int TRIM_MUSIC_MIN_DURATION = 3 * 1000;

    /**
     * a music list state value
     */
    public Parcelable listState = null;

    /**
     * Created in onCreateView; its cursor is the source of every list row and of the row
     * playSelectedTrack reads.
     */
    public MusicAdapter adapter;

    /**
     * Length of the loaded track in milliseconds, read from MediaPlayer after prepare; it stays 0
     * until a track has played. It converts the trim fractions to times, e.g. 0.25 of 200000 ms is
     * 50000 ms.
     */
    public long durationMs;

    /**
     * the music selection rule
     */
    public int sortMode = -1;

    /**
     * sort order
     */
    public String sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;

    /**
     * the selected Id of the music file
     */
    public long selectedId = -1;
    /**
     * Id of the track loaded into mediaPlayer, or -1 when none is loaded. playSelectedTrack
     * compares it with the tapped id to toggle playback off.
     */
    public long playingId = -1;
    public Uri selectedUri;
    public String musicFilePath;
    /**
     * Set to the external audio collection in onCreateView; every music query runs against it.
     */
    public Uri contentUri;
    public COUIListView listView = null;
    public MediaPlayer mediaPlayer;
    /**
     * After the first player of this fragment's life gets AudioAttributes this turns true, and
     * later players skip that step; onDestroy sets it back to false.
     */
    public boolean audioAttributesSet = false;
    public AudioFocusRequest audioFocusRequest = null;
    public AudioManager audioManager = null;
    /**
     * Restored from saved state and used once, after the first query result, to refocus the list.
     */
    public boolean hadFocus;
    /**
     * Trim bounds are stored as fractions of durationMs. The defaults 0 and 1 select the whole
     * track.
     */
    public float trimStart = 0;
    public float trimEnd = 1;
    /**
     * Row that the play button moves the cursor to when no player exists yet.
     */
    public int cursorPosition = 0;
    /**
     * Mirror of the adapter's current cursor, assigned in MusicAdapter.changeCursor; it may be
     * null after onStop.
     */
    public Cursor cursor;
    /**
     * Holder of the row currently bound as selected. Play-button and time-label updates go only to
     * this holder.
     */
    public TrimViewHolder selectedHolder = null;
    public TrimQueryHandler queryHandler;
    /**
     * Bound to the looper of the thread that constructs the fragment; positionUpdater is posted
     * here every POST_DELAY ms while a track plays.
     */
    public Handler handler = new Handler();
    public TrimPositionUpdater positionUpdater = new TrimPositionUpdater(this);
    /**
     * Lets changeCursor hide the loading page only on the first cursor it receives.
     */
    public boolean loadingDismissed;
    public ResultCallback resultCallback;
    public View loadingPage;
    public View mLoadingPageTips;
    public View mLoadingPageProcess;
    public View mLoadingPageManual;
    public View mEmptyPageView;

    /**
     * media store broadcast
     */
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        // A mount or any other filtered media action reloads the list asynchronously. An unmount
        // stops playback and closes the picker.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            GLog.v(TAG, "onReceive, action=" + action);
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                queryMusic(false, null);
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                stopPlayer();
                finish();
                // The panel is being dismissed, so the list refresh below is skipped.
                return;
            } else {
                queryMusic(false, null);
            }
            // refresh listView
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * A negative key means that handle did not move. Each moved handle updates its time label and
     * pauses and rewinds the player to the new start.
     */
    public GalleryMusicTrimView.TrimMusicChangeListener trimChangeListener =
            new GalleryMusicTrimView.TrimMusicChangeListener() {

                @Override
                public void onTrimChange(float startKey, float endKey) {
                    if (startKey >= 0) {
                        trimStart = startKey;
                        if (selectedHolder != null) {
                            selectedHolder.leftTimeView.setText(VideoEditorHelper.formatTimeWithMillis(getContext(),
                                    (int) (trimStart * durationMs)));
                        }
                        syncPlayerToTrim(MusicTrimFragment.this);
                    }
                    if (endKey >= 0) {
                        trimEnd = endKey;
                        if (selectedHolder != null) {
                            selectedHolder.rightTimeView.setText(VideoEditorHelper.formatTimeWithMillis(getContext(),
                                    (int) (trimEnd * durationMs)));
                        }
                        syncPlayerToTrim(MusicTrimFragment.this);
                    }
                }

                // Called when the user releases a handle. If isFinish is true and the window is
                // longer than 3 s, playback resumes 3 s before the end so the user hears the tail.
                // For example, start 10000 and end 40000 seek to 37000. Otherwise playback resumes
                // from the start.
                @Override
                public void onTrimFinish(boolean isFinish) {
                    if (mediaPlayer != null) {
                        int startValue = (int) (trimStart * durationMs);
                        int endValue = (int) (trimEnd * durationMs);
                        if (isFinish && endValue - startValue > TRIM_MUSIC_MIN_DURATION) {
                            if (!playerError) {
                                mediaPlayer.seekTo(endValue - TRIM_MUSIC_MIN_DURATION);
                            }
                        } else {
                            if (!playerError) {
                                mediaPlayer.seekTo(startValue);
                            }
                        }
                        if (!mediaPlayer.isPlaying()) {
                            // The position check runs before start so that a position already near
                            // trimEnd is rewound to trimStart, and so that polling is scheduled.
                            updatePlayPosition(false);
                            startPlayer();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            updatePlayButton(true);
                        }
                    }
                }
            };
    /**
     * Handles the play button, its surrounding control and the use button of the selected row.
     * Every row shares this listener, and it acts only on the fragment's selection state.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image_play) {
                GLog.d(TAG, "onClick() image_play");
                if (mediaPlayer != null) {
                    if (playerError) {
                        GLog.e(TAG, "onClick() image_play, isPlayerError = " + playerError);
                        return;
                    }
                    if (mediaPlayer.isPlaying()) {
                        // While pausing, the updater is re-posted rather than removed, so the
                        // progress polling keeps running.
                        handler.removeCallbacks(positionUpdater);
                        handler.postDelayed(positionUpdater, POST_DELAY);
                        pausePlayer();
                        updatePlayButton(false);
                    } else {
                        updatePlayPosition(false);
                        startPlayer();
                        updatePlayButton(true);
                    }
                } else if (cursor != null) {
                    // No player exists yet, so the remembered row is made current and played from
                    // scratch.
                    cursor.moveToPosition(cursorPosition);
                    playSelectedTrack();
                }
            } else if (id == R.id.use_music_btn) {
                // Windows shorter than 3 s are widened to 3 s, ending as late as the track allows.
                // With durationMs 60000, start 58000 and end 59000, end becomes min(60000, 61000)
                // = 60000 and start becomes max(0, 57000) = 57000.
                long start = (long) (trimStart * durationMs);
                long end = (long) (trimEnd * durationMs);
                if (end - start < TRIM_MUSIC_MIN_DURATION) {
                    end = Math.min(durationMs, start + TRIM_MUSIC_MIN_DURATION);
                    start = Math.max(0, end - TRIM_MUSIC_MIN_DURATION);
                }
                GLog.d(TAG, "onClick() use_music_btn, start:" + start + ", end:" + end + ", mSelectedUri:"
                        + selectedUri);
                // A result is produced only once a track has been selected. The panel is dismissed
                // before the callback receives the Intent.
                if (selectedId >= 0) {
                    Intent resultIntent = new Intent();
                    resultIntent.setData(selectedUri);
                    resultIntent.putExtra(MUSIC_FILE_PATH, musicFilePath);
                    resultIntent.putExtra(MUSIC_TRIM_START, start);
                    resultIntent.putExtra(MUSIC_TRIM_END, end);
                    resultIntent.putExtra(MUSIC_TRIM_DURATION, durationMs);
                    finish();
                    if (resultCallback != null) {
                        resultCallback.onResult(resultIntent);
                    }
                }
            }
        }
    };

    public boolean playerError = false;

    /**
     * Runs on every handle drag: pauses playback, seeks to the start of the trim window and shows
     * the play icon. It does nothing when no player is loaded.
     */
    public static void syncPlayerToTrim(MusicTrimFragment fragment) {
        if (fragment.mediaPlayer != null) {
            if (fragment.mediaPlayer.isPlaying()) {
                fragment.pausePlayer();
            }
            fragment.seekPlayer((int) (fragment.trimStart * fragment.durationMs));
            fragment.updatePlayButton(false);
        }
    }

    /**
     * query music info by given conditions
     *
     * @param sync     boolean
     * @param filterText String
     * @return Cursor
     */
    public Cursor queryMusic(boolean sync, String filterText) {
        // Builds a WHERE clause that needs a non-empty title, a listed MIME type and a duration of
        // at least 3000 ms. Each space-separated word of filterText must also appear in the
        // concatenated artist, album and title keys; "love song" adds two LIKE clauses with
        // arguments of the form %key%. With sync set, the cursor is returned directly. Otherwise
        // the query goes to queryHandler and the method returns null, with the result arriving in
        // onQueryComplete.
        GLog.d(TAG, "doQuery, sync=" + sync + ", filter=" + filterText);
        // Drops any earlier asynchronous query with the same token that has not been delivered
        // yet, so only the newest result reaches the adapter.
        queryHandler.cancelOperation(TrimQueryHandler.QUERY_TOKEN);
        StringBuilder where = new StringBuilder();
        ArrayList<String> keywords = new ArrayList<String>();

        // Add in the filtering constraints
        where.append(MediaStore.Audio.Media.TITLE + " != ''");
        if (filterText != null) {
            String[] searchWords = filterText.split(" ");
            for (int i = 0; i < searchWords.length; i++) {
                where.append(" AND ");
                where.append("artist_key||" + "album_key||" + "title_key");
                where.append(" LIKE ?");
                // Search words are turned into MediaStore keys so that they match the *_key
                // columns regardless of case and accents.
                keywords.add("%" + MediaStore.Audio.keyFor(searchWords[i]) + "%");
            }
        }
        // Only allow known audio types
        where.append(" AND " + MediaStore.Audio.Media.MIME_TYPE);
        where.append(" IN (");
        // One placeholder is added per MIME type. The trailing comma is then deleted before the
        // list is closed.
        for (String mimeType : MIME_TYPES) {
            where.append("?,");
            keywords.add(mimeType);
        }
        where.delete(where.length() - 1, where.length());
        where.append(")");

        // Only allow tracks of at least 3 seconds (3000 milliseconds).
        where.append(" AND ").append(MediaStore.Audio.AudioColumns.DURATION + " >= "
                + TRIM_MUSIC_MIN_DURATION);

        Uri uri = contentUri;

        GLog.d(TAG, "doQuery, sync=" + sync + ", argsList=" + keywords + ", where=" + where);
        // need to convert the arraylist to an array to handle keywords with apostrophes
        String[] filterArray = new String[keywords.size()];
        keywords.toArray(filterArray);
        // The synchronous branch serves the adapter's filter thread. An
        // UnsupportedOperationException is logged and falls through to the final null return.
        if (sync) {
            try {
                Cursor temp = getContext().getContentResolver()
                        .query(uri, PROJECTION, where.toString(), filterArray, sortOrder);
                return temp;
            } catch (UnsupportedOperationException ex) {
                GLog.d(TAG, "doQuery, ex=" + ex);
            }
        } else {
            // inform the CursorAdapter
            adapter.queryPending = true;
            // start the async query
            queryHandler.startQuery(TrimQueryHandler.QUERY_TOKEN, null,
                    uri, PROJECTION, where.toString(), filterArray, sortOrder);
        }
        return null;
    }

    /**
     * Relies on the caller having checked that mediaPlayer is not null. The call is skipped once
     * onError has flagged the player.
     */
    public final void pausePlayer() {
        if (!playerError) {
            mediaPlayer.pause();
        } else {
            GLog.e(TAG, "pausePlayer, isPlayerError is true ");
        }
    }

    /**
     * Seeks to the given millisecond position unless the player is flagged as failed.
     */
    public final void seekPlayer(int end) {
        if (!playerError) {
            mediaPlayer.seekTo(end);
        }
    }

    /**
     * Forgets the selected track and releases the player. The list then receives a posted
     * PageActionRunnable.
     */
    public final void resetSelection() {
        selectedUri = null;
        musicFilePath = null;
        selectedId = -1;
        playingId = -1;

        stopPlayer();
        if (listView != null) {
            listView.post(new PageActionRunnable(this, 25));
        }
    }

    /**
     * Like pausePlayer, this expects a loaded player and does nothing beyond logging once
     * playerError is set.
     */
    public final void startPlayer() {
        if (!playerError) {
            mediaPlayer.start();
        } else {
            GLog.e(TAG, "startPlayer, isPlayerError is true ");
        }
    }

    /**
     * Closes the picker by dismissing the enclosing panel. The parent fragment must be a
     * PanelFragment.
     */
    public void finish() {
        ((PanelFragment) getParentFragment()).dismiss();
    }

    /**
     * stop playing audio
     */
    public void stopPlayer() {
        // Polling stops first so that no tick touches a released player. release and nulling
        // happen even after an error; a null mediaPlayer then means no track is loaded.
        if (mediaPlayer != null) {
            handler.removeCallbacks(positionUpdater);
            if (!playerError) {
                mediaPlayer.stop();
            } else {
                GLog.e(TAG, "stopPlayer, isPlayerError is true ");
            }
            mediaPlayer.release();
            mediaPlayer = null;
            playingId = -1;
        }
    }

    /**
     * The selected state of the button shows it as a pause control, and its content description
     * matches.
     */
    public final void updatePlayButton(boolean play) {
        if (selectedHolder != null) {
            View view = selectedHolder.playButton;
            if (play) {
                view.setSelected(true);
                view.setContentDescription(getString(R.string.videoeditor_editor_pause_description));
            } else {
                view.setSelected(false);
                view.setContentDescription(getString(R.string.videoeditor_editor_play_description));
            }
        }
    }

    /**
     * Drives the progress bar and the end-of-window stop. When isTimeOut is set, or the position
     * is within 100 ms of trimEnd, the player is rewound to trimStart, paused and polling ends.
     * For example, with durationMs 100000 and trimEnd 0.5, position 49950 exceeds 49900 and
     * rewinds. Otherwise the progress fraction is shown and the next tick is scheduled.
     */
    public final void updatePlayPosition(boolean isTimeOut) {
        if (mediaPlayer != null && selectedHolder != null) {
            int currentPos = mediaPlayer.getCurrentPosition();
            if (isTimeOut || currentPos > ((int) (trimEnd * durationMs)) - SMOOTH_SCROLL_TIME) {
                int seek = (int) (trimStart * durationMs);
                GLog.d(TAG, "updatePlayPos = seekTo --> " + seek);
                seekPlayer(seek);
                pausePlayer();
                selectedHolder.trimView.updateCurrentPos(((float) seek) / durationMs);
                selectedHolder.leftTimeView.setText(
                        VideoEditorHelper.formatTimeWithMillis(getContext(), seek));
                updatePlayButton(false);
                handler.removeCallbacks(positionUpdater);
                return;
            }
            // Skips the progress update while durationMs is still 0.
            if (durationMs != 0) {
                selectedHolder.trimView.updateCurrentPos(((float) currentPos) / durationMs);
            }
            handler.removeCallbacks(positionUpdater);
            handler.postDelayed(positionUpdater, POST_DELAY);
        }
    }

    /**
     * Reads the id and file path from the cursor's current row, so the caller must position the
     * cursor first. Tapping the track that is already playing stops it. Otherwise any old player
     * is released and a new one is prepared synchronously, given focus and started. Any exception
     * releases the player and shows a toast.
     */
    public void playSelectedTrack() {
        // The selection URI is always built on the external audio collection plus the row id.
        final Uri oldSelectedUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final int cursorCol = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        final long id = cursor.getLong(cursorCol);
        selectedUri = ContentUris.withAppendedId(oldSelectedUri, id);
        selectedId = id;

        int pathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        musicFilePath = cursor.getString(pathColumnIndex);

        if (id == playingId && mediaPlayer != null) {
            stopPlayer();
            listView.invalidateViews();
            return;
        }

        stopPlayer();

        // A fresh player starts without the previous player's error flag; otherwise every start,
        // pause and seek on it would be skipped.
        playerError = false;

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getContext(), selectedUri);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // only set the playback type the first time
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            if (!audioAttributesSet) {
                mediaPlayer.setAudioAttributes(attributes);
                audioAttributesSet = true;
            }
            // prepare blocks until the source is ready, so the duration read below is valid.
            mediaPlayer.prepare();
            mediaPlayer.setWakeMode(getContext(), PowerManager.PARTIAL_WAKE_LOCK);
            GLog.d(TAG, "get Focus");

            // The focus request is built once and reused; onPause abandons it.
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(attributes)
                        .setOnAudioFocusChangeListener(
                                new AudioFocusListener(this, 0))
                        .build();
            }
            if (audioManager != null) {
                audioManager.requestAudioFocus(audioFocusRequest);
            }

            startPlayer();
            // durationMs must be set before updatePlayPosition, which divides by it.
            durationMs = mediaPlayer.getDuration();
            updatePlayPosition(false);
            updatePlayButton(true);
            playingId = id;
            listView.invalidateViews();
        } catch (Exception ex) {
            // catch generic exception to prevent crash
            // may be another exception here, for safety catch "Exception"
            stopPlayer();
            listView.invalidateViews();
            ToastUtil.showShortToast(R.string.videoeditor_notif_not_supported);
            GLog.w(TAG, "Unable to play track", ex);
        }
    }

    /**
     * Only completion of the current, healthy player is handled. Passing true forces the rewind to
     * trimStart and stops polling.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        GLog.d(TAG, "onCompletion isPlayerError = " + playerError);
        if ((mediaPlayer == mp) && (!playerError)) {
            updatePlayPosition(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Initial selection comes from the arguments on first creation and from saved state after
        // recreation.
        COUIThemeOverlay.getInstance().applyThemeOverlays(getActivity());
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                selectedUri = getArguments().getParcelable(EXTRA_RINGTONE_EXISTING_URI);
            }
        } else {
            selectedUri = savedInstanceState.getParcelable(EXTRA_RINGTONE_EXISTING_URI);
            musicFilePath = savedInstanceState.getString(MUSIC_FILE_PATH);
            listState = savedInstanceState.getParcelable("liststate");
            hadFocus = savedInstanceState.getBoolean("focused");
        }

        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Make sure the Uri we get for the contentUri is the same as the
        // selected Uri
        if (selectedUri != null) {
            // Strips the last path segment and compares the remainder with contentUri. For
            // example, .../audio/media/123 becomes .../audio/media, which gives selectedId 123
            // only when the URI belongs to that collection.
            Uri.Builder builder = selectedUri.buildUpon();
            String encodedPath = selectedUri.getEncodedPath();
            int index = encodedPath.lastIndexOf('/');
            if (index >= 0) {
                encodedPath = encodedPath.substring(0, index);
            }
            builder.encodedPath(encodedPath);
            if (builder.build().equals(contentUri)) {
                selectedId = ContentUris.parseId(selectedUri);
            }
        }

        View view = inflater.inflate(R.layout.videoeditor_video_editor_music_picker, null, false);

        @SuppressWarnings("unused")
        int dividerHeight =
                getResources().getDimensionPixelSize(R.dimen.video_editor_music_pick_list_padding_top);
        listView = view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new MusicTrimItemClickListener(this));

        listView.setItemsCanFocus(false);

        // The from and to arrays are empty because all row binding happens in bindView.
        adapter = new MusicAdapter(getContext(), listView, R.layout.videoeditor_video_editor_music_picker_item,
                new String[]{}, new int[]{});

        listView.setTextFilterEnabled(true);

        listView.setAdapter(adapter);

        // The list's state is saved by hand in onSaveInstanceState and restored in onQueryComplete
        // once data has arrived.
        listView.setSaveEnabled(false);// disable listview save state

        listView.setVerticalFadingEdgeEnabled(false);
        listView.setNestedScrollingEnabled(true);

        mEmptyPageView = view.findViewById(R.id.empty_page_view);
        loadingPage = view.findViewById(R.id.video_editor_loading_page);
        mLoadingPageProcess = view.findViewById(R.id.loading_process);
        mLoadingPageTips = view.findViewById(R.id.loading_progress_tip);
        mLoadingPageManual = view.findViewById(R.id.loading_manual);
        mLoadingPageManual.setVisibility(View.GONE);

        // Media mount changes for file-scheme paths reach mediaReceiver; it is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addDataScheme("file");
        BroadcastDispatcher.INSTANCE.registerReceiver(getActivity(), mediaReceiver, filter,
                AppConstants.Permission.getPERMISSION_COMPONENT_SAFE(), null, Context.RECEIVER_EXPORTED);

        // Needs an attached activity, since the handler takes the activity's ContentResolver.
        queryHandler = new TrimQueryHandler(this);

        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // sort modes: 1 = by title, 2 = by album, 3 = by artist
        final int curSortMode = savedInstanceState == null ? 1
                : savedInstanceState.getInt("sortMode", 1);

        if (curSortMode != sortMode) {
            switch (curSortMode) {
                case 1:
                    sortMode = curSortMode;
                    sortOrder = MediaStore.Audio.Media.DEFAULT_SORT_ORDER;
                    break;
                case 2:
                    sortMode = curSortMode;
                    sortOrder = MediaStore.Audio.Media.ALBUM_KEY + " ASC, "
                            + MediaStore.Audio.Media.TRACK + " ASC, "
                            + MediaStore.Audio.Media.TITLE_KEY + " ASC";
                    break;
                case 3:
                    sortMode = curSortMode;
                    sortOrder = MediaStore.Audio.Media.ARTIST_KEY + " ASC, "
                            + MediaStore.Audio.Media.ALBUM_KEY + " ASC, "
                            + MediaStore.Audio.Media.TRACK + " ASC, "
                            + MediaStore.Audio.Media.TITLE_KEY + " ASC";
                    break;
                default:
            }
        }

        PanelFragment panelFragment = (PanelFragment) getParentFragment();
        // Key presses on the panel's dialog are routed to onKeyUP for media-button handling.
        panelFragment.setDialogOnKeyListener((dialog, keyCode, event) -> onKeyUP(keyCode, event));

        return view;
    }

    /**
     * Unregistering is wrapped because the receiver may not be registered; the attribute flag is
     * reset for the next fragment life.
     */
    @Override
    public void onDestroy() {
        GLog.v(TAG, "onDestroy");
        try {
            BroadcastDispatcher.INSTANCE.unregisterReceiver(getActivity(), mediaReceiver);
        } catch (Exception e) {
            GLog.d(TAG, "unRegisterBroadcast, e=" + e);
        }
        audioAttributesSet = false;
        super.onDestroy();
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next. onCompletion then sees playerError
     * set and does nothing.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        GLog.d(TAG, "onError what = " + what + ", extra = " + extra);
        playerError = true;
        return false;
    }

    /**
     * System key intercept
     *
     * @return false     This event is not operational, it needs to be distributed in sequence.
     */
    public boolean onKeyUP(int keyCode, @NonNull KeyEvent event) {
        GLog.d(TAG, "onKeyUp() keyCode = " + keyCode);
        if (DoubleClickUtils.isFastDoubleClick()) {
            GLog.d(TAG, "onKeyUp() isFastDoubleClick  return");
            return false;
        }
        if (mediaPlayer == null || playingId == -1) {
            GLog.d(TAG, "onKeyUp() mMediaPlayer == null or mPlayingId == -1, return");
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (mediaPlayer.isPlaying()) {
                    pausePlayer();
                    updatePlayButton(false);
                } else {
                    updatePlayPosition(false);
                    startPlayer();
                    updatePlayButton(true);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (mediaPlayer.isPlaying()) {
                    pausePlayer();
                    updatePlayButton(false);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Pauses but keeps the player, and gives up audio focus while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        GLog.v(TAG, "onPause");
        listView.invalidateViews();
        if (mediaPlayer != null) {
            pausePlayer();
        }
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * Clearing playingId means a tap on the still-selected row reloads the track instead of
     * toggling it off. The list is then reloaded asynchronously.
     */
    @Override
    public void onResume() {
        super.onResume();
        GLog.d(TAG, "onResume");
        playingId = -1;
        listView.invalidateViews();
        showLoadPage(true);
        queryMusic(false, null);
        showLoadPage(false);
    }

    /**
     * The keys written here are read back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outcicle) {
        super.onSaveInstanceState(outcicle);
        outcicle.putParcelable("liststate", listView.onSaveInstanceState());
        outcicle.putBoolean("focused", listView.hasFocus());
        outcicle.putInt("sortMode", sortMode);
        outcicle.putString(MUSIC_FILE_PATH, musicFilePath);
    }

    /**
     * Leaving the screen ends the picker. Playback is released, the adapter's cursor is detached,
     * and the panel is dismissed.
     */
    @Override
    public void onStop() {
        super.onStop();
        GLog.v(TAG, "onStop");
        stopPlayer();
        if (adapter != null) {
            adapter.queryPending = true;
            adapter.changeCursor(null);
        }
        finish();
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /**
     * Shows or hides the loading page together with its spinner and tip.
     */
    public void showLoadPage(boolean isShow) {
        if (isShow) {
            loadingPage.setVisibility(View.VISIBLE);
            mLoadingPageProcess.setVisibility(View.VISIBLE);
            mLoadingPageTips.setVisibility(View.VISIBLE);
        } else {
            loadingPage.setVisibility(View.GONE);
            mLoadingPageProcess.setVisibility(View.GONE);
            mLoadingPageTips.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty-state view when a query returns no rows.
     */
    public void updateUnavailableView(int visible) {
        GLog.d(TAG, " updateUnavailableView visible=" + visible);
        if (mEmptyPageView != null) {
            mEmptyPageView.setVisibility(visible);
        }
    }

    /**
     * thread update class
     */
    public static final class TrimPositionUpdater implements Runnable {
        public final WeakReference<MusicTrimFragment> fragmentRef;

        public TrimPositionUpdater(MusicTrimFragment mMusicTrimFragment) {
            fragmentRef = new WeakReference<>(mMusicTrimFragment);
        }

        @Override
        public void run() {
            // A collected fragment makes the tick a no-op.
            MusicTrimFragment musicFragment = fragmentRef.get();
            if (musicFragment != null) {
                musicFragment.updatePlayPosition(false);
            }
        }
    }

    /**
     * thread loader class
     */
    public static final class TrimQueryHandler extends AsyncQueryHandler {
        private static final int QUERY_TOKEN = 42;
        public WeakReference<MusicTrimFragment> fragmentRef;

        public TrimQueryHandler(MusicTrimFragment mMusicTrimFragment) {
            super(mMusicTrimFragment.getActivity().getContentResolver());
            fragmentRef = new WeakReference<>(mMusicTrimFragment);
        }

        @Override
        public void onQueryComplete(@SuppressWarnings("unused") int token,
                                    @SuppressWarnings("unused") Object cookie, Cursor cursor) {
            MusicTrimFragment musicFragment = fragmentRef != null ? fragmentRef.get() : null;
            if (musicFragment == null) {
                return;
            }
            // A detached or removed fragment will not hand the cursor to the adapter, so the cursor
            // is closed here.
            if (musicFragment.isDetached() || musicFragment.isRemoving() || !musicFragment.isAdded()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // A null or empty result swaps the list for the empty-state view.
            if (cursor == null || cursor.getCount() == 0) {
                musicFragment.updateUnavailableView(View.VISIBLE);
                musicFragment.listView.setVisibility(View.GONE);
            } else {
                musicFragment.updateUnavailableView(View.GONE);
                musicFragment.listView.setVisibility(View.VISIBLE);
            }
            // The pending flag is cleared before the cursor is swapped, so the adapter's isEmpty
            // reports the real row count from then on.
            musicFragment.adapter.queryPending = false;
            musicFragment.adapter.changeCursor(cursor);
            // Saved list position and focus are applied once, to the first result after
            // recreation, then cleared.
            if (musicFragment.listState != null) {
                musicFragment.listView.onRestoreInstanceState(musicFragment.listState);
                if (musicFragment.hadFocus) {
                    musicFragment.listView.requestFocus();
                }
                musicFragment.hadFocus = false;
                musicFragment.listState = null;
            }
        }
    }

    /**
     * available music item information
     */
    public class TrimViewHolder {
        public TextView titleView;
        public TextView artistAlbumView;
        public CharArrayBuffer titleBuffer;
        public char[] nameChars;
        public COUIButton useMusicButton;
        public TextView durationView;
        public ImageView playButton;
        public LinearLayout playControl;
        public GalleryMusicTrimView trimView;
        public TextView leftTimeView;
        public TextView rightTimeView;

        public TrimViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_line1);
            artistAlbumView = view.findViewById(R.id.tv_line2);
            useMusicButton = view.findViewById(R.id.use_music_btn);
            useMusicButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (int) OplusChangeTextUtilWrapper.getSuitableFontSize((float) useMusicButton.getTextSize(),
                            getResources().getConfiguration().fontScale,
                            OplusChangeTextUtilWrapper.G2));
            useMusicButton.setOnClickListener(clickListener);
            durationView = view.findViewById(R.id.music_duration);
            playControl = view.findViewById(R.id.play_control);
            playControl.setOnClickListener(clickListener);
            playButton = view.findViewById(R.id.image_play);
            playButton.setOnClickListener(clickListener);
            trimView = view.findViewById(R.id.trim_progress);
            trimView.setSlowMotionChangeListener(trimChangeListener);
            leftTimeView = view.findViewById(R.id.left_time);
            rightTimeView = view.findViewById(R.id.right_time);
            // Reusable buffers for the title and the album-artist line avoid a new allocation on
            // every bind.
            titleBuffer = new CharArrayBuffer(BUFFER1_SIZE);
            nameChars = new char[BUFFER2_SIZE];
        }
    }

    /**
     * Binds each cursor row: the title without its extension, an album-artist line and the
     * duration. Only the row whose id equals selectedId shows the trim controls and becomes
     * selectedHolder.
     */
    public class MusicAdapter extends SimpleCursorAdapter implements SectionIndexer {
        public final StringBuilder textBuilder = new StringBuilder();
        public AlphabetIndexer indexer;
        public boolean indexerStale;
        /**
         * True from creation and whenever a query is outstanding; it keeps isEmpty false
         * meanwhile.
         */
        public boolean queryPending = true;
        public int lastSortMode;
        public final String unknownAlbum;
        public final String unknownArtist;
        public int idColumn;
        public int displayNameColumn;
        public int artistColumn;
        public int albumColumn;
        public int durationColumn;

        public MusicAdapter(Context context, @SuppressWarnings("unused") ListView listview, int layout,
                            String[] from, int[] to) {
            super(context, layout, null, from, to);
            unknownArtist = context.getString(R.string.videoeditor_unknown_artist_name);
            unknownAlbum = context.getString(R.string.videoeditor_unknown_album_name);
        }

        /**
         * Caches column indexes for the new cursor. The indexer is rebuilt on the column matching
         * sortMode (3 artist, 2 album, else display name) when the mode changed; otherwise it is
         * only rebound to the new cursor if marked stale.
         */
        public final void updateColumnIndexes(Cursor cursor) {
            if (cursor != null) {
                idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                displayNameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                // Rebuild the indexer when the sort mode changed
                if ((lastSortMode != sortMode) || indexer == null) {
                    lastSortMode = sortMode;

                    int indexField = displayNameColumn;
                    switch (sortMode) {
                        case 3:
                            indexField = artistColumn;
                            break;
                        case 2:
                            indexField = albumColumn;
                            break;
                        default:
                            break;
                    }
                    indexer = new AlphabetIndexer(cursor, indexField,
                            getResources().getString(R.string.videoeditor_fast_scroll_alphabet));
                } else if (indexerStale) {
                    indexer.setCursor(cursor);
                }
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final TrimViewHolder holder = (TrimViewHolder) view.getTag();
            // Strips the text after the last dot: "a.b.mp3" shows as "a.b", and a name with no dot
            // is shown whole.
            cursor.copyStringToBuffer(displayNameColumn, holder.titleBuffer);
            String displayName = new String(holder.titleBuffer.data, 0, holder.titleBuffer.sizeCopied);
            int index = displayName.lastIndexOf('.');
            if (-1 == index) {
                GLog.e(TAG, "can't find filename's extension! name =" + displayName);
                holder.titleView.setText(displayName);
            } else {
                holder.titleView.setText(displayName.substring(0, index));
            }

            // Second line shows "album-artist"
            StringBuilder builder = textBuilder;
            builder.delete(0, builder.length());
            String album = cursor.getString(albumColumn);
            if (album == null || MediaStore.UNKNOWN_STRING.equals(album)) {
                builder.append(unknownAlbum);
            } else {
                builder.append(album);
            }
            builder.append("-");
            String artist = cursor.getString(artistColumn);
            if (artist == null || MediaStore.UNKNOWN_STRING.equals(artist)) {
                builder.append(unknownArtist);
            } else {
                builder.append(artist);
            }

            int len = builder.length();
            // The char array grows only when the line is longer than the current buffer.
            if (holder.nameChars.length < len) {
                holder.nameChars = new char[len];
            }
            builder.getChars(0, len, holder.nameChars, 0);
            holder.artistAlbumView.setText(holder.nameChars, 0, len);

            final long id = cursor.getLong(idColumn);
            // Selection is matched by id, so the highlighted row follows the track rather than the
            // list position.
            boolean isSelectedRingtone = id == selectedId;

            int visibility = isSelectedRingtone ? View.VISIBLE : View.GONE;
            holder.useMusicButton.setVisibility(visibility);
            holder.playControl.setVisibility(visibility);
            holder.durationView.setText(" - " + VideoEditorHelper.formatTimeWithMillis(getContext(),
                    cursor.getLong(durationColumn)));
            if (visibility == View.VISIBLE) {
                GLog.d(TAG, "isPlaying->" + (mediaPlayer != null && mediaPlayer.isPlaying())
                        + ",mSelectedViewHolder == viewHolder->" + (selectedHolder == holder));
                // Views are recycled, so the selected holder is re-captured on every bind of the
                // selected row.
                selectedHolder = holder;
                holder.leftTimeView.setText(
                        VideoEditorHelper.formatTimeWithMillis(getContext(), (int) (trimStart * durationMs)));
                holder.rightTimeView.setText(
                        VideoEditorHelper.formatTimeWithMillis(getContext(), (int) (trimEnd * durationMs)));

                int currentPos = 0;
                if (mediaPlayer != null) {
                    currentPos = mediaPlayer.getCurrentPosition();
                }
                // The trim view receives the row's duration from the cursor with the current
                // fractions and playback position.
                holder.trimView.setTrimStatus(cursor.getLong(durationColumn), trimStart, trimEnd,
                        currentPos);
            }
            // Play buttons on non-selected rows are made unclickable and always show the play
            // state.
            holder.playButton.setClickable(isSelectedRingtone);
            if (isSelectedRingtone && mediaPlayer != null && mediaPlayer.isPlaying()) {
                holder.playButton.setSelected(true);
                holder.playButton.setContentDescription(getString(R.string.videoeditor_editor_pause_description));
            } else {
                holder.playButton.setSelected(false);
                holder.playButton.setContentDescription(getString(R.string.videoeditor_editor_play_description));
            }
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // The parent adapter swaps in the new cursor; passing null here, as onStop does,
            // detaches it.
            super.changeCursor(cursor);
            // The fragment's cursor field tracks the adapter so that playSelectedTrack and the
            // play button read the same rows.
            MusicTrimFragment.this.cursor = cursor;
            updateColumnIndexes(cursor);
            indexerStale = true;
            if (!loadingDismissed) {
                loadingDismissed = true;
                loadingPage.setVisibility(View.GONE);
            }
        }

        /**
         * Rebinds the indexer to the current cursor before answering; it returns 0 when no cursor
         * is attached.
         */
        @Override
        public int getPositionForSection(int section) {
            GLog.v(TAG, "getPositionForSection mIndexer =" + indexer);
            Cursor cursor = getCursor();
            if (cursor == null) {
                return 0;
            }
            updateColumnIndexes(cursor);
            indexerStale = false;
            return indexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(@SuppressWarnings("unused") int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            if (indexer != null) {
                return indexer.getSections();
            } else {
                return null;
            }
        }

        /**
         * Reports non-empty while a query is pending, so the list does not show an empty state
         * before results arrive.
         */
        @Override
        public boolean isEmpty() {
            if (queryPending) {
                return false;
            }
            return super.isEmpty();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each new row view gets a TrimViewHolder tag that bindView relies on.
            View view = super.newView(context, cursor, parent);
            view.setTag(new TrimViewHolder(view));
            return view;
        }

        /**
         * The adapter's filter calls this on its worker thread, so the synchronous branch of
         * queryMusic is used with the filter text.
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            return MusicTrimFragment.this.queryMusic(true, constraint.toString());
        }
    }

    /**
     * music alphabet key changer
     */
    public static class AlphabetIndexer extends android.widget.AlphabetIndexer {
        public AlphabetIndexer(Cursor cursor, int sortedColumnIndex, CharSequence className) {
            super(cursor, sortedColumnIndex, className);
        }

        @Override
        public int compare(String word, String userInput) {
            String keyWord = MediaStore.Audio.keyFor(word);
            String keyUserInput = MediaStore.Audio.keyFor(userInput);

            // A word counts as a match, returning 0, when its key begins with the input. Otherwise
            // the keys are ordered lexically.
            if (keyWord.startsWith(userInput)) {
                return 0;
            }

            return keyWord.compareTo(keyUserInput);
        }
    }

    /**
     * ResultCallback class
     */
    public interface ResultCallback {
        /**
         * result call back
         */
        void onResult(Intent intent);
    }
}
