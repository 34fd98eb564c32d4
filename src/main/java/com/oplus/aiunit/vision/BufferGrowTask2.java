/*
 * Doubles the character array held in the reader's field e when run. It allocates an array twice
 * as long, logs the new length, copies every old character to the start of the new array and
 * stores the new array back on the reader.
 */
package com.oplus.aiunit.vision;

import javolution.context.LogContext;
import javolution.text.CharArray;
import javolution.xml.stream.XMLStreamReaderImpl;

public class BufferGrowTask2 implements Runnable {

    public final XMLStreamReaderImpl reader;

    public BufferGrowTask2(XMLStreamReaderImpl readerImpl) {
        this.reader = readerImpl;
    }

    @Override
    public void run() {
        // 数据缓冲区扩容为原来的两倍
        final int i = this.reader.e.length * 2;
        final char[] newData = new char[i];
        LogContext.info(new CharArray(TextFormatter.concatStringInt("XMLStreamReaderImpl: Data buffer increased to ", i)));
        final char[] oldData = this.reader.e;
        System.arraycopy(oldData, 0, newData, 0, oldData.length);
        this.reader.e = newData;
    }
}
