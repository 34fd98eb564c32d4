// Stand-in for the uniform editor SDK's IPU filter parameter description.
package com.oplus.tbluniformeditor.plugins.ipufilter.bean;

import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;

import java.util.ArrayList;
import java.util.List;

public class IpuParameter<T> implements IPluginMetaDelegate.Parameter<T> {
    private String identifier = "";
    private String type = "";
    private String description;
    private T min;
    private T max;
    private T defaultValue;
    private String extras;
    private List<T> discreteValues = new ArrayList<>();

    @Override public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    @Override public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    @Override public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    @Override public boolean isDiscrete() { return !discreteValues.isEmpty(); }
    @Override public T getMin() { return min; }
    public void setMin(T min) { this.min = min; }
    @Override public T getMax() { return max; }
    public void setMax(T max) { this.max = max; }
    @Override public T getDefault() { return defaultValue; }
    public void setDefault(T value) { this.defaultValue = value; }
    @Override public List<T> getDiscreteValues() { return discreteValues; }
    public void setDiscreteValues(List<T> values) { this.discreteValues = values; }
    @Override public String getExtras() { return extras; }
    public void setExtras(String extras) { this.extras = extras; }
}
