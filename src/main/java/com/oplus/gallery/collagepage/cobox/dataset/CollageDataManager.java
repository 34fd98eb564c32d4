/*
 * Keeps one data manager per Android Context in a static map and tracks one of them as the current
 * instance, which is what getInstance returns. newInstance creates or reuses the manager for a
 * context and makes it current. switchInstance changes the current one only for a context that is
 * already registered. destroyInstance unregisters a manager and tears it down. Each manager owns a
 * photo set, picture set, solution set, async task manager, save bundle and key/value user data,
 * so getInstance returns null until newInstance or switchInstance has run.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import android.content.Context;

import com.oplus.gallery.collagepage.cobox.dataset.loader.CollageAsyncTaskManager;
import com.oplus.gallery.collagepage.cobox.render.Picture;

import java.util.HashMap;
import java.util.Map;

public class CollageDataManager {
    /**
     * Holds a strong reference to every registered context until destroyInstance removes it.
     */
    public static Map<Context, CollageDataManager> instances = new HashMap<>();
    public static CollageDataManager currentInstance = null;

    public static void destroyInstance(Context context) {
        if (instances.containsKey(context)) {
            CollageDataManager instance = null;
            // The current instance is cleared only when it belongs to this context, compared by
            // reference; after that getInstance returns null even if other managers remain, until
            // switchInstance or newInstance is called.
            if (currentInstance != null && context == currentInstance.context) {
                currentInstance = null;
            }
            instance = instances.remove(context);
            if (instance != null) {
                // Stops the task manager and drops its listeners before emptying the sets.
                // Clearing the photo set also recycles each photo's bitmap. The save bundle and
                // user data are left as they are.
                instance.getTaskManager().quit();
                instance.getTaskManager().clearAllTaskListener();
                instance.getPhotoSet().clear();
                instance.getPictureSet().clear();
                instance.getSolutionSet().clear();
            }
        }
    }

    public static CollageDataManager getInstance() {
        return currentInstance;
    }

    /**
     * A context that is already registered gets its existing manager back and made current; no
     * second manager is built for it.
     */
    public static CollageDataManager newInstance(Context context) {
        if (!instances.containsKey(context)) {
            CollageDataManager m = new CollageDataManager(context);
            instances.put(context, m);
            currentInstance = m;
        } else {
            currentInstance = instances.get(context);
        }
        return currentInstance;
    }

    /**
     * For an unregistered context the current instance is left unchanged and returned, so the
     * result may be null or belong to another context.
     */
    public static CollageDataManager switchInstance(Context context) {
        if (instances.containsKey(context)) {
            currentInstance = instances.get(context);
        }
        return currentInstance;
    }

    public Context context = null;
    public PhotoSet<Photo> photoSet = null;                 // PhotoSet : 图片列表
    public PictureSet<Picture> pictureSet = null;
    public CollageSolutionSet<CollageSolution> solutionSet = null;      // SolutionSet : 拼贴方案
    public CollageAsyncTaskManager taskManager = null;      // TaskManager : 异步任务管理
    public SaveBundle saveBundle = null;                    // SaveBundle : 当前拼贴方案的保存
    public Map<String, Object> userDataSet = null;          // UserDataSet : 用户存入的数据集合

    public CollageDataManager(Context context) {
        this.context = context;
        this.saveBundle = new SaveBundle();
        this.pictureSet = new PictureSet<>();
        this.solutionSet = new CollageSolutionSet<>();
        this.photoSet = new PhotoSet<>();
        this.userDataSet = new HashMap<>();
        this.taskManager = new CollageAsyncTaskManager(context);
    }

    public Context getContext() {
        return context;
    }

    public PhotoSet<Photo> getPhotoSet() {
        return photoSet;
    }

    public PictureSet<Picture> getPictureSet() {
        return pictureSet;
    }

    public SaveBundle getSaveBundle() {
        return saveBundle;
    }

    public synchronized CollageSolutionSet<CollageSolution> getSolutionSet() {
        return solutionSet;
    }

    public CollageAsyncTaskManager getTaskManager() {
        return taskManager;
    }

    public void onResume() {
        taskManager.onResume();
    }

    public void onStop() {
        taskManager.onStop();
    }

    /**
     * Peek leaves the entry in place and pop removes it; both return null for a missing key.
     */
    public Object peekUserDataSet(String key) {
        return userDataSet.get(key);
    }

    public Object popUserDataSet(String key) {
        return userDataSet.remove(key);
    }

    public void putUserDataSet(String key, Object data) {
        userDataSet.put(key, data);
    }

    /**
     * Tears down the same data as destroyInstance, but the manager stays registered and its task
     * listeners are kept.
     */
    public void quit() {
        taskManager.quit();
        pictureSet.clear();
        solutionSet.clear();
        photoSet.clear();
    }

    /**
     * The old set is cleared, recycling its photos, before it is replaced. Passing in the set
     * already held therefore empties it.
     */
    public void setPhotoSet(PhotoSet<Photo> set) {
        if (photoSet != null) {
            photoSet.clear();
        }
        this.photoSet = set;
    }

    public void setPictureSet(PictureSet<Picture> set) {
        if (pictureSet != null) {
            pictureSet.clear();
        }
        this.pictureSet = set;
    }

    public void setSolutionSet(CollageSolutionSet<CollageSolution> solutionSet) {
        if (this.solutionSet != null) {
            this.solutionSet.clear();
        }
        this.solutionSet = solutionSet;
    }

    /**
     * Only the user data map is reset; sets and the current solution are untouched.
     */
    public void setupConfiguration() {
        if (userDataSet != null) {
            userDataSet.clear();
        }
    }

    public int getValidSolutionSize(int number) {
        return 0;
    }
}
