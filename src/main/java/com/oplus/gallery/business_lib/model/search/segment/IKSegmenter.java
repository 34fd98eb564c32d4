/*
 * Splits a string into lexemes by running a CjkSegmenter over a LexemeBuffer, and keeps the
 * arbitrator's candidate word sequences. Each next() call returns a queued lexeme if one is ready.
 * Otherwise it refills the buffer from the reader, feeds each character to the sub-segmenters,
 * runs IKArbitrator.process on the collected lexemes, and queues them. getResult and
 * hasUnknownWord report what the last process call produced, so they reflect the input only after
 * next() has run.
 */
package com.oplus.gallery.business_lib.model.search.segment;

import com.oplus.aiunit.vision.CharUtils;
import com.oplus.aiunit.vision.CjkSegmenter;
import com.oplus.aiunit.vision.ItemEventListener;
import com.oplus.aiunit.vision.LexemeBuffer;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class IKSegmenter {

    public Reader reader;
    public LexemeBuffer context;
    public List<ItemEventListener> subSegmenters;
    // 歧义识别模块
    public IKArbitrator arbitrator;
    /**
     * Replaced on each pass by the arbitrator's output. It is null when process returned null, for
     * example for an empty set or more than four lexemes.
     */
    public List<List<String>> result = new ArrayList<>();

    /**
     * IK Segmenter
     */
    public IKSegmenter(String input) {
        this.reader = new StringReader(input);
        this.context = new LexemeBuffer();
        // The arbitrator compares lexeme positions against this text's length to decide whether
        // coverage is complete.
        this.context.sourceText = input;
        this.subSegmenters = new ArrayList<>(1);
        this.subSegmenters.add(new CjkSegmenter());
        this.arbitrator = new IKArbitrator();
    }

    public synchronized void close() {
        try {
            reader.close();
        } catch (IOException e) {
            // A close failure is logged, not thrown.
            GLog.e("IKSegmenter", "close", e);
        }
    }

    public List<List<String>> getResult() {
        return result;
    }

    public synchronized boolean hasUnknownWord() {
        return context.endOfInput;
    }

    /**
     * 分词，获取下一个词元
     *
     * @return Lexeme 词元对象
     * @throws IOException
     */
    public synchronized Lexeme next() throws IOException {
        Lexeme lexeme;
        // Loops until a lexeme is queued. A pass that yields no lexemes reads again, and an
        // exhausted reader ends the call with null.
        while ((lexeme = context.results.pollFirst()) == null) {
            /*
             * 从reader中读取数据，填充buffer
             * 如果reader是分次读入buffer的，那么buffer要进行移位处理
             * 移位处理上次读入的但未处理的数据
             */
            int available;
            // On the first fill bufferOffset is 0, so the buffer is filled from the start. Later
            // fills first move the unprocessed tail (available minus cursor) to the front and read
            // after it. For example, with available 4096 and cursor 4000, 96 characters move to
            // index 0 and up to 4000 new ones follow.
            if (context.bufferOffset == 0) {
                available = reader.read(context.segmentBuff);
            } else {
                int remaining = context.available - context.cursor;
                int offset = 0;
                if (remaining > 0) {
                    System.arraycopy(context.segmentBuff, context.cursor, context.segmentBuff, 0, remaining);
                    offset = remaining;
                }
                available = reader.read(context.segmentBuff, remaining, 4096 - remaining) + offset;
            }
            context.available = available;
            context.cursor = 0;

            // Zero or fewer characters means the input is used up, so the buffer state is cleared
            // and null returned.
            if (available <= 0) {
                //reader已经读完
                context.reset();
                return null;
            } else {
                //初始化指针
                context.cursor = 0;
                // Only the first character is normalized and typed here. The loop below does each
                // later character just before the sub-segmenters see it.
                context.segmentBuff[0] = CharUtils.regularize(context.segmentBuff[0]);
                context.charTypes[context.cursor] = CharUtils.identifyCharType(context.segmentBuff[context.cursor]);

                //遍历子分词器
                boolean hasNextChar;
                do {
                    for (ItemEventListener listener : subSegmenters) {
                        listener.onEvent(context);
                    }
                    // 缓冲区已满且游标接近末尾，并且没有子分词器占用缓冲区时，需要重新填充
                    if (context.available == 4096
                            && context.cursor < context.available - 1
                            && context.cursor > context.available - 100
                            && context.bufferLockers.size() == 0) {
                        // Breaking leaves the cursor short of the end, so the next refill carries
                        // the unprocessed characters over instead of splitting a word at the
                        // buffer edge.
                        break;
                    }
                    // 游标后移，并规格化下一个字符
                    if (context.cursor < context.available - 1) {
                        context.cursor++;
                        context.segmentBuff[context.cursor] = CharUtils.regularize(context.segmentBuff[context.cursor]);
                        context.charTypes[context.cursor] =
                                CharUtils.identifyCharType(context.segmentBuff[context.cursor]);
                        hasNextChar = true;
                    } else {
                        hasNextChar = false;
                    }
                } while (hasNextChar);

                //重置子分词器，为下轮循环进行初始化
                for (ItemEventListener listener : subSegmenters) {
                    listener.reset();
                }
                // 获取分词歧义处理结果
                this.result = arbitrator.process(context);
                //将分词歧义处理后的结果放入缓存中
                Lexeme orgLexeme;
                // Every lexeme in lexemeSet is queued, not only those in the arbitrator's
                // sequences, and the set is left empty for the next pass.
                while ((orgLexeme = context.lexemeSet.pollFirst()) != null) {
                    context.results.add(orgLexeme);
                }
                // Once the cursor has advanced, bufferOffset is non-zero, and later refills take
                // the shifting path above.
                context.bufferOffset += context.cursor;
            }
        }
        // The text is cut from the buffer as it is now, using the lexeme's begin directly as an
        // index into segmentBuff.
        lexeme.setLexemeText(String.valueOf(context.segmentBuff, lexeme.getBegin(), lexeme.getLength()));
        return lexeme;
    }

    /**
     * 重置分词器到初始状态
     *
     * @param reader 新的输入
     */
    public synchronized void reset(Reader reader) {
        // Only the reader, the context and the sub-segmenters are reset. The arbitrator and result
        // keep their contents.
        this.reader = reader;
        context.reset();
        for (ItemEventListener listener : subSegmenters) {
            listener.reset();
        }
    }
}
