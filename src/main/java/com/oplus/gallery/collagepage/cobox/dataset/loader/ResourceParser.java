/*
 * Opens an XML asset through the context's AssetManager as a pull parser and runs a subclass's
 * onParse over it. parse drives the sequence open, onParse, close and stores the outcome in
 * result. parser, reader and currentAsset form the shared open state, which open sets and close
 * clears. Subclasses override onParse and advance the parser themselves.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析xml资源的解析器基类
 */
public class ResourceParser {
    public Context context = null;
    public XmlPullParser parser = null;
    public InputStreamReader reader = null;
    /**
     * Holds the last value returned by parse, or null after a failed open; getResult reads it
     * again.
     */
    public Object result = null;

    /**
     * 记录当前正在解析的资源
     */
    public String currentAsset = null;

    /**
     * 创建ResourceParser实例
     *
     * @param context 需要解析的资源包
     */
    public ResourceParser(Context context) {
        this.context = context;
    }

    /**
     * 打开解析器，获取当前解释器实例
     *
     * @param asset 需要解析的xml文件名
     * @return 当前解析器
     */
    public XmlPullParser open(String asset) {
        // Without a context no asset can be opened, so null is returned and any earlier state is
        // left as it was.
        if (context == null) {
            return null;
        }

        // Reopening first closes the previous reader, so one instance holds at most one open
        // asset.
        if (isOpen()) {
            close();
        }

        try {
            /* 识别xml字段 */
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // The asset name is resolved against the root path before it is opened, and the
            // resolved path is what gets recorded and logged.
            currentAsset = TextUtils.concatPathWithRoot(asset);

            parser = factory.newPullParser();
            // The reader decodes with the platform default charset, not with an encoding declared
            // inside the XML.
            reader = new InputStreamReader(context.getAssets()
                    .open(currentAsset), Charset.defaultCharset().name());
            parser.setInput(reader);
        } catch (IOException e) {
            GLog.printTrace("ResourceParser", LogTextBuilderUtils.newLogBuilder(
                    "Asset = ")
                    .append(currentAsset)
                    .append(" is not found")
                    .toString(), e);
            // A null parser marks the failure, so callers such as parse test the return value
            // instead of catching.
            parser = null;
        } catch (XmlPullParserException e) {
            GLog.printTrace("ResourceParser", LogTextBuilderUtils.newLogBuilder(
                    "Asset = ")
                    .append(currentAsset)
                    .append(" is not found")
                    .toString(), e);
            parser = null;
        }

        return parser;
    }

    /**
     * 解析xml文件，利用{@link XmlPullParser}获取解析后的Config资源结构体
     *
     * @param asset 需要解析的xml文件名
     * @return 解析结果
     */
    public Object parse(String asset) {
        if (open(asset) != null) {
            // onParse runs while the parser is open, and close afterwards releases the reader
            // while result is kept.
            result = onParse(parser);
            close();
        } else {
            result = null;
        }

        return result;
    }

    /**
     * 实际解析的方法由子类实现，必须使用{@link XmlPullParser#next}来获取下一个node
     *
     * @param parser 开启的pullParser对象
     * @return 解析无误后的{@link Object}实例
     */
    public Object onParse(XmlPullParser parser) {
        // The default produces no result, so parse on this base class yields null even after a
        // successful open.
        return null;
    }

    public Object getResult() {
        return result;
    }

    /**
     * 获取ResourceParser上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context != null ? context.getResources() : null;
    }

    /**
     * 获取当前正在解析的asset
     *
     * @return 当前asset
     */
    public String getCurrentAsset() {
        return currentAsset;
    }

    /**
     * 当前解析器包含pullParser对象则为true，反之为false
     *
     * @return 是否处于open状态
     */
    public boolean isOpen() {
        // Only the parser field is checked; the reader is not.
        return parser != null;
    }

    /**
     * 关闭pullParser对象
     */
    public void close() {
        if (parser != null) {
            parser = null;
        }
        if (reader != null) {
            try {
                reader.close();
                // currentAsset is cleared only when the reader closes without error, while finally
                // drops the reader reference even when close fails.
                currentAsset = null;
            } catch (IOException e) {
                // do nothing
            } finally {
                reader = null;
            }
        }
    }
}
