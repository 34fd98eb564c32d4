// Stand-in for the account SDK's decoder of hidden strings. No decoder is written here: the text
// comes back as given.
package com.platform.usercenter.basic.provider;

public final class UCCommonXor8Provider {
    private UCCommonXor8Provider() {
    }

    public static String getNormalStrByDecryptXOR8(String text) {
        return text;
    }
}
