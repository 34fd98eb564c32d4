package com.oplus.tbluniformeditor.plugins.pool.export.meta;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Metadata for one plugin: identity, HDR support and tunable parameters. Name and identifier
 * compare case-insensitively, so two plugins that differ only in letter case collide.
 */
public interface IPluginMetaDelegate {

    /**
     * get {@link #getVersion()} for algorithm version
     *
     * @return algorithm version
     */
    long getVersion();

    /**
     * plugin name for identifier (case-insensitive)
     *
     * @return plugin name
     */
    @NonNull
    String getName();

    /**
     * plugin unique identifier (case-insensitive).
     * Also {@link #getName()} is ok, but use {@link #getName()} will have risk such as conflict
     *
     * @return plugin unique identifier
     */
    @NonNull
    String getIdentifier();

    /**
     * plugin description
     *
     * @return plugin description
     */
    @Nullable
    String getDescription();

    /**
     * copyright information
     *
     * @return copyright
     */
    @Nullable
    String getCopyright();

    /**
     * plugin creator
     *
     * @return plugin creator
     */
    @Nullable
    String getCreator();

    /**
     * The HDR getters below have no nullability annotation, unlike the identity getters. Callers
     * should be ready for a null list.
     */
    boolean supportHDR();

    List<String> getHDRSchemes();

    List<String> getHDREditSchemes();

    /**
     * Get all parameters of this plugin
     *
     * @return all parameters of this plugin
     */
    List<Parameter<?>> getParameters();

    /**
     * Get the parameter by the parameter identifier (unique identifier)
     * <p>
     * NOTE: The identifier must strictly conform to the definition in the plugin
     *
     * @param identifier       parameter identifier
     * @param defaultParameter default parameter when mock delegate
     * @param <T>              parameter return value type
     * @return return parameter or null
     */
    @Nullable
    <T> Parameter<T> getParameter(@NonNull String identifier, @Nullable Parameter<T> defaultParameter);

    /**
     * Algo parameter
     */
    interface Parameter<T> {
        /**
         * get operate parameter identifier for set and get
         *
         * @return operate parameter identifier
         */
        @NonNull
        String getIdentifier();

        /**
         * get parameter type
         *
         * @return parameter type
         */
        @NonNull
        String getType();

        /**
         * get parameter description
         *
         * @return parameter description
         */
        @Nullable
        String getDescription();

        /**
         * check whether this parameter is discrete
         * discrete type values are not use min ,max and ,default
         * but use discretePara, please refer to getter of this.
         *
         * @return discrete flag
         */
        boolean isDiscrete();

        /**
         * get parameter min
         *
         * @return min value
         */
        @Nullable
        T getMin();

        /**
         * get parameter max
         *
         * @return max value
         */
        @Nullable
        T getMax();

        /**
         * get parameter default
         *
         * @return default value
         */
        @Nullable
        T getDefault();

        /**
         * get discrete parameter values
         *
         * @return discrete values
         */
        List<T> getDiscreteValues();

        /**
         * Defaults to null, so a parameter with no extra data need not override this. Callers must
         * handle null.
         */
        default @Nullable String getExtras() {
            return null;
        }
    }

    /**
     * SOURCE retention means lint checks these strings at compile time only. At runtime any String
     * is accepted, so values read from config need their own check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({HdrScheme.SCHEME_HDR_NONE, HdrScheme.SCHEME_ULTRA_HDR, HdrScheme.SCHEME_HDR_HLG, HdrScheme.SCHEME_HDR_DOLBY, HdrScheme.SCHEME_HDR_PQ, HdrScheme.SCHEME_LOCAL_HDR})
    public @interface HdrScheme {
        String SCHEME_HDR_NONE = "hdr_none";
        String SCHEME_ULTRA_HDR = "ultra_hdr";//单轴
        String SCHEME_HDR_HLG = "hdr_hlg";//三轴
        String SCHEME_HDR_DOLBY = "hdr_dolby";//三轴，杜比
        String SCHEME_HDR_PQ = "hdr_pq";//三轴
        String SCHEME_LOCAL_HDR = "local_hdr";//三轴，local
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({HdrEditScheme.EDIT_SCHEME_NONE, HdrEditScheme.EDIT_SCHEME_INDEPENDENT, HdrEditScheme.EDIT_SCHEME_COMBINE})
    public @interface HdrEditScheme {
        // Edit scheme "none" is a different string from HDR scheme "hdr_none", so the two sets
        // cannot be swapped for each other.
        String EDIT_SCHEME_NONE = "none";
        String EDIT_SCHEME_INDEPENDENT = "independent";
        String EDIT_SCHEME_COMBINE = "combine";
    }
}
