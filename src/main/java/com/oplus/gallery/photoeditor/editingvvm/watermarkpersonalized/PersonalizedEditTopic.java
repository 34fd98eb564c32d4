/*
 * Singleton holder for one constant: the topic key string that identifies style data in the
 * personalized watermark edit flow.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized;

import org.jetbrains.annotations.NotNull;

public final class PersonalizedEditTopic {
    @NotNull
    public static final PersonalizedEditTopic INSTANCE = new PersonalizedEditTopic();

    @NotNull
    public static final String TOPIC_STYLE_DATA = "WatermarkPersonalizedEditVM/styleData";
}
