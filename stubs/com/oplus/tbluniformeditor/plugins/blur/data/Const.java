// Stand-in for the uniform editor SDK's blur plugin constants: the commands the plugin takes.
package com.oplus.tbluniformeditor.plugins.blur.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Const {
    public static final List<String> BLUR_CMD_LIST = Collections.unmodifiableList(Arrays.asList("cmd_circle", "cmd_line"));

    private Const() {
    }
}
