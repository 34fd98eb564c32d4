package com.oplus.gallery.business_lib.model.http;

/**
 * Security Url Api.
 */
public interface ISecurityUrl {
    /**
     * Photo Cloud Host Name.
     *
     * @return the Critical API PhotoCloudHost Name Url
     */
    String getCloudHostName();

    /**
     * Sticker Host Name.
     *
     * @return the API Url
     */
    String getStickerHostName();

    /**
     * Video Editor Host Name.
     *
     * @return the API Url
     */
    String getVideoEditorHostName();

    /**
     * User Profile Host Name.
     *
     * @return the API Url
     */
    String getUserProfileHostName();

    /**
     * Cloud Dns Host Name.
     *
     * @return the API Url
     */
    String getCloudDns();

    /**
     * CloudKit Api Host Name.
     *
     * @return the API Url
     */
    String getCloudKitApiHost();

    /**
     * CloudKit Host.
     *
     * @return the API Url
     */
    String getCloudKitHost();

    /**
     * Offline Cloud Announce Host Name.
     *
     * @return the API Url
     */
    String getOfflineCloudAnnounceDomainName();

    /**
     * AI Cloud Host Name.
     *
     * @return the Critical API AICloudHost Name Url
     */
    String getAiCloudHostName();

    /**
     * AI Face HdHost Name.
     *
     * @return the Critical AIFaceHdHost Name Url
     */
    String getAIFaceHdHost();

    /**
     * OCloud AI Photo Host Name.
     *
     * @return the API Url
     */
    String getOCloudAiPhotoHostName();

    /**
     * OCloud AI Repair Host Name.
     *
     * @return the API Url
     */
    String getOCloudAiRepairHostName();

    /**
     * FilingInfo Host.
     *
     * @return the API Url
     */
    String getFilingInfoHost();

    /**
     * Shared FAQ Host.
     *
     * @return the API Url
     */
    String getSharedFaqHost();

    /**
     * Shared Dns Host.
     *
     * @return the API Url
     */
    String getSharedDnsHost();

    /**
     * Shared Default Host.
     *
     * @return the API Url
     */
    String getSharedDefaultHost();
}
