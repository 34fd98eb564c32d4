/*
 * Supplies the default label graph model's names and keys by subclassing
 * BaseLabelGraphModelDownloadConfig, with each overridden getter returning the matching public
 * constant. It has the same shape as EnglishLabelGraphModelDownloadConfig but uses values without
 * the English marker. Code written against the base type therefore picks a model's settings by
 * which of the two singletons it holds.
 */
package com.oplus.gallery.framework.abilities.extraction.labelgraph;

import org.jetbrains.annotations.NotNull;

public final class LabelGraphModelDownloadConfig extends BaseLabelGraphModelDownloadConfig {

    @NotNull
    public static final LabelGraphModelDownloadConfig INSTANCE = new LabelGraphModelDownloadConfig();

    @NotNull
    public static final String tag = "LabelGraphModelDownloadConfig";

    @NotNull
    public static final String componentLabelGraphSource = "component/LabelGraphSource";

    @NotNull
    public static final String labelGraphComponentVersionKey = "label_graph_component_version";

    @NotNull
    public static final String labelGraphDownloadVersionKey = "label_graph_source_version";

    @NotNull
    public static final String labelGraphSourceCopiedState = "label_graph_source_copied_state";

    @NotNull
    public static final String hasLabelGraphDataUpdateSuccessKey = "has_label_graph_model_update_success";

    /**
     * Kept distinct from labelGraphDbBackupName so the main and backup databases map to separate
     * file names.
     */
    @NotNull
    public static final String labelGraphDbName = "label_graph.db";

    @NotNull
    public static final String labelGraphDbBackupName = "label_graph_backup.db";

    @NotNull
    public static final String labelGraphDbKey = "label_graph_db_key";

    @Override
    @NotNull
    public String getTag() {
        // Getters return the static fields as they are, so changing a constant here changes what
        // every caller reads through the base type.
        return tag;
    }

    @Override
    @NotNull
    public String getComponentLabelGraphSource() {
        return componentLabelGraphSource;
    }

    @Override
    @NotNull
    public String getLabelGraphComponentVersionKey() {
        return labelGraphComponentVersionKey;
    }

    @Override
    @NotNull
    public String getLabelGraphDownloadVersionKey() {
        return labelGraphDownloadVersionKey;
    }

    @Override
    @NotNull
    public String getLabelGraphSourceCopiedState() {
        return labelGraphSourceCopiedState;
    }

    @Override
    @NotNull
    public String getHasLabelGraphDataUpdateSuccessKey() {
        return hasLabelGraphDataUpdateSuccessKey;
    }

    @Override
    @NotNull
    public String getLabelGraphDbName() {
        return labelGraphDbName;
    }

    @Override
    @NotNull
    public String getLabelGraphDbBackupName() {
        return labelGraphDbBackupName;
    }

    @Override
    @NotNull
    public String getLabelGraphDbKey() {
        return labelGraphDbKey;
    }
}
