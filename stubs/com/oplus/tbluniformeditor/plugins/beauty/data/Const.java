// Stand-in for the uniform editor SDK's beauty plugin constants: the commands the plugin takes.
package com.oplus.tbluniformeditor.plugins.beauty.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Const {
    public static final List<String> BEAUTY_CMD_LIST = Collections.unmodifiableList(Arrays.asList("cmd_face_detection", "cmd_normal_beauty", "cmd_one_key_beauty"));

    private Const() {
    }
}
