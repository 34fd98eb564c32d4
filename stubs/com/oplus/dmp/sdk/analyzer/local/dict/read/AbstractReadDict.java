// Stand-in for the search SDK's dictionary loader base: reads the source line by line into a dictionary that the
// subclass fills (handleLine) and empties (clear).
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class AbstractReadDict<T> {
    private static final String TAG = "AbstractReadDict";
    private final T mDict;
    private final AbstractReader mReader;

    protected AbstractReadDict(T dict, AbstractReader reader) {
        mDict = dict;
        mReader = reader;
    }

    public T getDict() {
        return mDict;
    }

    public abstract void clear(T dict);

    public abstract void handleLine(String line, T dict);

    /** Loads the whole source; on a read failure the dictionary is emptied and false is returned. */
    public boolean initDict() throws IllegalArgumentException {
        if (mReader == null || mDict == null) {
            throw new IllegalArgumentException("reader or dict is null");
        }
        clear(mDict);
        try (BufferedReader reader = mReader.getReader()) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    handleLine(line, mDict);
                }
            }
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "read dict failed: " + mReader.getFilePath(), e);
            clear(mDict);
            return false;
        }
    }
}
