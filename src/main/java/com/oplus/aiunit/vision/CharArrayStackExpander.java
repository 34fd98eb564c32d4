package com.oplus.aiunit.vision;

import javolution.context.LogContext;
import javolution.text.CharArray;
import javolution.xml.stream.XMLStreamReaderImpl;

public class CharArrayStackExpander implements Runnable {
    public final XMLStreamReaderImpl reader;

    public CharArrayStackExpander(XMLStreamReaderImpl xMLStreamReaderImpl) {
        this.reader = xMLStreamReaderImpl;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Doubling, for example 16 slots to 32, keeps growth rare, and copied entries keep their
        // positions so existing indexes stay valid.
        int i = this.reader.y.length * 2;
        CharArray[] charArrayArr = new CharArray[i];
        LogContext.info(new CharArray(TextFormatter.concatStringInt("XMLStreamReaderImpl: CharArray stack increased to ", i)));
        System.arraycopy(this.reader.y, 0, charArrayArr, 0, this.reader.y.length);
        this.reader.y = charArrayArr;
    }
}
