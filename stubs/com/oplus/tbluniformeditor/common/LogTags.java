// Stand-in for the uniform editor SDK's log tag builder: prefixes a class tag with its layer.
package com.oplus.tbluniformeditor.common;

public final class LogTags {
    private static final String ROOT = "UniformEditor";

    private LogTags() {
    }

    public static String getPluginsImplTag(String tag) { return ROOT + ".Plugins." + tag; }

    public static String getPluginPoolTag(String tag) { return ROOT + ".PluginPool." + tag; }

    public static String getFoundationCommonTag(String tag) { return ROOT + ".Common." + tag; }

    public static String getFoundationMeicamTag(String tag) { return ROOT + ".Meicam." + tag; }
}
