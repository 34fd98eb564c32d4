package com.oplus.aiunit.vision;

import com.adobe.xmp.XMPError;
import com.adobe.xmp.XMPException;

public class XmpStringScanner {
    public String text;

    public int position = 0;

    public XmpStringScanner(String string) {
        this.text = string;
    }

    public char currentChar() {
        return this.position < this.text.length() ? this.text.charAt(this.position) : '\u0000';
    }

    public char charAt(int index) {
        return index < this.text.length() ? this.text.charAt(index) : '\u0000';
    }

    /**
     * Reads consecutive decimal digits from the current position, clamped to [0, maxValue].
     */
    public int parseNumber(String debugName, int maxValue) throws XMPException {
        int ch = charAt(this.position);
        int result = 0;
        boolean haveDigits = false;
        while (48 <= ch && ch <= 57) {
            ch -= 48;
            result = (result * 10) + ch;
            ch = charAt(++this.position);
            haveDigits = true;
        }
        if (!haveDigits) {
            throw new XMPException(debugName, XMPError.BADVALUE);
        } else if (result > maxValue) {
            return maxValue;
        } else {
            return result < 0 ? 0 : result;
        }
    }

    public boolean hasNext() {
        return this.position < this.text.length();
    }

    public void advance() {
        this.position++;
    }
}
