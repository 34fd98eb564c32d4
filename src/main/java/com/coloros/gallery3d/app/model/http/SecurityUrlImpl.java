package com.coloros.gallery3d.app.model.http;

import com.coloros.gallery3d.app.SecurityUrlExport;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.business_lib.model.http.ISecurityUrl;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

/**
 * Picks the region specific ISecurityUrl implementation (India, US or the default one)
 * and delegates all host lookups to it.
 */
public class SecurityUrlImpl implements ISecurityUrl {
    /**
     * This is the same string as SecurityUrlExport.TAG, so log lines from both classes share one
     * tag.
     */
    public static final String TAG = "SecurityUrlImpl";

    /**
     * This field is final and set on every constructor path, so it is never null after
     * construction and never changes.
     */
    public final ISecurityUrl delegate;

    /**
     * The region is decided once here. The India check runs first, so a device that reports India
     * and also has is_region_us set gets IndiaSecurityUrl. Every device not flagged India or US
     * gets SgSecurityUrl.
     */
    public SecurityUrlImpl() {
        GLog.d(TAG, "SecurityUrlImpl, export");
        if (FeatureUtils.isRegionIN()) {
            delegate = new IndiaSecurityUrl();
        } else if (ConfigAbilityWrapper.getBoolean("is_region_us")) {
            delegate = new UsSecurityUrl();
        } else {
            delegate = new SgSecurityUrl();
        }
    }

    /**
     * get ai face hd host
     *
     * @return String
     */
    @Override
    public String getAIFaceHdHost() {
        if (delegate == null) {
            return "";
        }
        // The delegate's value is returned unchanged, so an empty string from the delegate reaches
        // the caller as is.
        return delegate.getAIFaceHdHost();
    }

    /**
     * get AiCloudHostName
     * @return AiCloudHostName
     */
    @Override
    public String getAiCloudHostName() {
        return delegate.getAiCloudHostName();
    }

    /**
     * get cloud dns
     *
     * @return cloud dns url
     */
    @Override
    public String getCloudDns() {
        return delegate.getCloudDns();
    }

    /**
     * get cloud host name
     *
     * @return cloud host name
     */
    @Override
    public String getCloudHostName() {
        // India picks the host by a brand flag, SG uses the offline host constant, and US returns
        // an empty string.
        return delegate.getCloudHostName();
    }

    /**
     * get cloud kit api host
     *
     * @return cloud kit api host
     */
    @Override
    public String getCloudKitApiHost() {
        return delegate.getCloudKitApiHost();
    }

    /**
     * get cloud kit host
     *
     * @return cloud kit host
     */
    @Override
    public String getCloudKitHost() {
        return delegate.getCloudKitHost();
    }

    /**
     * get cloud filing info host
     *
     * @return cloud filing info host
     */
    @Override
    public String getFilingInfoHost() {
        if (delegate == null) {
            return "";
        }
        return delegate.getFilingInfoHost();
    }

    /**
     * get offline cloud announce domain name
     *
     * @return offline cloud announce domain name
     */
    @Override
    public String getOfflineCloudAnnounceDomainName() {
        // This is empty for the US delegate. India and SG share one offline host constant.
        return delegate.getOfflineCloudAnnounceDomainName();
    }

    /**
     * get cloud ai repair host name
     *
     * @return cloud ai repair host name
     */
    @Override
    public String getOCloudAiRepairHostName() {
        return delegate.getOCloudAiRepairHostName();
    }

    /**
     * get cloud ai photo host name
     *
     * @return cloud ai photo host name
     */
    @Override
    public String getOCloudAiPhotoHostName() {
        return delegate.getOCloudAiPhotoHostName();
    }

    /**
     * get shared default host
     *
     * @return shared default host
     */
    @Override
    public String getSharedDefaultHost() {
        if (delegate == null) {
            return "";
        }
        return delegate.getSharedDefaultHost();
    }

    /**
     * get shared faq host
     *
     * @return shared faq host
     */
    @Override
    public String getSharedFaqHost() {
        if (delegate == null) {
            return "";
        }
        return delegate.getSharedFaqHost();
    }

    /**
     * get shared dns host
     *
     * @return shared dns host
     */
    @Override
    public String getSharedDnsHost() {
        if (delegate == null) {
            return "";
        }
        return delegate.getSharedDnsHost();
    }

    /**
     * get sticker host name
     *
     * @return sticker host name
     */
    @Override
    public String getStickerHostName() {
        // US reads the host from FeatureUtils. India and SG return fixed constants.
        return delegate.getStickerHostName();
    }

    /**
     * get user profile host name
     *
     * @return user profile host name
     */
    @Override
    public String getUserProfileHostName() {
        return delegate.getUserProfileHostName();
    }

    /**
     * get video editor host name
     *
     * @return video editor host name
     */
    @Override
    public String getVideoEditorHostName() {
        return delegate.getVideoEditorHostName();
    }

    /**
     * Fallback delegate for every device not flagged India or US. Services without a host here
     * return an empty string rather than null, so callers see "" for them.
     */
    public static class SgSecurityUrl implements ISecurityUrl {
        /**
         * get cloud host name
         * @return cloud host name
         */
        @Override
        public String getCloudHostName() {
            // The cloud host and the offline announce domain return the same constant here. Its
            // value equals CLOUD_HOST_NAME.
            return SecurityUrlExport.OFFLINE_CLOUD_HOST_NAME_OPPO;
        }

        /**
         * get offline cloud announce domain name
         * @return offline cloud announce domain name
         */
        @Override
        public String getOfflineCloudAnnounceDomainName() {
            return SecurityUrlExport.OFFLINE_CLOUD_HOST_NAME_OPPO;
        }

        /**
         * get AiCloudHost Name
         * @return AiCloudHost Name
         */
        @Override
        public String getAiCloudHostName() {
            // This is empty in all three delegates, so no AI cloud host is ever supplied by this
            // class.
            return "";
        }

        /**
         * get sticker host name
         * @return sticker host name
         */
        @Override
        public String getStickerHostName() {
            return SecurityUrlExport.STICKER_HOST_NAME_SG;
        }

        /**
         * get video editor host name
         * @return video editor host name
         */
        @Override
        public String getVideoEditorHostName() {
            return SecurityUrlExport.VIDEO_EDITOR_HOST_NAME_SG;
        }

        /**
         * get cloud dns
         * @return cloud dns
         */
        @Override
        public String getCloudDns() {
            return SecurityUrlExport.CLOUD_DNS_SG;
        }

        /**
         * get cloud kit api host
         * @return cloud kit api host
         */
        @Override
        public String getCloudKitApiHost() {
            // The cloud kit API host is a bare host with no scheme, while getCloudKitHost stays
            // empty.
            return SecurityUrlExport.CLOUD_KIT_HOST_NAME;
        }

        /**
         * get cloud kit host
         * @return cloud kit host
         */
        @Override
        public String getCloudKitHost() {
            return "";
        }

        /**
         * get ai face hd host
         * @return ai face hd host
         */
        @Override
        public String getAIFaceHdHost() {
            // The Russia flag is read on each call, not fixed at construction. When it is false,
            // the SG face host is returned.
            return ConfigAbilityWrapper.getBoolean("is_region_russia")
                ? SecurityUrlExport.AI_FACE_HD_HOST_RU_NAME : SecurityUrlExport.AI_FACE_HD_HOST_SG_NAME;
        }

        /**
         * get filing info host
         * @return get filing info host
         */
        @Override
        public String getFilingInfoHost() {
            // Filing info, user profile, shared and OCloud AI hosts are empty in every delegate,
            // so SecurityUrlImpl always returns "" for them.
            return "";
        }

        /**
         * get user profile host name
         * @return user profile host name
         */
        @Override
        public String getUserProfileHostName() {
            return "";
        }

        /**
         * get shared default host
         * @return shared default host
         */
        @Override
        public String getSharedDefaultHost() {
            return "";
        }

        /**
         * get shared faq host
         * @return shared faq host
         */
        @Override
        public String getSharedFaqHost() {
            return "";
        }

        /**
         * get shared dns host
         * @return shared dns host
         */
        @Override
        public String getSharedDnsHost() {
            return "";
        }

        /**
         * get OCloud AI Repair HostName
         * @return OCloud AI Repair HostName
         */
        @Override
        public String getOCloudAiRepairHostName() {
            return "";
        }

        /**
         * get OCloud AI Photo HostName
         * @return OCloud AI Photo HostName
         */
        @Override
        public String getOCloudAiPhotoHostName() {
            return "";
        }
    }

    /**
     * Chosen whenever the device reports the India region, whatever the US flag says. Sticker,
     * video editor, DNS and face hosts all use the India constants.
     */
    public static class IndiaSecurityUrl implements ISecurityUrl {
        /**
         * get cloud host name
         * @return cloud host name
         */
        @Override
        public String getCloudHostName() {
            // This is the only delegate whose cloud host depends on a brand flag. The flag is read
            // on every call, and when it is false the result is CLOUD_HOST_NAME.
            return ConfigAbilityWrapper.getBoolean("is_oneplus_brand", false, false) ?
                    SecurityUrlExport.CLOUD_HOST_NAME_ONEPLUS : SecurityUrlExport.CLOUD_HOST_NAME;
        }

        /**
         * get offline cloud announce domain name
         * @return offline cloud announce domain name
         */
        @Override
        public String getOfflineCloudAnnounceDomainName() {
            // Unlike getCloudHostName, this ignores the brand flag and returns the same offline
            // host as SgSecurityUrl.
            return SecurityUrlExport.OFFLINE_CLOUD_HOST_NAME_OPPO;
        }

        /**
         * get AiCloudHost Name
         * @return AiCloudHost Name
         */
        @Override
        public String getAiCloudHostName() {
            return "";
        }

        /**
         * get sticker host name
         * @return sticker host name
         */
        @Override
        public String getStickerHostName() {
            return SecurityUrlExport.STICKER_HOST_NAME_INDIA;
        }

        /**
         * get video editor host name
         * @return video editor host name
         */
        @Override
        public String getVideoEditorHostName() {
            return SecurityUrlExport.VIDEO_EDITOR_HOST_NAME_INDIA;
        }

        /**
         * get cloud dns
         * @return cloud dns
         */
        @Override
        public String getCloudDns() {
            return SecurityUrlExport.CLOUD_DNS_INDIA;
        }

        /**
         * get cloud kit api host
         * @return cloud kit api host
         */
        @Override
        public String getCloudKitApiHost() {
            // This matches SgSecurityUrl: both non-US delegates share one cloud kit API host.
            return SecurityUrlExport.CLOUD_KIT_HOST_NAME;
        }

        /**
         * get cloud kit host
         * @return cloud kit host
         */
        @Override
        public String getCloudKitHost() {
            return "";
        }

        /**
         * get ai face hd host
         * @return ai face hd host
         */
        @Override
        public String getAIFaceHdHost() {
            return SecurityUrlExport.AI_FACE_HD_HOST_IN_NAME;
        }

        /**
         * get filing info host
         * @return get filing info host
         */
        @Override
        public String getFilingInfoHost() {
            return "";
        }

        /**
         * get user profile host name
         * @return user profile host name
         */
        @Override
        public String getUserProfileHostName() {
            return "";
        }

        /**
         * get shared default host
         * @return shared default host
         */
        @Override
        public String getSharedDefaultHost() {
            return "";
        }

        /**
         * get shared faq host
         * @return shared faq host
         */
        @Override
        public String getSharedFaqHost() {
            return "";
        }

        /**
         * get shared dns host
         * @return shared dns host
         */
        @Override
        public String getSharedDnsHost() {
            return "";
        }

        /**
         * get OCloud AI Repair HostName
         * @return OCloud AI Repair HostName
         */
        @Override
        public String getOCloudAiRepairHostName() {
            return "";
        }

        /**
         * get OCloud AI Photo HostName
         * @return OCloud AI Photo HostName
         */
        @Override
        public String getOCloudAiPhotoHostName() {
            return "";
        }
    }

    /**
     * Chosen only when the device is not India and is_region_us is true. Cloud, DNS and cloud kit
     * hosts are all empty here.
     */
    public static class UsSecurityUrl implements ISecurityUrl {
        /**
         * get cloud host name
         * @return cloud host name
         */
        @Override
        public String getCloudHostName() {
            return "";
        }

        /**
         * get offline cloud announce domain name
         * @return offline cloud announce domain name
         */
        @Override
        public String getOfflineCloudAnnounceDomainName() {
            return "";
        }

        /**
         * get AiCloudHost Name
         * @return AiCloudHost Name
         */
        @Override
        public String getAiCloudHostName() {
            return "";
        }

        /**
         * get sticker host name
         * @return sticker host name
         */
        @Override
        public String getStickerHostName() {
            // Sticker and video editor hosts come from FeatureUtils at call time rather than from
            // SecurityUrlExport constants.
            return FeatureUtils.getStickerUrl();
        }

        /**
         * get video editor host name
         * @return video editor host name
         */
        @Override
        public String getVideoEditorHostName() {
            return FeatureUtils.getVideoEditorUrl();
        }

        /**
         * get cloud dns
         * @return cloud dns
         */
        @Override
        public String getCloudDns() {
            return "";
        }

        /**
         * get cloud kit api host
         * @return cloud kit api host
         */
        @Override
        public String getCloudKitApiHost() {
            return "";
        }

        /**
         * get cloud kit host
         * @return cloud kit host
         */
        @Override
        public String getCloudKitHost() {
            return "";
        }

        /**
         * get ai face hd host
         * @return ai face hd host
         */
        @Override
        public String getAIFaceHdHost() {
            // US has no face host constant of its own and shares the SG one.
            return SecurityUrlExport.AI_FACE_HD_HOST_SG_NAME;
        }

        /**
         * get filing info host
         * @return get filing info host
         */
        @Override
        public String getFilingInfoHost() {
            return "";
        }

        /**
         * get user profile host name
         * @return user profile host name
         */
        @Override
        public String getUserProfileHostName() {
            return "";
        }

        /**
         * get shared default host
         * @return shared default host
         */
        @Override
        public String getSharedDefaultHost() {
            return "";
        }

        /**
         * get shared faq host
         * @return shared faq host
         */
        @Override
        public String getSharedFaqHost() {
            return "";
        }

        /**
         * get shared dns host
         * @return shared dns host
         */
        @Override
        public String getSharedDnsHost() {
            return "";
        }

        /**
         * get OCloud AI Repair HostName
         * @return OCloud AI Repair HostName
         */
        @Override
        public String getOCloudAiRepairHostName() {
            return "";
        }

        /**
         * get OCloud AI Photo HostName
         * @return OCloud AI Photo HostName
         */
        @Override
        public String getOCloudAiPhotoHostName() {
            return "";
        }
    }
}
