// Stand-in for the search SDK's reader of a dictionary bundled in the app's assets.
package com.oplus.dmp.sdk.analyzer.local.dict.reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader extends AbstractReader {
    private final Context mContext;

    public AssetReader(Context context, String filePath) {
        super(filePath);
        mContext = context;
    }

    @Override
    protected InputStream open() throws IOException {
        if (mContext == null) {
            throw new IOException("no context for asset " + mFilePath);
        }
        return mContext.getAssets().open(mFilePath);
    }
}
