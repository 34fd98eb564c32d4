/*
 * Turns a picture-area node of the resource XML into a PictureArea and later decodes its images,
 * with subclasses supplying the type-specific steps. The static build picks a concrete parser from
 * the node's type attribute. That parser's parse creates the matching PictureArea, copies the
 * common attributes, calls onPictureParse for subclass fields and records the values with
 * makeBackup. decode is a separate, later step that delegates to onPictureDecode, which may use
 * the decoding buffer held here.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;
import android.graphics.Color;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.render.PictureArea;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParser;

/**
 * PictureArea解析基类
 */
public abstract class PictureAreaParser {
    /**
     * Held weakly so that a scratch buffer shared across decodes can still be reclaimed by the
     * garbage collector, which means readers must cope with it being gone.
     */
    public WeakReference<byte[]> decodingBuffer = null;

    /**
     * 获取图片区域parser实例
     *
     * @param parser 素材xml文件中的图片区域节点解析器
     * @return PictureArea解析器
     */
    public static PictureAreaParser build(XmlPullParser parser) {
        PictureAreaParser pictureParser = null;

        // The type attribute is read without a namespace; when it is absent no parser is built and
        // null is returned.
        String typePictureArea = parser.getAttributeValue(null, "type");

        if (typePictureArea != null) {
            try {
                // The value array and the parser class array are parallel: the index of the
                // matching type name selects the class, so both must keep the same order and
                // length. Matching ignores case, so a type written in upper case still matches its
                // lower-case entry, and the first match wins.
                String[] typePictureAreas = Config.ResourceParse.getValuePictureAreaType();
                for (int i = 0, SIZE = typePictureAreas.length; i < SIZE; i++) {
                    if (typePictureArea.equalsIgnoreCase(typePictureAreas[i])) {
                        // The class is created through its no-argument constructor; any reflection
                        // failure is logged and leaves the result null instead of throwing.
                        pictureParser = (PictureAreaParser) Config.ResourceParse.getClassPictureAreaParserType()[i]
                                .getDeclaredConstructor().newInstance();
                        break;
                    }
                }
            } catch (InstantiationException
                     | IllegalAccessException
                     | NoSuchMethodException
                     | IllegalArgumentException
                     | InvocationTargetException e) {
                GLog.printTrace("PictureAreaParser", "Cannot build PictureAreaParser to parse PictureArea node in"
                        + " resource xml", e);
            }
        }

        // Null means there was no type attribute, no matching type name, or a failed
        // instantiation.
        return pictureParser;
    }

    /**
     * 重写实现实际的解析
     *
     * @param picture 需要完善字段的PictureArea实例
     * @return 完善字段后的PictureArea实例
     */
    public abstract PictureArea onPictureParse(PictureArea picture, XmlPullParser parser);

    /**
     * 根据使用者的需求继承PictureArea并实现解码，赋值的过程
     */
    public abstract PictureArea onPictureDecode(PictureArea picture, AssetManager assetManager);

    /**
     * 解析xml中{@link PictureArea}节点，并创建{@link PictureArea}实例
     *
     * @param parser xml解析器
     * @return {@link PictureArea}实例
     */
    public PictureArea parse(XmlPullParser parser) {
        PictureArea pictureArea = null;

        // Uses the same index lookup as build, but the parallel class array here holds PictureArea
        // classes, and a third array gives the type value stored on the new instance.
        String typePictureArea = parser.getAttributeValue(null, "type");

        if (typePictureArea != null) {
            try {
                String[] typePictureAreas = Config.ResourceParse.getValuePictureAreaType();
                for (int i = 0, SIZE = typePictureAreas.length; i < SIZE; i++) {
                    if (typePictureArea.equalsIgnoreCase(typePictureAreas[i])) {
                        pictureArea = (PictureArea) Config.ResourceParse
                                .getClassPictureAreaType()[i]
                                .newInstance();
                        pictureArea.setType(Config.ResourceParse.getTypePictureAreaType()[i]);
                        break;
                    }
                }
            } catch (InstantiationException | IllegalAccessException e) {
                GLog.printTrace("PictureAreaParser", "Cannot create PictureArea instance from resource xml", e);
            }
        }

        int size = parser.getAttributeCount();
        // Attribute names are compared without regard to case and unknown names are skipped; the
        // loop does nothing when no instance was created. Numeric attributes whose text does not
        // parse throw NumberFormatException out of this method.
        for (int i = 0; pictureArea != null && i < size; i++) {
            String name = parser.getAttributeName(i);
            if (name.equalsIgnoreCase("id")) {
                pictureArea.setID(parser.getAttributeValue(i));
            } else if (name.equalsIgnoreCase("src")) {
                pictureArea.setSrc(parser.getAttributeValue(i));
            } else if (name.equalsIgnoreCase("fillPolygon")) {
                pictureArea.setFillPolygon(Boolean.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("depth")) {
                pictureArea.setDepth(Integer.parseInt(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("alpha")) {
                pictureArea.setAlpha(Integer.parseInt(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("ratote")) {
                pictureArea.setRotate(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("left")) {
                pictureArea.setLeft(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("top")) {
                pictureArea.setTop(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("right")) {
                pictureArea.setRight(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("bottom")) {
                pictureArea.setBottom(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("paddingLeft")) {
                pictureArea.setPaddingLeft(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("paddingTop")) {
                pictureArea.setPaddingTop(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("paddingRight")) {
                pictureArea.setPaddingRight(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("paddingBottom")) {
                pictureArea.setPaddingBottom(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("spacing")) {
                pictureArea.setSpacing(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("backgroundColor")) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for an unrecognised colour, which also propagates to
                // the caller.
                String color = parser.getAttributeValue(i);
                pictureArea.setBackgroundColor(Color.parseColor(color));
            }
        }

        // onPictureParse is called even when no instance was created, so an overriding
        // implementation receives null in that case and must check for it.
        pictureArea = onPictureParse(pictureArea, parser);

        /* 当图片区域解析完后，设置初始值，此时为当前资源下的初始值 */
        if (pictureArea != null) {
            pictureArea.makeBackup();
        }

        return pictureArea;
    }

    /**
     * 解码PictureArea,主要是mask和hint的解码
     */
    public PictureArea decode(PictureArea picture, AssetManager assetManager) {
        // Only delegates: no common decoding happens at this level, so all image loading belongs
        // to the subclass.
        return onPictureDecode(picture, assetManager);
    }

    public byte[] getDecodingBuffer() {
        // Null when no buffer was ever set or when the weakly held one has been collected.
        return decodingBuffer != null ? decodingBuffer.get() : null;
    }

    public void setDecodingBuffer(byte[] decodingBuffer) {
        // Each call replaces the reference, so only the most recent buffer is kept; the caller
        // must hold its own strong reference for the buffer to survive.
        this.decodingBuffer = new WeakReference<>(decodingBuffer);
    }
}
