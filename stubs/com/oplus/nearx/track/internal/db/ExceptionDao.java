// Stand-in for the tracking SDK's crash store: crashes are kept in SharedPreferences by module
// and stack MD5 (a repeat raises the count), so they outlive the crashing process; the iterator
// hands them out in batches and removes a batch once it was recorded.
package com.oplus.nearx.track.internal.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.nearx.track.internal.ContextHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExceptionDao {
    private static final String PREFS = "track_exception_store";
    private static final int BATCH = 20;
    private static volatile ExceptionDao instance;

    public static ExceptionDao getInstance() {
        if (instance == null) {
            synchronized (ExceptionDao.class) {
                if (instance == null) {
                    instance = new ExceptionDao();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = ContextHelper.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(ExceptionEntity entity) {
        return entity.moduleId + "_" + entity.md5;
    }

    public synchronized void insertOrUpdate(List<ExceptionEntity> entities) {
        SharedPreferences prefs = prefs();
        if (prefs == null || entities == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (ExceptionEntity entity : entities) {
            String key = key(entity);
            String old = prefs.getString(key, null);
            if (old != null) {
                try {
                    entity.count = ExceptionEntity.fromJson(new JSONObject(old)).count + 1;
                } catch (JSONException ignored) {
                    // a broken record is replaced
                }
            }
            try {
                editor.putString(key, entity.toJson().toString());
            } catch (JSONException ignored) {
                // not storable: dropped
            }
        }
        editor.commit();
    }

    public ExceptionIterator obtainIterator() {
        return new ExceptionIterator();
    }

    /** Batches of the stored crashes; remove() deletes the batch last returned by next(). */
    public class ExceptionIterator {
        private final List<String> keys = new ArrayList<>();
        private List<String> current = new ArrayList<>();

        ExceptionIterator() {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                keys.addAll(prefs.getAll().keySet());
            }
        }

        public boolean hasNext() {
            return !keys.isEmpty();
        }

        public List<ExceptionEntity> next() {
            current = new ArrayList<>(keys.subList(0, Math.min(BATCH, keys.size())));
            keys.removeAll(current);
            List<ExceptionEntity> batch = new ArrayList<>();
            SharedPreferences prefs = prefs();
            Map<String, ?> all = prefs == null ? null : prefs.getAll();
            for (String key : current) {
                Object value = all == null ? null : all.get(key);
                if (value instanceof String) {
                    try {
                        batch.add(ExceptionEntity.fromJson(new JSONObject((String) value)));
                    } catch (JSONException ignored) {
                        // skipped, removed with its batch
                    }
                }
            }
            return batch;
        }

        public void remove() {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : current) {
                editor.remove(key);
            }
            editor.commit();
            current = new ArrayList<>();
        }
    }
}
