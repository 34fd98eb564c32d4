// Stand-in for the search SDK's reader of a dictionary stored as a file on the device.
package com.oplus.dmp.sdk.analyzer.local.dict.reader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemFileReader extends AbstractReader {
    public SystemFileReader(String filePath) {
        super(filePath);
    }

    @Override
    protected InputStream open() throws IOException {
        if (mFilePath == null) {
            throw new IOException("file path is null");
        }
        return new FileInputStream(mFilePath);
    }
}
