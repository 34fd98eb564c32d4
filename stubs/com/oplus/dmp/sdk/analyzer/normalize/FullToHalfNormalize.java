// Stand-in for the search SDK's full-width to half-width step (ideographic space and U+FF01..U+FF5E).
package com.oplus.dmp.sdk.analyzer.normalize;

public class FullToHalfNormalize implements INormalize {
    @Override
    public String normalize(String str) {
        if (str == null) {
            return null;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
