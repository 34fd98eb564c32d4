/*
 * Animation content that also exposes its outline as an android Path.
 */
package com.oplus.aiunit.vision;

import android.graphics.Path;

import com.oplus.anim.animation.content.Content;

public interface PathContent extends Content {
    Path getPath();
}
