/*
 * Holds the super-text options (whether paragraphs are enabled, and which LinkType values are
 * supported). The constructor is private, so instances come only from the nested Builder. Builder
 * writes into the one SuperTextConfig it creates up front, and build returns that same instance
 * rather than a copy. The default property builds a new config on every read, with Phone, Email
 * and Web links and paragraphs off.
 */
package com.oplus.supertext.core.view.supertext

import com.oplus.supertext.core.data.LinkType

class SuperTextConfig private constructor() {

    private var paragraphEnabled: Boolean = false

    private val supportedLinkTypes: ArrayList<LinkType> = arrayListOf()

    fun enableParagraph(): Boolean {
        return paragraphEnabled
    }

    fun isSupportLinkType(linkType: LinkType): Boolean {
        return supportedLinkTypes.contains(linkType)
    }

    companion object {
        val default: SuperTextConfig
            get() = Builder()
                .addSupportLinkType(LinkType.Phone)
                .addSupportLinkType(LinkType.Email)
                .addSupportLinkType(LinkType.Web)
                .enableParagraph(false)
                .build()

    }

    class Builder {

        private val config = SuperTextConfig()

        fun addSupportLinkType(linkType: LinkType): Builder {
            // Duplicates are skipped, so adding Phone twice leaves a single Phone entry and order
            // follows first insertion.
            if (!config.supportedLinkTypes.contains(linkType)) {
                config.supportedLinkTypes.add(linkType)
            }

            return this
        }

        fun enableParagraph(enabled: Boolean): Builder {
            config.paragraphEnabled = enabled
            return this
        }

        fun build(): SuperTextConfig {
            return config
        }

    }

}
