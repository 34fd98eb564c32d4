// Stand-in for the uniform editor SDK's plugin profile loader contract.
package com.oplus.tbluniformeditor.plugins.pool.meta.loader;

import java.io.InputStream;

public interface ILoader {
    InputStream load(String path);
}
