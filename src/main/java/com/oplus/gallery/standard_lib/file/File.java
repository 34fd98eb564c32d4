/*
 * Wraps java.io.File so that one path has two views: a local view that supplies names, paths,
 * hashing and toString, and a system view that every filesystem operation, comparison and URI goes
 * through. The java.io.File constructor derives both views from the absolute path by way of
 * MultiAppUtils. Every other constructor, the getFile factory, createTempFile, getCanonicalFile
 * and the listFiles results pass through that constructor, so each wrapper is built the same way.
 */
package com.oplus.gallery.standard_lib.file;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.net.UriKt;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;

import java.io.FileFilter;
import java.io.IOException;
import java.net.URI;

public class File implements Comparable<File> {
    public static final String SEPARATOR_EXTENSION = ".";
    public static final String separator = java.io.File.separator;
    public static final char separatorChar = java.io.File.separatorChar;
    public static final String TAG = "File";
    /**
     * Local view of the path, which supplies getName, getPath, getParent, getAbsolutePath,
     * hashCode and toString.
     */
    public java.io.File localFile;
    /**
     * System view of the path, which every query, create, delete, rename, list and compareTo call
     * uses, and which getFile exposes.
     */
    public java.io.File systemFile;

    public File(String str) {
        this(new java.io.File(str));
    }

    /**
     * Checks the raw string without path conversion, and a null or empty string returns false
     * before the existence lookup runs.
     */
    public static boolean checkExist(String str) {
        return !TextUtils.isEmpty(str) && LogTextBuilderUtils.fileExists(str);
    }

    public static File createTempFile(String str, String str2) throws IOException {
        return createTempFile(str, str2, null);
    }

    /**
     * Returns null for null input, so that getParentFile and listFiles can pass through
     * java.io.File results that may be null, such as the parent of a root path.
     */
    public static File getFile(java.io.File file) {
        if (file == null) {
            return null;
        }
        return new File(file);
    }

    public boolean canWrite() {
        return this.systemFile.canWrite();
    }

    public boolean createNewFile() throws IOException {
        return this.systemFile.createNewFile();
    }

    public boolean delete() {
        return this.systemFile.delete();
    }

    public void deleteOnExit() {
        this.systemFile.deleteOnExit();
    }

    /**
     * Equality defers to compareTo, so two wrappers are equal when their system paths compare
     * equal.
     */
    public boolean equals(Object obj) {
        return obj != null && (obj instanceof File) && compareTo((File) obj) == 0;
    }

    public boolean exists() {
        return this.systemFile.exists();
    }

    public File getAbsoluteFile() {
        return getFile(this.localFile.getAbsoluteFile());
    }

    public String getAbsolutePath() {
        return this.localFile.getAbsolutePath();
    }

    public File getCanonicalFile() throws IOException {
        return new File(this.systemFile.getCanonicalFile());
    }

    public String getCanonicalPath() throws IOException {
        // Wraps the canonical system path in a new File so the constructor converts it, then
        // returns the absolute path of that wrapper's local view.
        return new File(this.systemFile.getCanonicalPath()).getAbsolutePath();
    }

    public String getName() {
        return this.localFile.getName();
    }

    public String getParent() {
        return this.localFile.getParent();
    }

    public File getParentFile() {
        return getFile(this.localFile.getParentFile());
    }

    public String getPath() {
        return this.localFile.getPath();
    }

    public int hashCode() {
        return this.localFile.hashCode();
    }

    public boolean isDirectory() {
        return this.systemFile.isDirectory();
    }

    public boolean isFile() {
        return this.systemFile.isFile();
    }

    public long lastModified() {
        return this.systemFile.lastModified();
    }

    public long length() {
        return this.systemFile.length();
    }

    public String[] list() {
        return this.systemFile.list();
    }

    public File[] listFiles() {
        // java.io.File.listFiles returns null when the path is not a directory or an I/O error
        // occurs, and that null passes through here instead of an empty array.
        java.io.File[] listFiles = this.systemFile.listFiles();
        if (listFiles == null) {
            return null;
        }
        File[] fileArr = new File[listFiles.length];
        for (int i = 0; i < listFiles.length; i++) {
            fileArr[i] = getFile(listFiles[i]);
        }
        return fileArr;
    }

    public boolean mkdir() {
        return this.systemFile.mkdir();
    }

    public boolean mkdirs() {
        return this.systemFile.mkdirs();
    }

    public boolean renameTo(File file) {
        // The target is resolved to its system view, and a null target throws NullPointerException
        // at this line.
        return this.systemFile.renameTo(file.getFile());
    }

    public boolean setLastModified(long j) {
        return this.systemFile.setLastModified(j);
    }

    public boolean setReadable(boolean z, boolean z2) {
        return this.systemFile.setReadable(z, z2);
    }

    public boolean setWritable(boolean z, boolean z2) {
        return this.systemFile.setWritable(z, z2);
    }

    public String toString() {
        return this.localFile.getPath();
    }

    public Uri toUri() {
        return UriKt.toUri(this.systemFile);
    }

    @Override // java.lang.Comparable
    public int compareTo(File file) {
        // Compares system paths only, using java.io.File's platform-dependent lexicographic order.
        return this.systemFile.compareTo(file.getFile());
    }

    public java.io.File getFile() {
        return this.systemFile;
    }

    public File(URI uri) {
        this(new java.io.File(uri));
    }

    public File(java.io.File file) {
        String absolutePath = file.getAbsolutePath();
        // If the check with true passes, the given file is kept as systemFile and the converted
        // string becomes localFile. Only if that check fails and the check with false passes does
        // the conversion run in the other direction.
        if (MultiAppUtils.isSupportFilePathConvert(absolutePath, true)) {
            this.localFile = new java.io.File(MultiAppUtils.convertToLocalPath(absolutePath));
            this.systemFile = file;
        } else if (MultiAppUtils.isSupportFilePathConvert(absolutePath, false)) {
            this.localFile = file;
            this.systemFile = new java.io.File(MultiAppUtils.convertToSystemPath(absolutePath));
        } else {
            // Neither check matched, so both fields share one object and the local and system
            // views are the same.
            java.io.File file2 = file;
            this.localFile = file2;
            this.systemFile = file2;
        }
    }

    public File(File file, String str) {
        // As java.io.File: a null parent leaves the child path alone.
        this(file == null ? null : file.getFile(), str);
    }

    public File(java.io.File file, String str) {
        this(new java.io.File(file, str));
    }

    public File(String str, String str2) {
        this(new java.io.File(str, str2));
    }

    public static File createTempFile(String str, String str2, @Nullable File file) throws IOException {
        // A null directory lets java.io.File pick its default temporary directory, and the created
        // file is then wrapped so the conversion applies to it.
        return new File(java.io.File.createTempFile(str, str2, file == null ? null : file.getFile()));
    }

    public File[] listFiles(FileFilter fileFilter) {
        // Works like listFiles(), but the filter sees raw java.io.File entries from the system
        // path before they are wrapped.
        java.io.File[] listFiles = this.systemFile.listFiles(fileFilter);
        if (listFiles == null) {
            return null;
        }
        File[] fileArr = new File[listFiles.length];
        for (int i = 0; i < listFiles.length; i++) {
            fileArr[i] = getFile(listFiles[i]);
        }
        return fileArr;
    }
}
