// Stand-in for the search SDK's dictionary source: opens a dictionary file as a line reader.
package com.oplus.dmp.sdk.analyzer.local.dict.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class AbstractReader {
    protected final String mFilePath;

    protected AbstractReader(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /** Opens the dictionary file; throws IOException when it can't be read. */
    protected abstract InputStream open() throws IOException;

    public BufferedReader getReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
