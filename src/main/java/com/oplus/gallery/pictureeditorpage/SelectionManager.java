/*
 * Tracks which media paths the user has picked in a gallery grid and reports every change to
 * listeners. Taps go through toggle, which adds or removes a path in clickedSet (and in
 * clickedPositions and, when orderFlag is set, orderedSelection), enters selection mode on the
 * first pick and leaves it when the count drops to zero if autoLeaveSelectionMode is on. Drag
 * selection is staged in slideSelectedSet or slideUnselectedSet; getSelectedCount, getSelected and
 * getSelectedIds merge that staging with clickedSet until saveSlideData folds it in. The three
 * path sets survive recreation as string lists in a Bundle, and a main-looper Handler delivers
 * deferred change events.
 */
package com.oplus.gallery.pictureeditorpage;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.PathMatcher;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage;
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayVideo;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handle the logic of Selection Mode and Selection.
 */
@Deprecated
public class SelectionManager {
    private static final String TAG = "SelectionManager";

    /**
     * Mode codes handed to SelectionListener.onSelectionModeChange by the fire...Event methods
     * below.
     */
    public static final int ENTER_SELECTION_MODE = 1;
    public static final int LEAVE_SELECTION_MODE = 2;
    public static final int SELECT_ALL_MODE = 3;

    /**
     * Bundle keys under which onSaveInstanceState stores the three path sets as string lists and
     * onRestoreInstanceState reads them back.
     */
    private static final String BUNDLE_CLICKED_SET = "BUNDLE_CLICKED_SET";
    private static final String BUNDLE_SLIDE_SELECTED_SET = "BUNDLE_SLIDE_SELECTED_SET";
    private static final String BUNDLE_SLIDE_UNSELECTED_SET = "BUNDLE_SLIDE_UNSELECTED_SET";

    /**
     * Message ids the handler switches on: the first fires a selection change with a null path,
     * the second runs updateClickedSet.
     */
    private static final int MSG_ID_SELECTION_CHTANGED = 160;
    private static final int MSG_ID_UPDATE_CLICKED_SET = 161;

    /**
     * Batch size for expandMediaSetPaths; a set of 120 items is read as 50, 50 and 20.
     */
    private static final int LOOP_ITEM_COUNT = 50;

    public PictureContext pictureContext;
    /**
     * When true, toggles and slide updates also maintain orderedSelection, and getSelected returns
     * that list instead of merging the sets.
     */
    public boolean orderFlag = false;
    /** Paths of the clicked (selected) items. */
    public Set<Path> clickedSet = new HashSet<>();

    /** Positions of the clicked items. */
    public Set<Integer> clickedPositions = new HashSet<>();

    /** Items selected during slide selection that were not clicked, equivalent to an added selection. */
    public Set<Path> slideSelectedSet = new HashSet<>();

    /** Items unselected during slide selection, equivalent to a removed selection. */
    public Set<Path> slideUnselectedSet = new HashSet<>();
    /**
     * Receives mode changes and per-item changes; every fire method checks it for null, so no
     * listener means events are dropped.
     */
    public SelectionListener selectionListener;
    public LeaveSelectionListener leaveSelectionListener;
    /**
     * Adjusted step by step only by the two slide-update methods and recomputed in full by
     * initSelectedVideoCount; toggle leaves it unchanged.
     */
    public int selectedVideoCount = 0;
    public MediaSet sourceMediaSet = null;
    public boolean autoLeaveSelectionMode = true;
    public boolean albumSet = false;
    public boolean alwaysShowOperate;
    /**
     * Maps item path patterns to 1 for images and 0 for videos; isVideoItem, isImageItem and the
     * list checks compare match results against these two values.
     */
    public final PathMatcher pathMatcher;
    /**
     * Guards enterSelectionMode and leaveSelectionMode so each transition fires its event once.
     */
    public boolean selectionModeActive = false;
    public Handler handler;
    /**
     * Picks in the order they were made, newest last; only read or written while orderFlag is
     * true.
     */
    public ArrayList<Path> orderedSelection = new ArrayList<>();
    public DataManager mDataManager;

    public boolean enterFotoPageFromOther;

    /**
     * Same as the three-argument constructor with ordered selection off.
     */
    public SelectionManager(PictureContext pictureContext, boolean albumSet) {
        this(pictureContext, albumSet, false);
    }

    public SelectionManager(PictureContext pictureContext, boolean albumSet, boolean order) {
        this.pictureContext = pictureContext;
        this.mDataManager = this.pictureContext.getDataManager();
        this.albumSet = albumSet;
        // 1 marks an image item, 0 a video item
        pathMatcher = new PathMatcher();
        pathMatcher.add(SourceConstants.Local.PATH_ITEM_IMAGE.getChild("*"), 1);
        pathMatcher.add(SourceConstants.Local.PATH_ITEM_VIDEO.getChild("*"), 0);
        pathMatcher.add("/local/encrypt/image/item/*", 1);
        pathMatcher.add("/local/encrypt/video/item/*", 0);
        pathMatcher.add(SourceConstants.Person.PATH_ITEM_IMAGE.getChild("*"), 1);
        pathMatcher.add(SourceConstants.Person.PATH_ITEM_VIDEO.getChild("*"), 0);
        pathMatcher.add(PickedDayImage.ITEM_PATH.getChild("*"), 1);
        pathMatcher.add(PickedDayVideo.ITEM_PATH.getChild("*"), 0);
        orderFlag = order;
        // Bound to the main looper, so whatever thread posts a message, its listener callbacks run
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ID_SELECTION_CHTANGED:
                        fireSelectionChangedEvent(null, true);
                        break;
                    case MSG_ID_UPDATE_CLICKED_SET:
                        updateClickedSet();
                        break;

                    default:
                        break;
                }
            }
        };
        // The wrappers make single calls such as add or contains atomic, but iteration still needs
        // synchronized (clickedSet), which is why the readers below copy the set under that lock
        // before walking it. The slide sets are not wrapped.
        clickedSet = Collections.synchronizedSet(clickedSet);
        clickedPositions = Collections.synchronizedSet(clickedPositions);
    }

    /**
     * Its cancel does nothing.
     */
    public static class Canceller {
        public void cancel() {
        }
    }

    /**
     * Unlike clearClickedSet this also drops the mode flag; neither clears the slide sets nor
     * fires any event.
     */
    public void clean() {
        selectionModeActive = false;
        clickedSet.clear();
        clickedPositions.clear();
        if (orderFlag) {
            orderedSelection.clear();
        }
    }

    public void clearClickedSet() {
        clickedSet.clear();
        clickedPositions.clear();
        if (orderFlag) {
            orderedSelection.clear();
        }
    }

    public static void expandMediaSet(ArrayList<Integer> items, MediaSet set) {
        if (set == null) {
            return;
        }
        int subCount = set.getCount();
        GLog.d(TAG, "expandMediaSet subCount = " + subCount);
        for (int i = 0; i < subCount; ++i) {
            expandMediaSet(items, set.getSubMediaSet(i));
        }
        GLog.d(TAG, "expandMediaSet getMediaItemCount = 0");
    }

    /**
     * Walks depth first: every child set is expanded before the set's own items are appended.
     * Items is appended to and never cleared; a null set adds nothing.
     */
    public static void expandMediaSetPaths(ArrayList<Path> items, MediaSet set) {
        if (set == null) {
            return;
        }
        int subCount = set.getCount();
        GLog.d(TAG, "expandMediaSet subCount = " + subCount);
        for (int i = 0; i < subCount; ++i) {
            expandMediaSetPaths(items, set.getSubMediaSet(i));
        }
        int mediaItemCount = set.getTotalMediaItemCount();
        GLog.d(TAG, "expandMediaSet getMediaItemCount = " + mediaItemCount);
        int start = 0;
        // Reads items in pages instead of all at once; count caps the last page so start
        // overshoots only after the final read, which ends the loop.
        while (start < mediaItemCount) {
            int count = Math.min(LOOP_ITEM_COUNT, mediaItemCount - start);
            List<MediaItem> mediaList = set.getSubMediaItem(start, count);
            for (MediaItem item : mediaList) {
                items.add(item.getPath());
            }
            start += LOOP_ITEM_COUNT;
        }
    }

    /**
     * Returns the paths whose ids are not found in the media table, or null if the query returned no cursor.
     */
    public final Set<Path> getNonExistingPaths(Set<Path> pathList) {
        // Each path's suffix serves as a media id; ids are joined with commas and checked in one
        // query, and paths with a null suffix are neither queried nor reported. If the query
        // throws, the exception is logged, and ids read before the failure still count as existing
        // while the rest are reported.
        StringBuffer idList = new StringBuffer();
        Set<String> existPathSet = new HashSet<String>();
        Set<Path> nonExistPathSet = new HashSet<Path>();
        Iterator<Path> iter = pathList.iterator();
        String id = null;
        while (iter.hasNext()) {
            Path path = iter.next();
            GLog.i(TAG, "getRealExistPathIdDB.path: " + path);
            id = path.getSuffix();
            if (id != null) {
                idList.append(id);
                idList.append(",");
            }
        }
        // Drops the trailing separator, so suffixes 12 and 34 give "12,34" and the clause
        // "media_id IN ( 12,34)".
        int i = idList.lastIndexOf(",");
        if (-1 != i) {
            idList.deleteCharAt(i);
        }
        StringBuilder selection = new StringBuilder();
        if (idList.length() > 0) {
            selection.append("media_id IN ( ");
            selection.append(idList.toString());
            selection.append(")");
        }
        if (selection.length() > 0) {
            GLog.i(TAG, "getRealExistPathIdDB-whereClause: " + selection);
            String[] resultColumn = new String[]{"media_id", "_data"};
            Cursor cursor = null;
            try {
                cursor = (Cursor) new QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(resultColumn)
                        .setWhere(selection.toString())
                        .setConvert(new CursorConvert())
                        .build().exec();
                // A null cursor returns null, which callers must tell apart from an empty set
                // meaning every id was found.
                if (cursor == null) {
                    GLog.w(TAG, "getRealExistPathIdDB query fail!");
                    return null;
                } else {
                    int idIndex = cursor.getColumnIndex("media_id");

                    while (cursor.moveToNext()) {
                        String idString = cursor.getString(idIndex);
                        if (!existPathSet.contains(idString)) {
                            GLog.i(TAG, "getRealExistPathIdDB-exist id: " + idString);
                            existPathSet.add(idString);
                        }
                    }

                    // Nulling the cursor after closing keeps the finally block from closing it a
                    // second time.
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                GLog.w(TAG, e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        // Second pass over the input: a path is reported when its id did not come back from the
        // query.
        iter = pathList.iterator();
        while (iter.hasNext()) {
            Path path = iter.next();
            id = path.getSuffix();
            if (id != null) {
                if (!existPathSet.contains(id)) {
                    GLog.w(TAG, "getRealExistPathIdDB-delete path: " + path);
                    nonExistPathSet.add(path);
                }
            }
        }
        return nonExistPathSet;
    }

    /**
     * Adds into the given set without clearing it first; a missing key or empty list leaves the
     * set as it was.
     */
    public final void restorePathSet(String key, Set<Path> pathSet, @NonNull Bundle savedBundle) {
        if (pathSet != null) {
            ArrayList<String> pathStringList = savedBundle.getStringArrayList(key);
            if (pathStringList != null && !pathStringList.isEmpty()) {
                for (String pathString : pathStringList) {
                    pathSet.add(Path.fromString(pathString));
                }
            }
        }
    }

    public boolean inSelectAllMode() {
        return false;
    }

    /**
     * With orderFlag the ordered list is returned reversed, newest pick first, and expandSet and
     * the slide sets are ignored. For album sets each clicked path names a set, expanded into item
     * paths when expandSet is true.
     */
    public ArrayList<Path> getSelected(boolean expandSet) {
        ArrayList<Path> selected = new ArrayList<Path>();
        // if order flag is set, only return orderedSelection
        if (orderFlag) {
            for (int i = orderedSelection.size() - 1; i >= 0; i--) {
                selected.add(orderedSelection.get(i));
            }
            return selected;
        }
        long time = System.currentTimeMillis();
        if (albumSet) {
            HashSet<Path> copySet = new HashSet<Path>();
            // Copying under the lock lets the slower set lookups and expansion run without holding
            // it, so toggles are not blocked meanwhile.
            synchronized (clickedSet) {
                copySet.addAll(clickedSet);
            }
            for (Path path : copySet) {
                if (expandSet) {
                    MediaSet set = DataManager.getMediaSet(path);
                    expandMediaSetPaths(selected, set);
                } else {
                    selected.add(path);
                }
            }
        } else {
            synchronized (clickedSet) {
                selected.addAll(clickedSet);
            }
            // if slideSelected or slideUnselected exists, merge it
            if (!slideSelectedSet.isEmpty() || !slideUnselectedSet.isEmpty()) {
                if (!slideSelectedSet.isEmpty()) {
                    for (Path path : slideSelectedSet) {
                        if (!clickedSet.contains(path)) {
                            selected.add(path);
                        }
                    }
                } else {
                    for (Path path : slideUnselectedSet) {
                        if (clickedSet.contains(path)) {
                            selected.remove(path);
                        }
                    }
                }
            }
        }
        GLog.v(TAG, "getSelected, cost time=" + (System.currentTimeMillis() - time));
        return selected;
    }

    public synchronized void updateClickedSet() {
        Set<Path> pathIdSet = new HashSet<Path>();
        Set<Path> clickedPath = new HashSet<Path>();
        try {
            Set<Path> copyClickedSet = new HashSet<>();
            synchronized (clickedSet) {
                copyClickedSet.addAll(clickedSet);
            }
            // no path is collected into clickedPath here
            for (Path path : copyClickedSet) {
            }
        } catch (ConcurrentModificationException e) {
            GLog.e(TAG, "[updateClickedSet] ConcurrentModificationException when looping mClickedSet, just update looped items");
        }
        Set<Path> pathIdFromDBSet = getNonExistingPaths(clickedPath);
        if (null != pathIdFromDBSet && pathIdFromDBSet.size() > 0) {
            for (Path path : pathIdFromDBSet) {
                pathIdSet.add(path);
            }
        }

        this.clickedSet.removeAll(pathIdSet);
        pathIdSet.clear();
        clickedPath.clear();

        // Posts instead of calling the listener directly, so the change event arrives on the main
        // thread.
        handler.sendMessage(handler.obtainMessage(MSG_ID_SELECTION_CHTANGED));
    }

    /**
     * A null or empty set writes nothing, so on restore the key is absent and the target set is
     * left unchanged.
     */
    public final void savePathSet(String key, Set<Path> pathSet, Bundle savedBundle) {
        if (pathSet != null && !pathSet.isEmpty()) {
            ArrayList<String> pathStringList = new ArrayList<String>();
            for (Path p : pathSet) {
                pathStringList.add(p.toString());
            }
            savedBundle.putStringArrayList(key, pathStringList);
        }
    }

    /**
     * Reports SELECT_ALL_MODE to the listener; the mode flag and the slide sets are not touched.
     */
    public void deSelectAll() {
        clickedSet.clear();
        clickedPositions.clear();
        if (orderFlag) {
            orderedSelection.clear();
        }
        fireAllSelectionModeEvent();
    }

    public int getTotalCount() {
        return 100;
    }

    /**
     * Does nothing if already active, so repeated picks send the enter event only once.
     */
    public void enterSelectionMode() {
        if (selectionModeActive) {
            return;
        }
        GLog.d(TAG, "enterSelectionMode");
        selectionModeActive = true;
        fireEnterSelectionModeEvent();
    }

    public void selectAll() {
    }

    public boolean isInGlobalSelectionMode() {
        return false;
    }

    public void resetSize() {
    }

    /**
     * Reads clickedSet only, so staged slide picks are not included; paths that do not resolve to
     * a MediaItem or that have no file path are skipped.
     */
    public ArrayList<String> getSelectedFilePaths() {
        ArrayList<String> filePaths = new ArrayList<>();
        Set<Path> copySet = new HashSet<>();
        synchronized (this.clickedSet) {
            copySet.addAll(this.clickedSet);
        }
        Iterator<Path> it = copySet.iterator();
        while (it.hasNext()) {
            Path path = it.next();
            this.pictureContext.getDataManager();
            MediaObject object = DataManager.getMediaObject(path);
            if (object instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) object;
                String filePath = mediaItem.getFilePath();
                if (filePath != null) {
                    filePaths.add(filePath);
                }
            }
        }
        return filePaths;
    }

    /**
     * Forwards whatever mode code the caller passes, without checking it against the constants
     * above.
     */
    public final void fireChangeSelectionModeEvent(int mode) {
        if (selectionListener != null) {
            selectionListener.onSelectionModeChange(mode);
        }
    }

    public final void fireAllSelectionModeEvent() {
        if (selectionListener != null) {
            selectionListener.onSelectionModeChange(SELECT_ALL_MODE);
        }
    }

    public final void fireEnterSelectionModeEvent() {
        if (selectionListener != null) {
            selectionListener.onSelectionModeChange(ENTER_SELECTION_MODE);
        }
    }

    public final void fireLeaveSelectionModeEvent() {
        if (selectionListener != null) {
            selectionListener.onSelectionModeChange(LEAVE_SELECTION_MODE);
        }
    }

    /**
     * The path may be null, as in the event the handler fires.
     */
    public final void fireSelectionChangedEvent(Path id, boolean selected) {
        if (selectionListener != null) {
            selectionListener.onSelectionChange(id, selected);
        }
    }

    /**
     * Clears the clicked sets only when a leave listener is registered; without one they are kept.
     */
    public final void fireSlidingSelectionCompletedEvent() {
        if (leaveSelectionListener != null) {
            leaveSelectionListener.onLeaveSelection();
            clickedSet.clear();
            clickedPositions.clear();
        }
    }

    public void setAlwaysShowOperate(boolean alwaysShowOperate) {
        this.alwaysShowOperate = alwaysShowOperate;
    }

    /**
     * Tries the cached object first and falls back to resolving the path as a set when nothing is
     * cached or the cached object is not a set; paths that resolve to nothing are skipped.
     */
    public Set<MediaSet> getClickedMediaSets() {
        Set<MediaSet> reSet = new HashSet<>();
        Set<Path> copySet = new HashSet<>();
        synchronized (clickedSet) {
            copySet.addAll(clickedSet);
        }
        for (Path path : copySet) {
            MediaObject obj = DataManager.peekMediaObject(path);
            if (obj == null || !(obj instanceof MediaSet)) {
                obj = DataManager.getMediaSet(path);
            }
            if (obj != null) {
                reSet.add((MediaSet) obj);
            }
        }
        return reSet;
    }

    /**
     * The copy is a HashSet, so the item returned follows hash order, not the order of picking;
     * returns null when no clicked path resolves to a MediaItem.
     */
    public MediaItem getFirstSelectedMediaItem() {
        Set<Path> copySet = new HashSet<>();
        synchronized (clickedSet) {
            copySet.addAll(clickedSet);
        }
        Iterator<Path> it = copySet.iterator();
        while (it.hasNext()) {
            Path path = it.next();
            pictureContext.getDataManager();
            MediaObject object = DataManager.getMediaObject(path);
            if (object instanceof MediaItem) {
                return (MediaItem) object;
            }
        }
        return null;
    }

    /**
     * Staged slide picks are counted without being merged: with 5 clicked paths and slide-selected
     * {x,y}, where y is already clicked, the result is 6. Slide-unselected paths are subtracted
     * only when nothing is slide-selected, and only those that are clicked.
     */
    public int getSelectedCount() {
        int count = clickedSet.size();
        if (!slideSelectedSet.isEmpty() || !slideUnselectedSet.isEmpty()) {
            if (!slideSelectedSet.isEmpty()) {
                // the new selected item is not in clicked set
                int count_ = 0;
                for (Path path : slideSelectedSet) {
                    if (!clickedSet.contains(path)) {
                        count_++;
                    }
                }
                count += count_;
            } else {
                // count the unselected items that are in clicked set
                int count_ = 0;
                for (Path path : slideUnselectedSet) {
                    if (clickedSet.contains(path)) {
                        count_++;
                    }
                }
                count -= count_;
            }
        }
        GLog.d(TAG, "getSelectedCount count = " + count);
        return count;
    }

    /**
     * Counts the given paths that end up selected: clicked or slide-selected, and not
     * slide-unselected. Here both staging sets apply together.
     */
    public int getSelectedCount(ArrayList<Path> items) {
        int count = 0;
        for (Path path : items) {
            if (clickedSet.contains(path)
                    || slideSelectedSet.contains(path)) {
                if (!slideUnselectedSet.contains(path)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts only paths whose pattern in pathMatcher maps to 0.
     */
    public int getSelectVideoCount(ArrayList<Path> items) {
        int sum = 0;
        for (Path path : items) {
            int type = pathMatcher.match(path);
            if (type == 0) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Recomputes the count from clickedSet merged with staging; call it before relying on the
     * step-by-step updates in the slide methods.
     */
    public void initSelectedVideoCount() {
        selectedVideoCount = getSelectVideoCount(getSelected(false));
    }

    public ArrayList<Integer> getSelectedIds() {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        final boolean isAlbumSet = albumSet;
        if (isAlbumSet) {
            HashSet<Path> copySet = new HashSet<Path>();
            synchronized (clickedSet) {
                copySet.addAll(clickedSet);
            }
            for (Path path : copySet) {
                MediaSet set = DataManager.getMediaSet(path);
                expandMediaSet(selected, set);
            }
        } else {
            // The non-album branch turns each suffix into an Integer; suffixes that do not parse
            // are logged and dropped.
            synchronized (clickedSet) {
                // Iterating the synchronized wrapper needs its own lock, held for the whole loop.
                for (Path path : clickedSet) {
                    try {
                        selected.add(Integer.valueOf(path.getSuffix()));
                    } catch (NumberFormatException e) {
                        GLog.e(TAG, "getSelectedIds e = " + e.toString());
                    }
                }
            }
            if (!slideSelectedSet.isEmpty() || !slideUnselectedSet.isEmpty()) {
                if (!slideSelectedSet.isEmpty()) {
                    for (Path path : slideSelectedSet) {
                        if (!clickedSet.contains(path)) {
                            try {
                                selected.add(Integer.valueOf(path.getSuffix()));
                            } catch (NumberFormatException e) {
                                GLog.e(TAG, "getSelectedIds e = " + e.toString());
                            }
                        }
                    }
                } else {
                    for (Path path : slideUnselectedSet) {
                        if (clickedSet.contains(path)) {
                            try {
                                // Passing an Integer object selects remove(Object), so the id
                                // value is removed rather than the element at that index.
                                selected.remove(Integer.valueOf(path.getSuffix()));
                            } catch (NumberFormatException e) {
                                GLog.e(TAG, "getSelectedIds e = " + e.toString());
                            }
                        }
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Returns null rather than an empty list when ordering is off. Ids come oldest first, the
     * reverse of getSelected, and only suffixes that parse as an integer are kept.
     */
    public ArrayList<String> getOrderSelectIds() {
        if (!orderFlag) {
            return null;
        }
        ArrayList<String> selected = new ArrayList<String>();
        synchronized (orderedSelection) {
            for (Path path : orderedSelection) {
                try {
                    // only numeric ids are kept
                    Integer.valueOf(path.getSuffix());
                    selected.add(path.getSuffix());
                } catch (NumberFormatException e) {
                    GLog.e(TAG, "getSelectedIds e = " + e.toString());
                }
            }
        }
        return selected;
    }

    public MediaSet getSourceMediaSet() {
        return sourceMediaSet;
    }

    public boolean inSelectionMode() {
        return selectionModeActive;
    }

    /**
     * The sets are cleared before the leave events fire, so listeners already see an empty
     * selection; the sliding-completed event then notifies the leave listener.
     */
    public void leaveSelectionMode() {
        if (!selectionModeActive) {
            return;
        }
        clean();
        GLog.d(TAG, "leaveSelectionMode: mClickedSet size = " + clickedSet.size());
        fireLeaveSelectionModeEvent();
        fireSlidingSelectionCompletedEvent();
    }

    /**
     * Only the three path sets are restored, merged into the current contents; the mode flag,
     * positions and orderedSelection keep their values.
     */
    public void onRestoreInstanceState(@NonNull Bundle savedBundle) {
        restorePathSet(BUNDLE_CLICKED_SET, clickedSet, savedBundle);
        restorePathSet(BUNDLE_SLIDE_SELECTED_SET, slideSelectedSet, savedBundle);
        restorePathSet(BUNDLE_SLIDE_UNSELECTED_SET, slideUnselectedSet, savedBundle);
    }

    public void onSaveInstanceState(Bundle savedBundle) {
        savePathSet(BUNDLE_CLICKED_SET, clickedSet, savedBundle);
        savePathSet(BUNDLE_SLIDE_SELECTED_SET, slideSelectedSet, savedBundle);
        savePathSet(BUNDLE_SLIDE_UNSELECTED_SET, slideUnselectedSet, savedBundle);
    }

    /**
     * Replays the current mode to the listeners without changing any state; the inactive branch
     * also clears the clicked sets when a leave listener is set.
     */
    public void retriggerSelectionModeChanged() {
        if (selectionModeActive) {
            fireEnterSelectionModeEvent();
        } else {
            fireLeaveSelectionModeEvent();
            fireSlidingSelectionCompletedEvent();
        }
    }

    /**
     * Folds the named staging set into clickedSet and clears only that set; clickedPositions and
     * orderedSelection are not updated here, since the slide methods keep the order as they go.
     */
    public void saveSlideData(boolean slideSelected) {
        if (slideSelected) {
            // add the slide selected items that are not yet in clickedSet
            if (!slideSelectedSet.isEmpty()) {
                for (Path path : slideSelectedSet) {
                    if (!clickedSet.contains(path)) {
                        clickedSet.add(path);
                    }
                }
                slideSelectedSet.clear();
            }
        } else {
            if (!slideUnselectedSet.isEmpty()) {
                for (Path path : slideUnselectedSet) {
                    if (clickedSet.contains(path)) {
                        clickedSet.remove(path);
                    }
                }
                slideUnselectedSet.clear();
            }
        }
    }

    public void setAutoLeaveSelectionMode(boolean value) {
        autoLeaveSelectionMode = value;
    }

    public void setEnterFotoPageFromOther(boolean enterFotoPageFromOther) {
        this.enterFotoPageFromOther = enterFotoPageFromOther;
    }

    public void setLeaveSelectionListener(LeaveSelectionListener listener) {
        leaveSelectionListener = listener;
    }

    public void setOrderFlag(boolean flag) {
        orderFlag = flag;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setSourceMediaSet(MediaSet mediaSet) {
        sourceMediaSet = mediaSet;
    }

    public boolean slideSelectedSetContains(Path path) {
        if (slideSelectedSet.contains(path)) {
            return true;
        }
        return false;
    }

    public boolean slideUnselectedSetContains(Path path) {
        if (slideUnselectedSet.contains(path)) {
            return true;
        }
        return false;
    }

    /**
     * Adds the path when absent and removes it when present, keeping positions and, with
     * orderFlag, the order in step. The count is taken after the change and includes staged slide
     * picks, so a toggle that empties the selection while items are still slide-selected does not
     * leave selection mode.
     */
    public void toggle(int index, Path path) {
        GLog.d(TAG, "toggle path = " + path.toString());
        if (clickedSet.contains(path)) {
            clickedSet.remove(path);
            // Set.remove takes an Object, so the int is boxed and the position value is removed.
            clickedPositions.remove(index);
            if (orderFlag) {
                orderedSelection.remove(path);
            }
        } else {
            // Entering first means listeners get the enter event before the item change event.
            enterSelectionMode();
            clickedSet.add(path);
            clickedPositions.add(index);
            if (orderFlag) {
                orderedSelection.add(path);
            }
        }
        int count = getSelectedCount();
        // Reports the path's state after the toggle: true when it was just added, false when
        // removed.
        fireSelectionChangedEvent(path, isItemSelected(path));

        if (count == 0) {
            if (autoLeaveSelectionMode) {
                leaveSelectionMode();
            }
        }
    }

    /**
     * Same as the indexed toggle, but clickedPositions is not touched.
     */
    public void toggle(Path path) {
        GLog.d(TAG, "toggle path = " + path.toString());
        if (clickedSet.contains(path)) {
            clickedSet.remove(path);
            if (orderFlag) {
                orderedSelection.remove(path);
            }
        } else {
            enterSelectionMode();
            clickedSet.add(path);
            if (orderFlag) {
                orderedSelection.add(path);
            }
        }
        int count = getSelectedCount();
        fireSelectionChangedEvent(path, isItemSelected(path));
        if (count == 0) {
            if (autoLeaveSelectionMode) {
                leaveSelectionMode();
            }
        }
    }

    /**
     * Returns true only when slideSelectedSet changed, and fires the change event only then,
     * always with selected true. With orderFlag a path is appended to the order at most once, even
     * when called again for a path already staged.
     */
    public boolean updateSlideSelectedSet(Path path, boolean isSelected) {
        boolean operation = false;
        if (isSelected) {
            if (!slideSelectedSet.contains(path)) {
                slideSelectedSet.add(path);
                operation = true;
                if (isVideoItem(path)) {
                    selectedVideoCount++;
                }
            }
            if (orderFlag && !orderedSelection.contains(path)) {
                orderedSelection.add(path);
            }
        } else {
            if (slideSelectedSet.contains(path)) {
                slideSelectedSet.remove(path);
                operation = true;
                // The guard keeps the video count from going below zero.
                if (selectedVideoCount > 0 && isVideoItem(path)) {
                    selectedVideoCount--;
                }
            }
            if (orderFlag) {
                orderedSelection.remove(path);
            }
        }
        if (operation) {
            fireSelectionChangedEvent(path, true);
        }
        return operation;
    }

    /**
     * Here isSelected true means staging the path as unselected; false removes it from that
     * staging. The event is fired with selected false in both cases, and removing from staging
     * does not put the path back into orderedSelection.
     */
    public boolean updateSlideUnSelectedSet(Path path, boolean isSelected) {
        boolean operation = false;
        if (isSelected) {
            if (!slideUnselectedSet.contains(path)) {
                slideUnselectedSet.add(path);
                operation = true;
                if (selectedVideoCount > 0 && isVideoItem(path)) {
                    selectedVideoCount--;
                }
            }
            if (orderFlag) {
                orderedSelection.remove(path);
            }
        } else {
            if (slideUnselectedSet.contains(path)) {
                slideUnselectedSet.remove(path);
                operation = true;
                if (isVideoItem(path)) {
                    selectedVideoCount++;
                }
            }
        }
        if (operation) {
            fireSelectionChangedEvent(path, false);
        }
        return operation;
    }

    public boolean isVideoItem(Path path) {
        return (pathMatcher.match(path) == 0);
    }

    public boolean isImageItem(Path path) {
        return (pathMatcher.match(path) == 1);
    }

    public boolean isHasVideoItemInList(List<Path> paths) {
        for (Path path : paths) {
            if (pathMatcher.match(path) == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasImageItemInList(List<Path> paths) {
        for (Path path : paths) {
            if (pathMatcher.match(path) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without any lookups when the DRM feature is off; otherwise stops at the first
     * DRM item.
     */
    public boolean isHasDrmItemInList(List<Path> paths) {
        if (!FeatureUtils.isSupportDrm()) {
            return false;
        }
        for (Path path : paths) {
            final MediaObject mediaObject = DataManager.getMediaObject(path);
            if (mediaObject instanceof MediaItem) {
                boolean isDrmLicense = ((MediaItem) mediaObject).isDrm();
                if (isDrmLicense) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAlbumSet() {
        return albumSet;
    }

    public boolean isAlwaysShowOperate() {
        return alwaysShowOperate;
    }

    /**
     * Checks clickedSet only; paths staged by a slide are not reported here.
     */
    public boolean isItemSelected(Path path) {
        return clickedSet.contains(path);
    }

    /**
     * A null item counts as not selected.
     */
    public boolean isSelected(MediaItem item) {
        if (item == null) {
            return false;
        }
        return clickedSet.contains(item.getPath());
    }

    public int getSelectedVideoCount() {
        return selectedVideoCount;
    }

    public Path getMediaSetPath() {
        return sourceMediaSet != null ? sourceMediaSet.getPath() : null;
    }

    public ArrayList<MediaItem> getSelectedMediaItemList() {
        ArrayList<MediaItem> mediaItemList = new ArrayList<MediaItem>();
        Set<Path> copySet = new HashSet<>();
        synchronized (clickedSet) {
            copySet.addAll(clickedSet);
        }
        Iterator<Path> it = copySet.iterator();
        while (it.hasNext()) {
            Path path = it.next();
            pictureContext.getDataManager();
            MediaObject object = DataManager.getMediaObject(path);
            if (object instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) object;
                mediaItemList.add(mediaItem);
            }
        }

        return mediaItemList;
    }

    public String getMediaSetName() {
        return sourceMediaSet != null ? sourceMediaSet.getName() : null;
    }

    /**
     * Returns a new list, so changes by the caller do not reach the set; the order of positions is
     * not defined.
     */
    public List<Integer> getClickedPosition() {
        List<Integer> clickedPosition = new ArrayList<Integer>(clickedPositions);
        return clickedPosition;
    }

    public void updateClickedPosition() {
        getClickedMediaSets();
    }

    public boolean getEnterFotoPageFromOther() {
        return this.enterFotoPageFromOther;
    }

    /**
     * onSelectionModeChange receives one of the three mode constants; onSelectionChange may
     * receive a null path.
     */
    public interface SelectionListener {

        public void onSelectionModeChange(int mode);

        public void onSelectionChange(Path path, boolean selected);
    }

    /**
     * Notified when selection mode is left.
     */
    public interface LeaveSelectionListener {

        public void onLeaveSelection();
    }

    /**
     * use to call back if photo data update
     */
    public interface OnSelectionDataUpdateListener {

        public void onSelectionDataUpdated();
    }
}
