/*
 * Supplies a fixed set of names and keys for the English label graph model by subclassing
 * BaseLabelGraphModelDownloadConfig, with each overridden getter returning one public constant.
 * Callers can read the static fields directly or call the getters on the shared singleton, and
 * both give the same strings. The values mirror those of LabelGraphModelDownloadConfig with an
 * English marker added, so none of the tags, paths, keys or database names here match that
 * config's.
 */
package com.oplus.gallery.framework.abilities.extraction.labelgraph;

import org.jetbrains.annotations.NotNull;

public final class EnglishLabelGraphModelDownloadConfig extends BaseLabelGraphModelDownloadConfig {

    @NotNull
    public static final EnglishLabelGraphModelDownloadConfig INSTANCE = new EnglishLabelGraphModelDownloadConfig();

    @NotNull
    public static final String tag = "EnglishLabelGraphModelDownloadConfig";

    @NotNull
    public static final String componentLabelGraphSource = "component/EnglishLabelGraphSource";

    @NotNull
    public static final String labelGraphComponentVersionKey = "english_label_graph_component_version";

    @NotNull
    public static final String labelGraphDownloadVersionKey = "english_label_graph_source_version";

    @NotNull
    public static final String labelGraphSourceCopiedState = "english_label_graph_source_copied_state";

    @NotNull
    public static final String hasLabelGraphDataUpdateSuccessKey = "has_english_label_graph_model_update_success";

    /**
     * Differs from labelGraphDbBackupName, so the main database and its backup resolve to separate
     * file names.
     */
    @NotNull
    public static final String labelGraphDbName = "english_label_graph.db";

    @NotNull
    public static final String labelGraphDbBackupName = "english_label_graph_backup.db";

    @NotNull
    public static final String labelGraphDbKey = "english_label_graph_db_key";

    @Override
    @NotNull
    public String getTag() {
        // Each getter returns its static field unchanged, so editing a constant here also changes
        // what callers see through the base type.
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
