package com.oplus.gallery.framework.abilities.taskmanage;

import androidx.lifecycle.Lifecycle;

import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The has and is methods are backed by DefaultImpls; implementations delegate to those static
 * helpers.
 */
public interface ILoadTaskOwner {
    @NotNull
    Lifecycle.Event getLifeCycleEvent();

    @Nullable
    String getContainer();

    @Nullable
    Set<String> getAffinities();

    @Nullable
    Set<String> getLinkages();

    @NotNull
    TaskConfigStrategy getTaskConfigStrategy();

    @NotNull
    String getId_2();

    boolean isInForeground();

    boolean isInBackground();

    boolean isOnPreload();

    boolean isOnStart();

    boolean isOnCreate();

    boolean isOnPause();

    boolean isOnDestroy();

    boolean hasAffinity();

    boolean hasLinkages();

    boolean isChild();

    /**
     * Static helpers backing the interface defaults; each takes the owner explicitly.
     */
    final class DefaultImpls {
        /**
         * presence affinities.
         */
        public static boolean hasAffinity(@NotNull ILoadTaskOwner loadTaskOwner) {
            Set<String> affinities = loadTaskOwner.getAffinities();
            // A null set and an empty set both count as having no affinities.
            return !(affinities == null || affinities.isEmpty());
        }

        /**
         * presence linkage.
         */
        public static boolean hasLinkages(@NotNull ILoadTaskOwner loadTaskOwner) {
            Set<String> linkages = loadTaskOwner.getLinkages();
            // A null set and an empty set both count as having no linkages.
            return !(linkages == null || linkages.isEmpty());
        }

        /**
         * check whether the owner belongs to a container.
         */
        public static boolean isChild(@NotNull ILoadTaskOwner loadTaskOwner) {
            // Any non-null container makes the owner a child, even an empty string.
            return loadTaskOwner.getContainer() != null;
        }

        /**
         * check whether the owner is in the background.
         */
        public static boolean isInBackground(@NotNull ILoadTaskOwner loadTaskOwner) {
            // Both ON_PAUSE and ON_STOP count as background; ON_DESTROY counts as neither
            // background nor foreground.
            return loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_PAUSE || loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_STOP;
        }

        /**
         * check whether the owner is in the foreground.
         */
        public static boolean isInForeground(@NotNull ILoadTaskOwner loadTaskOwner) {
            // Only ON_RESUME counts as foreground, so ON_START is neither foreground nor
            // background.
            return loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_RESUME;
        }

        public static boolean isOnCreate(@NotNull ILoadTaskOwner loadTaskOwner) {
            return loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_CREATE;
        }

        public static boolean isOnDestroy(@NotNull ILoadTaskOwner loadTaskOwner) {
            return loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_DESTROY;
        }

        public static boolean isOnPause(@NotNull ILoadTaskOwner loadTaskOwner) {
            return loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_PAUSE;
        }

        /**
         * event of preparation whether in the cycle of life
         */
        public static boolean isOnPreload(@NotNull ILoadTaskOwner loadTaskOwner) {
            // ON_CREATE and ON_START both count as preload, so this overlaps isOnCreate and
            // isOnStart.
            return loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_CREATE ||
                    loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_START;
        }

        public static boolean isOnStart(@NotNull ILoadTaskOwner loadTaskOwner) {
            return loadTaskOwner.getLifeCycleEvent() == Lifecycle.Event.ON_START;
        }
    }
}
