// Stand-in for the system-service IPC library's request: a component, an action and a bundle of arguments.
package com.heytap.epona;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

public final class Request {
    private final String componentName;
    private final String actionName;
    private final Bundle bundle;

    private Request(Builder builder) {
        this.componentName = builder.componentName;
        this.actionName = builder.actionName;
        this.bundle = builder.bundle;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public String toString() {
        return "Request{" + componentName + "#" + actionName + ", " + bundle + '}';
    }

    public static final class Builder {
        private String componentName;
        private String actionName;
        private final Bundle bundle = new Bundle();

        public Builder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder withInt(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public Builder withLong(String key, long value) {
            bundle.putLong(key, value);
            return this;
        }

        public Builder withFloat(String key, float value) {
            bundle.putFloat(key, value);
            return this;
        }

        public Builder withBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public Builder withString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder withStringArray(String key, String[] value) {
            bundle.putStringArray(key, value);
            return this;
        }

        public Builder withBundle(String key, Bundle value) {
            bundle.putBundle(key, value);
            return this;
        }

        public Builder withParcelable(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public Builder withBinder(String key, IBinder value) {
            bundle.putBinder(key, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
