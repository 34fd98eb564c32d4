/*
 * Declares a routable contract for home-screen widgets. It covers forced updates, widget info for
 * a media Path, display and click reporting, and recommended and custom display lists. It also
 * covers per-widget counts and modes, adding and removing widgets in a database, and string-based
 * backup and restore. Many queries return boxed nullable types, so callers must treat null as its
 * own outcome.
 */
package com.oplus.gallery.business_lib.api;

import android.app.Application;
import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.util.collections.ExtraMap;
import com.oplus.gallery.router_lib.IRouter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

/**
 * Gallery 桌面小组件
 */
public interface IWidgetDM extends IRouter {

    void forceUpdate(@NotNull Application context, @NotNull String widgetName);

    @Nullable
    ExtraMap getWidgetInfo(@NotNull Context context, @NotNull Path path);

    /**
     * @param umbrellaChannelName 伞形通路名称
     * @param widgetId 桌面小组件名称
     * @param data 其他参数
     */
    void notifyWidgetDisplayed(@NotNull String umbrellaChannelName, @NotNull String widgetId, @Nullable String data);

    void trackWidgetClick(int stringId, @NotNull Path path);

    void generateRecommendedDisplayListIfNeeded();

    @Nullable
    List<Integer> getEachWidgetDisplayCountOfDate(int galleryId);

    void setAllWidgetDirty();

    void notifyFileRemoved(@NotNull List<String> widgetIds);

    int getWidgetCount(int widgetId);

    @Nullable
    Integer queryRecommendWidgetItemCount();

    @Nullable
    Integer queryWidgetItemCount(@NotNull String widgetId);

    /**
     * A nullable Boolean gives three outcomes: true, false or null.
     */
    @Nullable
    Boolean updateWidgetMode(@NotNull String widgetId, int mode);

    /**
     * Callers must handle both a thrown JSONException and a null result.
     */
    @Nullable
    String backup() throws JSONException;

    boolean restore(@NotNull String bundleParams);

    @Nullable
    Integer addToDisplayListByGalleryId(@NotNull List<Integer> args, @NotNull String widgetId);

    int getExcludedRecommendedDisplayListSize();

    @Nullable
    List<Integer> getEachCustomDisplayListSize();

    boolean removeFromDisplayList(@NotNull List<String> args, @NotNull String widgetId);

    void removeWidgetFromDatabase(@NotNull String widgetId);

    boolean addWidgetToDatabase(@NotNull String widgetId);
}
