/*
 * Fixed host strings that the region delegates in SecurityUrlImpl return. The class has no
 * behaviour of its own, so editing a constant changes what the matching getter returns in that
 * region.
 */
package com.coloros.gallery3d.app;

/**
 * Host name constants used by the region specific
 * {@link com.oplus.gallery.business_lib.model.http.ISecurityUrl} implementations.
 */
public class SecurityUrlExport  {
    public static final String TAG = "SecurityUrlImpl";

    /**
     * Cloud server api host.
     */
    public static final String CLOUD_HOST_NAME = "https://cloud.vendor-one.example";
    /**
     * IndiaSecurityUrl returns this instead of CLOUD_HOST_NAME when its brand config flag is true;
     * the flag defaults to false.
     */
    public static final String CLOUD_HOST_NAME_ONEPLUS = "https://cloud.vendor-two.example";
    /**
     * SgSecurityUrl returns this for both the cloud host and the offline announce name, and
     * IndiaSecurityUrl returns it for the offline announce name.
     */
    public static final String OFFLINE_CLOUD_HOST_NAME_OPPO = "https://cloud.vendor-one.example";
    public static final String OFFLINE_CLOUD_HOST_NAME_ONEPLUS = "https://cloud.vendor-two.example";
    public static final String OFFLINE_CLOUD_HOST_NAME_REALME = "https://cloud.vendor-three.example";

    /**
     * SgSecurityUrl returns this unless is_region_russia is set, and UsSecurityUrl returns it
     * every time. Nothing here processes these strings; they are handed out exactly as written.
     */
    public static final String AI_FACE_HD_HOST_SG_NAME = "aHR0cHM6Ly9yZWFsbWUtYWktc2cuYWxsYXdudGVjaC5jb20v";
    public static final String AI_FACE_HD_HOST_RU_NAME = "aHR0cHM6Ly9yZWFsbWUtYWktcnUuYWxsYXdudGVjaC5jb20v";
    public static final String AI_FACE_HD_HOST_IN_NAME = "aHR0cHM6Ly9yZWFsbWUtYWktaW4uYWxsYXdudGVjaC5jb20v";

    /**
     * IndiaSecurityUrl returns the India values and SgSecurityUrl returns the SG values;
     * UsSecurityUrl reads FeatureUtils instead.
     */
    public static final String STICKER_HOST_NAME_INDIA = "https://sticker-service-in.media-service.example";
    public static final String STICKER_HOST_NAME_SG = "https://sticker-service-sg.media-service.example";
    public static final String VIDEO_EDITOR_HOST_NAME_INDIA = "https://videoclip-in.media-service.example";
    public static final String VIDEO_EDITOR_HOST_NAME_SG = "https://videoclip-sg.media-service.example";

    public static final String CLOUD_DNS_INDIA = "https://httpdns-in.mobile-cloud.example";
    public static final String CLOUD_DNS_SG = "https://httpdns-sg.mobile-cloud.example";
    /**
     * Unlike the other hosts, this has no scheme; both IndiaSecurityUrl and SgSecurityUrl return
     * it as the cloud kit API host.
     */
    public static final String CLOUD_KIT_HOST_NAME = "mobile-cloud.example";

    /**
     * Offline cloud announce host name.
     */
    public static final String OCLOUD_OFFLINE_HOST_NAME = OFFLINE_CLOUD_HOST_NAME_OPPO;

}
