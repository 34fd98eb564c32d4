/*
 * Describes one collage layout: an id, a type, a size, a thumbnail and an ordered list of Picture
 * layers. Callers can filter the layers by Picture.Type, and the number of MASK layers is the
 * count of photo slots that the template and poster matching in the solution set compares against.
 */
package com.oplus.gallery.collagepage.cobox.dataset;

import android.graphics.drawable.Drawable;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.PictureArea;

import java.util.ArrayList;
import java.util.List;

public class CollageSolution {
    /**
     * The string label of each constant is read only by toString.
     */
    public enum Type {
        FREE("FreeCollage"),
        POSTER("PosterCollage"),
        TEMPLATE("TemplateCollage"),
        JOIN("JoinCollage"),
        UNDEFINE("Undefine");

        private String mValue = null;

        Type(String value) {
            mValue = value;
        }
    }

    public String id = null;
    /**
     * Layers keep insertion order; getPicture throws IndexOutOfBoundsException for an index
     * outside it.
     */
    public List<Picture> pictures = new ArrayList<>();
    public Type type = Type.UNDEFINE;
    public String thumbSrcPath = null;
    public Drawable thumbDrawable = null;
    public int width = 0;
    public int height = 0;

    public void addPicture(Picture picture) {
        pictures.add(picture);
    }

    /**
     * Removes the layers only; id, type, size and thumbnail stay.
     */
    public void clear() {
        pictures.clear();
    }

    public int getHeight() {
        return height;
    }

    public String getID() {
        return id;
    }

    public Picture getPicture(int i) {
        return pictures.get(i);
    }

    /**
     * Returns a new list holding just the layers that are PictureArea instances, in the same
     * order.
     */
    public List<PictureArea> getPictureAreas() {
        List<PictureArea> pis = new ArrayList<>();
        for (Picture p : pictures) {
            if (p instanceof PictureArea) {
                pis.add((PictureArea) p);
            }
        }
        return pis;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    public String getThumbSrcPath() {
        return thumbSrcPath;
    }

    public Type getType() {
        return type;
    }

    /**
     * Counts MASK layers. For example, three MASK layers and one BACKGROUND layer give 3. The MASK
     * branch always builds a list, so the null check never lowers the count.
     */
    public int getValidPhotoSize() {
        int size = 0;
        List<Picture> ps = getPictures(Picture.Type.MASK);
        if (ps != null) {
            size = ps.size();
        }
        return size;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Delegates to each layer's own reset in list order.
     */
    public void reset() {
        for (Picture p : pictures) {
            p.reset();
        }
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbDrawable = drawable;
    }

    public void setThumbSrcPath(String path) {
        thumbSrcPath = path;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setWidth(int w) {
        width = w;
    }

    @Override
    public String toString() {
        StringBuilder msg = new StringBuilder(LogTextBuilderUtils.newLogBuilder("Solution (\"").append(id).append("\")\n").toString());
        msg.append(" - Type = " + type.mValue + "\n");
        msg.append(" - Size = (" + width + ", " + height + ")\n");
        int i = 0;
        for (Picture p : pictures) {
            msg.append(LogTextBuilderUtils.newBuilderWithInt(" - Pictures[", i, "] = ").append(p.toString()).append("\n").toString());
            i++;
        }
        return msg.toString();
    }

    /**
     * UNDEFINE returns the live layer list itself, so edits to it change the solution. Each listed
     * concrete type returns a fresh list of the matching layers. A value that no case lists
     * returns null.
     */
    public List<Picture> getPictures(Picture.Type type) {
        List<Picture> list = null;
        switch (type) {
            case UNDEFINE:
                list = pictures;
                break;
            case BACKGROUND:
            case FOREGROUND:
            case FRAME:
            case MASK:
            case WIDGET:
            case HEADER:
            case FOOTER:
            case HORIZONTAL:
            case VERTICAL:
                list = new ArrayList<>();
                for (Picture p : pictures) {
                    if (p.getType() == type) {
                        list.add(p);
                    }
                }
                break;
            default:
                break;
        }
        return list;
    }
}
