/*
 * When run, grows a javolution XML writer's builder array in place and keeps the existing builders
 * at their indexes.
 */
package com.oplus.aiunit.vision;

import javolution.text.TextBuilder;
import javolution.xml.stream.XMLStreamWriterImpl;

public class TextBuilderArrayGrower implements Runnable {

    public final XMLStreamWriterImpl writer;

    public TextBuilderArrayGrower(XMLStreamWriterImpl writer) {
        this.writer = writer;
    }

    // Doubles the writer's TextBuilder array and fills the new slots with fresh builders.
    @Override
    public void run() {
        TextBuilder[] oldBuilders = this.writer.b;
        // The new array is twice the old length, so for example 4 slots become 8, with slots 4 to
        // 7 still to fill; an empty array stays empty.
        int length = oldBuilders.length;
        TextBuilder[] newBuilders = new TextBuilder[length * 2];
        System.arraycopy(oldBuilders, 0, newBuilders, 0, length);
        this.writer.b = newBuilders;
        // This loop writes through writer.b, which now refers to newBuilders, so every new slot
        // ends up holding a fresh builder.
        while (length < newBuilders.length) {
            this.writer.b[length] = new TextBuilder();
            length++;
        }
    }
}
