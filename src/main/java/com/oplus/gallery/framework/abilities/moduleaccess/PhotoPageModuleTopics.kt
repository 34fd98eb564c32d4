package com.oplus.gallery.framework.abilities.moduleaccess

/**
 * Defines the message topics for the photo page module.
 */
public enum class PhotoPageModuleTopics {
    /**
     * A message topic for when a user wants to navigate to aigc functionality.
     */
    GO_TO_AIGC_FUNCTION;

    /**
     * A compile-time constant, so it can be used in annotation arguments and `when` branches.
     */
    public companion object {
        /**
         * The name of the module that this enum defines message topics for.
         */
        public const val MODULE_NAME: String = "photo_pager"
    }
}
