/*
 * Mutable bean that holds one plugin's metadata (version, dynamic and HDR flags, text fields, HDR
 * scheme lists and typed parameters) and serves it through IPluginMetaDelegate. It is filled
 * through its setters and addParameter. The list setters append rather than replace, and copy
 * takes over another instance's fields, including its list objects. The nested Parameter class
 * describes one tunable value with its range, default and discrete choices, and getParameter looks
 * parameters up by identifier.
 */
package com.oplus.tbluniformeditor.plugins.pool.meta.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PluginMeta implements IPluginMetaDelegate {
    private static final String TAG = LogTags.getPluginPoolTag("PluginMeta");

    private long mVersion = 0L;

    private boolean mIsDynamic = false;

    private boolean mSupportHDR  = false;

    private String mIdentifier = null;

    private String mDescription = null;

    private String mName = null;

    private String mCopyright = null;

    private String mCreator = null;

    private String mDynamicIdentifier = null;

    /**
     * Keeps insertion order and allows duplicate identifiers; getParameter returns the first
     * match.
     */
    private List<IPluginMetaDelegate.Parameter<?>> mParameters = new ArrayList<>();

    private List<String> mHDRSchemes = new ArrayList<>();

    private List<String> mHDREditSchemes = new ArrayList<>();

    /**
     * Appends without looking for an existing identifier, so a later parameter with the same id is
     * hidden behind the earlier one in getParameter.
     */
    public void addParameter(IPluginMetaDelegate.Parameter<?> parameter) {
        mParameters.add(parameter);
    }

    /**
     * Copies field by field, but the three lists are assigned by reference. Afterwards this object
     * and meta share them, so addParameter or the scheme setters called on either one change what
     * both report.
     */
    public void copy(PluginMeta meta) {
        mVersion = meta.mVersion;
        mIsDynamic = meta.mIsDynamic;
        mSupportHDR = meta.mSupportHDR;
        mIdentifier = meta.mIdentifier;
        mDescription = meta.mDescription;
        mName = meta.mName;
        mCopyright = meta.mCopyright;
        mCreator = meta.mCreator;
        mDynamicIdentifier = meta.mDynamicIdentifier;
        mParameters = meta.mParameters;
        mHDRSchemes = meta.mHDRSchemes;
        mHDREditSchemes = meta.mHDREditSchemes;
    }

    @Override
    public String getCopyright() {
        return mCopyright;
    }

    @Override
    public String getCreator() {
        return mCreator;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public boolean getDynamic() {
        return mIsDynamic;
    }

    public String getDynamicIdentifier() {
        return mDynamicIdentifier;
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes this meta.
     */
    @Override
    public List<String> getHDREditSchemes() {
        return mHDREditSchemes;
    }

    @Override
    public List<String> getHDRSchemes() {
        return mHDRSchemes;
    }

    @Override
    @NonNull
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    @NonNull
    public String getName() {
        return mName;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> IPluginMetaDelegate.Parameter<T> getParameter(@NonNull String id,
            @Nullable IPluginMetaDelegate.Parameter<T> defValue) {
        // Scans the list for the first parameter whose identifier equals id; if none matches,
        // defValue is returned as given, which may be null. The cast to Parameter<T> is unchecked,
        // so a wrong T fails only later: asking for Parameter<Integer> on a parameter holding a
        // Float gives a ClassCastException once getDefault is assigned to an Integer.
        return (IPluginMetaDelegate.Parameter<T>) mParameters.stream()
            .filter(parameter -> parameter.getIdentifier().equals(id))
            .findFirst()
            .orElse(defValue);
    }

    @Override
    @NonNull
    public List<IPluginMetaDelegate.Parameter<?>> getParameters() {
        return mParameters;
    }

    @Override
    public long getVersion() {
        return mVersion;
    }

    public void setCopyright(String copyright) {
        mCopyright = copyright;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDynamic(boolean dynamic) {
        mIsDynamic = dynamic;
    }

    public void setDynamicIdentifier(@NonNull String identifier) {
        mDynamicIdentifier = identifier;
    }

    /**
     * Adds to the existing list instead of replacing it: calling it with [a] and then [b] leaves
     * [a, b].
     */
    public void setHDREditSchemes(@NonNull List<String> hdrEditSchemes) {
        mHDREditSchemes.addAll(hdrEditSchemes);
    }

    /**
     * Also appends, to the list that getHDRSchemes returns, so repeated calls pile up entries.
     */
    public void setHDRScheme(@NonNull List<String> hdrSchemes) {
        mHDRSchemes.addAll(hdrSchemes);
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSupportHDR(boolean supportHDR) {
        mSupportHDR = supportHDR;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    @Override
    public boolean supportHDR() {
        return mSupportHDR;
    }

    @Override
    @NonNull
    public String toString() {
        // Builds a multi-line summary in which every field after the first sits on its own line,
        // led by a comma. The lists are rendered with Arrays.toString, and each parameter is
        // printed through its own toString.
        return new StringBuilder()
            .append("Plugin info: ")
            .append("\n")
            .append("dynamic: ")
            .append(mIsDynamic)
            .append("\n")
            .append(", version: ")
            .append(mVersion)
            .append("\n")
            .append(", identifier: ")
            .append(mIdentifier).append("\n").append(", name: ")
            .append(mName).append("\n").append(", hdr_support: ")
            .append(mSupportHDR)
            .append("\n")
            .append(", hdr_scheme: ")
            .append(Arrays.toString(mHDRSchemes.toArray()))
            .append("\n")
            .append(", hdr_schemes: ")
            .append(Arrays.toString(mHDREditSchemes.toArray()))
            .append("\n")
            .append(", copyright: ")
            .append(mCopyright).append("\n").append(", creator: ")
            .append(mCreator).append("\n").append(", description: ")
            .append(mDescription).append("\n").append(", parameters: ")
            .append(Arrays.toString(mParameters.toArray()))
            .append("\n")
            .toString();
    }

    /**
     * Describes one plugin parameter whose values have type T. Min, max, default and the discrete
     * flag are stored exactly as given, with no range or type checks.
     */
    public static class Parameter<T> implements IPluginMetaDelegate.Parameter<T> {
        private String mIdentifier = null;

        private String mDescription = null;

        private T mMin = null;

        private T mMax = null;

        private T mDefault = null;

        /**
         * Final and created empty, so the list exists from construction on and is only ever added
         * to.
         */
        private final List<T> mDiscreteValues = new ArrayList<>();

        private boolean mIsDiscrete = false;

        private String mType = null;

        private String mExtras = null;

        @Override
        public T getDefault() {
            return mDefault;
        }

        @Override
        public String getDescription() {
            return mDescription;
        }

        @Override
        @Nullable
        public List<T> getDiscreteValues() {
            // Returns the internal list itself, which starts empty rather than null.
            return mDiscreteValues;
        }

        @Override
        @Nullable
        public String getExtras() {
            return mExtras;
        }

        @Override
        @NonNull
        public String getIdentifier() {
            return mIdentifier;
        }

        @Override
        public T getMax() {
            return mMax;
        }

        @Override
        public T getMin() {
            return mMin;
        }

        @Override
        @NonNull
        public String getType() {
            return mType;
        }

        @Override
        public boolean isDiscrete() {
            return mIsDiscrete;
        }

        /**
         * 设置一个默认值
         */
        public void setDefault(T defaultValue) {
            mDefault = defaultValue;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public void setDiscrete(boolean discrete) {
            mIsDiscrete = discrete;
        }

        /**
         * Appends to the values already held; nothing in this class removes earlier ones.
         */
        public void setDiscreteValues(@NonNull ArrayList<T> values) {
            mDiscreteValues.addAll(values);
        }

        public void setExtras(String extras) {
            mExtras = extras;
        }

        public void setIdentifier(String identifier) {
            mIdentifier = identifier;
        }

        public void setMax(T max) {
            mMax = max;
        }

        public void setMin(T min) {
            mMin = min;
        }

        public void setType(String type) {
            mType = type;
        }

        @Override
        @NonNull
        public String toString() {
            // Prints only the identifier and type; range, default and discrete values are left
            // out.
            return new StringBuilder()
                .append("Parameter info: ")
                .append("\n")
                .append("identifier: ")
                .append(mIdentifier).append("\n").append(", type: ")
                .append(mType).append("\n")
                .toString();
        }
    }
}
