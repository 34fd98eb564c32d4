/*
 * Turns a picture node of the resource XML into a Picture, with subclasses supplying the
 * type-specific parsing and image decoding. The static build chooses the concrete parser from the
 * node's type attribute. That parser's parse creates the matching Picture and fills the shared
 * fields, the layout sizes and the parent-alignment margins. It then hands the node to
 * onPictureParse and records the parsed values with makeBackup. decode is a later, separate call
 * that delegates to onPictureDecode and can draw on the weakly held decoding buffer.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Picture解析基类
 */
public abstract class PictureParser {
    /**
     * Weak so that the shared scratch buffer can be reclaimed; read it through getDecodingBuffer,
     * which handles both the unset and the collected case.
     */
    public WeakReference<byte[]> decodingBuffer = null;

    /**
     * 获取图片parser实例
     *
     * @param parser 素材xml文件中的图片节点解析器
     * @return Picture解析器
     */
    public static PictureParser build(XmlPullParser parser) {
        PictureParser pictureParser = null;

        String typePicture = parser.getAttributeValue(null, "type");

        if (typePicture != null) {
            try {
                // Type names and parser classes are parallel arrays matched without regard to
                // case: the index of the first name equal to the type attribute picks the class,
                // so the two arrays must stay aligned.
                String[] typePictures = Config.ResourceParse.getValuePictureType();
                for (int i = 0, SIZE = typePictures.length; i < SIZE; i++) {
                    if (typePicture.equalsIgnoreCase(typePictures[i])) {
                        // Reflection failures are logged and leave null, and a missing type
                        // attribute or an unknown type also yields null.
                        pictureParser = (PictureParser) Config.ResourceParse.getClassPictureParserType()[i]
                                .getDeclaredConstructor().newInstance();
                        break;
                    }
                }
            } catch (InstantiationException
                     | IllegalAccessException
                     | NoSuchMethodException
                     | IllegalArgumentException
                     | InvocationTargetException e) {
                GLog.printTrace("PictureParser", "Cannot build PictureParser to parse Picture node in"
                    + " resource xml", e);
            }
        }

        return pictureParser;
    }

    /**
     * 重写实现实际的解析
     *
     * @param picture 需要完善字段的Picture实例
     * @return 完善字段后的Picture实例
     */
    public abstract Picture onPictureParse(Picture picture, XmlPullParser parser);

    /**
     * 根据使用者的需求继承Picture并实现解码，赋值的过程
     */
    public abstract Picture onPictureDecode(Picture picture, AssetManager assetManager);

    /**
     * 解析xml中{@link Picture}节点，并创建{@link Picture}实例
     *
     * @param parser xml解析器
     * @return {@link Picture}实例
     */
    public Picture parse(XmlPullParser parser) {
        Picture picture = null;

        String typePicture = parser.getAttributeValue(null, "type");

        if (typePicture != null) {
            try {
                String[] typePictures = Config.ResourceParse.getValuePictureType();
                for (int i = 0, SIZE = typePictures.length; i < SIZE; i++) {
                    if (typePicture.equalsIgnoreCase(typePictures[i])) {
                        // Same index lookup as build, over the Picture class array; the type value
                        // array at that index is stored on the new instance. If creation fails,
                        // picture stays null and every later step is skipped.
                        picture = (Picture) Config.ResourceParse
                                .getClassPictureType()[i]
                                .newInstance();
                        picture.setType(Config.ResourceParse.getTypePictureType()[i]);
                        break;
                    }
                }
            } catch (InstantiationException | IllegalAccessException e) {
                GLog.printTrace("PictureParser", "Cannot create Picture instance from resource xml", e);
            }
        }

        int size = parser.getAttributeCount();
        // Runs only when an instance exists. Names are matched without regard to case,
        // unrecognised names are ignored, and non-numeric text for a numeric attribute throws
        // NumberFormatException to the caller.
        for (int i = 0; picture != null && i < size; i++) {
            String name = parser.getAttributeName(i);
            if (name.equalsIgnoreCase("id")) {
                picture.setID(parser.getAttributeValue(i));
            } else if (name.equalsIgnoreCase("src")) {
                picture.setSrc(parser.getAttributeValue(i));
            } else if (name.equalsIgnoreCase("fillPolygon")) {
                picture.setFillPolygon(Boolean.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("depth")) {
                picture.setDepth(Integer.parseInt(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("alpha")) {
                picture.setAlpha(Integer.parseInt(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("ratote")) {
                picture.setRotate(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("left")) {
                picture.setLeft(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("top")) {
                picture.setTop(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("right")) {
                picture.setRight(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("bottom")) {
                picture.setBottom(Float.valueOf(parser.getAttributeValue(i)));
            } else if (name.equalsIgnoreCase("width")) {
                /* wrap_content记为-1，match_parent保持-2，其他无法解析的值记为0 */
                float width = -2.0F;
                String value = null;
                // Float.valueOf is tried first, so any numeric text is stored as it stands, and
                // keywords reach the catch only because they fail to parse. For example, "120"
                // gives 120, "wrap_content" gives -1, "match_parent" keeps the starting -2 and
                // "auto" gives 0. Numeric text "-1" is therefore indistinguishable from
                // wrap_content.
                try {
                    value = parser.getAttributeValue(i);
                    width = Float.valueOf(value);
                } catch (NumberFormatException e) {
                    if (value != null) {
                        if (value.equalsIgnoreCase("wrap_content")) {
                            width = -1.0F;
                        } else if (!value.equalsIgnoreCase("match_parent")) {
                            width = 0.0F;
                        }
                    } else {
                        width = 0;
                    }
                }
                picture.setWidth(width);
            } else if (name.equalsIgnoreCase("height")) {
                /* wrap_content记为-1，match_parent保持-2，其他无法解析的值记为0 */
                float height = -2.0F;
                String value = null;
                try {
                    value = parser.getAttributeValue(i);
                    // Same mapping as width: "80" gives 80, "wrap_content" gives -1,
                    // "match_parent" keeps -2 and any other non-numeric text gives 0.
                    height = Float.valueOf(value);
                } catch (NumberFormatException e) {
                    if (value != null) {
                        if (value.equalsIgnoreCase("wrap_content")) {
                            height = -1.0F;
                        } else if (!value.equalsIgnoreCase("match_parent")) {
                            height = 0.0F;
                        }
                    } else {
                        height = 0;
                    }
                }
                picture.setHeight(height);
            } else if (name.equalsIgnoreCase("alignParentLeft")) {
                // The attribute value is the left margin, not a boolean. The margin is always
                // stored, but left alignment is switched on only when bit value 2 is absent from
                // the horizontal align-parent flags as they stand at this point in the loop.
                Transform transform = picture.getTransform();
                /* marginLeft取XML里面的参数 */
                transform.setMarginLeft(Float.valueOf(parser.getAttributeValue(i)));
                if ((transform.getHorizontalAlignParentFlags() & 2) != 2) {
                    picture.setAlignParentLeft(true);
                }
            } else if (name.equalsIgnoreCase("alignParentRight")) {
                /* marginRight也直接取XML里面的参数 */
                picture.getTransform().setMarginRight(Float.valueOf(parser.getAttributeValue(i)));
                // Unlike left, right alignment is set unconditionally after the margin is stored.
                picture.setAlignParentRight(true);
            } else if (name.equalsIgnoreCase("alignParentTop")) {
                Transform transform = picture.getTransform();
                /* marginTop取XML里面的参数 */
                transform.setMarginTop(Float.valueOf(parser.getAttributeValue(i)));
                // As with left, the value is the top margin, and top alignment is set only when
                // bit value 8 is absent from the vertical flags at this point in the loop.
                if ((transform.getVerticalAlignParentFlags() & 8) != 8) {
                    picture.setAlignParentTop(true);
                }
            } else if (name.equalsIgnoreCase("alignParentBottom")) {
                picture.getTransform().setMarginBottom(Float.valueOf(parser.getAttributeValue(i)));
                // Bottom alignment is set unconditionally, with the attribute value used as the
                // bottom margin.
                picture.setAlignParentBottom(true);
            }
        }
        if (picture != null) {
            // Unlike the picture-area parser, this one skips the subclass hook when no instance
            // was created.
            picture = onPictureParse(picture, parser);
        }

        /* 当图片区域解析完后，设置初始值，此时为当前资源下的初始值 */
        if (picture != null) {
            picture.makeBackup();
        }

        return picture;
    }

    /**
     * 解码图片
     */
    public Picture decode(Picture picture, AssetManager assetManager) {
        // Pure delegation: decoding is entirely the subclass's job.
        return onPictureDecode(picture, assetManager);
    }

    public byte[] getDecodingBuffer() {
        // Null when nothing was set or when the buffer has been collected.
        return decodingBuffer != null ? decodingBuffer.get() : null;
    }

    public void setDecodingBuffer(byte[] decodingBuffer) {
        // Replaces any earlier reference; the caller must hold the array strongly for it to stay
        // available.
        this.decodingBuffer = new WeakReference<>(decodingBuffer);
    }
}
