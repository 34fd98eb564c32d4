// Stand-in for the uniform editor SDK's file wrapper: a java.io.File that can hand out itself.
package com.oplus.tbluniformeditor.common.file;

public class File extends java.io.File {
    public File(String path) {
        super(path);
    }

    public java.io.File getFile() { return this; }
}
