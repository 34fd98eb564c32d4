/*
 * Holds encoded string constants and static getters that turn encoded literals into usable text
 * through UCCommonXor8Provider.getNormalStrByDecryptXOR8. The public fields keep the still-encoded
 * form, so callers reading them must decode the text themselves, while each getter returns decoded
 * text. The class keeps no state and its members can be called in any order.
 */
package com.heytap.service.accountsdk;

import com.platform.usercenter.basic.provider.UCCommonXor8Provider;

public class UCServiceConstant {

    /**
     * Same literal that updateAccountInfoBroadCast decodes, so edit both together or the field and
     * getter will disagree.
     */
    public static final String UPDATE_ACCOUNT_INFO_BROAD_CAST_XOR_8 = "kge&gxxg&{mz~akm&ikkg}f|&}xli|mikkg}f|afngzmkma~mz";

    /**
     * Same literal that ucFucAction decodes, so keep the two in step.
     */
    public static final String ACTION_USERCENTER_FUC_ACTIVITY_XOR_8 = "gxxg&af|mf|&ik|agf&n}fk|agffi~aoi|agf";

    /**
     * Same literal that selectAccountAction decodes, so keep the two in step.
     */
    public static final String ACTION_USERCENTER_SELECT_ACCOUNT_XOR_8 = "gxxg&af|mf|&ik|agf&{mdmk|&ikkg}f|";

    /**
     * Decodes on every call with no caching, so repeated calls repeat the provider's work.
     */
    public static String getServiceTokenProvider() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kgf|mf|2''kge&gxxg&{mz~akm&ikkg}f|&|gcmfxzg~almz");
    }

    public static String getProviderAIDLDesCallbackXor8() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AKiddJikc");
    }

    public static String getProviderAppCodeXor8() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("IxxKglm");
    }

    public static String getProviderAIDLDesAskTokenByAppCodeXor8() {
        // The doubled backslash is Java escaping, so the provider receives a single backslash
        // character.
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c\\gcmfJqIxxKglm");
    }

    public static String getProviderAIDLDesAskTokenXor8() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c\\gcmf");
    }

    public static String getProviderAIDLDesAskSigninByAppCodeXor8() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c[aofafJqIxxKglm");
    }

    public static String getProviderAIDLDesAskSigninXor8() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&iald&AI{c[aofaf");
    }

    public static final String getNmServiceAction() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&{mz~mz&gxxg{mz~akm");
    }

    public static final String getNmAppcodeServiceAction() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&fmizem&{mz~mz&gxxg{mz~akmjqixxkglm");
    }

    public static final String getUCAccountInfo() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kgf|mf|2''kge&gxxg&}{mzkmf|mz&ikkg}f|afng");
    }

    public static final String ucFucAction() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("gxxg&af|mf|&ik|agf&n}fk|agffi~aoi|agf");
    }

    public static final String updateAccountInfoBroadCast() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gxxg&{mz~akm&ikkg}f|&}xli|mikkg}f|afngzmkma~mz");
    }

    public static final String selectAccountAction() {
        return UCCommonXor8Provider.getNormalStrByDecryptXOR8("gxxg&af|mf|&ik|agf&{mdmk|&ikkg}f|");
    }

}
