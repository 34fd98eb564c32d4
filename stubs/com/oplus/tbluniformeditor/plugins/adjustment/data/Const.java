// Stand-in for the uniform editor SDK's adjustment plugin constants: the commands the plugin takes.
package com.oplus.tbluniformeditor.plugins.adjustment.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Const {
    public static final List<String> ADJUSTMENT_CMD_LIST = Collections.unmodifiableList(Arrays.asList("cmd_normal", "cmd_auto", "cmd_vignette"));

    private Const() {
    }
}
