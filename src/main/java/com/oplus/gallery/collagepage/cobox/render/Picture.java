package com.oplus.gallery.collagepage.cobox.render;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.oplus.gallery.collagepage.cobox.dataset.PictureDrum;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.utils.GLog;

/**
 * The picture.
 */
public class Picture extends Renderable {

    /**
     * The picture id.
     */
    public String pictureId = null;

    /**
     * The picture source path.
     */
    public String source = null;

    /**
     * Is fill polygon.
     */
    public boolean fillPolygon = true;

    /**
     * The picture type.
     */
    public Type type = Type.UNDEFINE;

    /**
     * The picture drum.
     */
    public PictureDrum pictureDrum = null;

    /**
     * The paint used to draw the bitmap.
     */
    public Paint paint = null;

    /**
     * The backup transform.
     */
    public Transform backupTransform = null;

    /**
     * The clicked listener.
     */
    public OnClickedListener clickedListener = null;

    /**
     * The selected listener.
     */
    public OnSelectedListener selectedListener = null;

    /**
     * The hovered listener.
     */
    public OnHoveredListener hoveredListener = null;

    /**
     * The long pressed listener.
     */
    public OnLongPressedListener longPressedListener = null;

    /**
     * The construction method.
     */
    public Picture() {
        // setResourceBitmap writes into pictureDrum without a null check, so it relies on the drum
        // made here.
        this.pictureDrum = new PictureDrum();
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        // setColor takes ARGB, and the 0x77 alpha makes this fill partly transparent.
        this.paint.setColor(0x7700FF00);
    }

    @Override
    @SuppressLint("WrongCall")
    public boolean draw(Canvas canvas) {
        // This calls onDraw directly, which Lint reports as a wrong call; the suppression covers
        // that.
        return this.onDraw(canvas);
    }

    @Override
    public boolean drawOverlay(Canvas canvas) {
        return this.onDrawOverlay(canvas);
    }

    /**
     * Fire {@link Picture#clickedListener} clicked event.
     * @param positionX The clicked position x coordinate
     * @param positionY The clicked position y coordinate
     */
    public void fireOnClickedEvent(float positionX, float positionY) {
        // Each fire method does nothing while its listener is unset.
        if (this.clickedListener != null) {
            this.clickedListener.onClicked(this, positionX, positionY);
        }
    }

    /**
     * Fire {@link Picture#hoveredListener} hovered event.
     * @param positionX The hovered position x coordinate
     * @param positionY The hovered position y coordinate
     */
    public void fireOnHoveredEvent(float positionX, float positionY) {
        if (this.hoveredListener != null) {
            this.hoveredListener.onHovered(this, positionX, positionY);
        }
    }

    /**
     * Fire {@link Picture#hoveredListener} hovered leave event.
     * @param positionX The hovered leave position x coordinate
     * @param positionY The hovered leave position y coordinate
     */
    public void fireOnHoveredLeaveEvent(float positionX, float positionY) {
        if (this.hoveredListener != null) {
            // Leaving is reported through onHovered with a null picture, so OnHoveredListener
            // implementations must accept null.
            this.hoveredListener.onHovered(null, positionX, positionY);
        }
    }

    /**
     * Fire {@link Picture#longPressedListener} long pressed event.
     * @param positionX The long pressed position x coordinate
     * @param positionY The long pressed position y coordinate
     */
    public void fireOnLongPressedEvent(float positionX, float positionY) {
        if (this.longPressedListener != null) {
            this.longPressedListener.onLongPressed(this, positionX, positionY);
        }
    }

    /**
     * Fire {@link Picture#selectedListener} selected event.
     */
    public void fireOnSelectedEvent() {
        if (this.selectedListener != null) {
            this.selectedListener.onSelected(this);
        }
    }

    public float getHeight() {
        // Size is read from the transform each time; nothing is cached here.
        return this.getTransform().getHeight();
    }

    /**
     * @return the getID value
     */
    public final String getID() {
        return this.pictureId;
    }

    /**
     * @return the pictureDrum value
     */
    public PictureDrum getPictureDrum() {
        return this.pictureDrum;
    }

    /**
     * @return the getSrc value
     */
    public final String getSrc() {
        return this.source;
    }

    /**
     * @return the getType value
     */
    public final Type getType() {
        return this.type;
    }

    public float getWidth() {
        return this.getTransform().getWidth();
    }

    /**
     * Test whether the picture is fill with polygon.
     * @return true if fill the polygon, otherwise false
     */
    public final boolean isFillPolygon() {
        return this.fillPolygon;
    }

    /**
     * make backup for reset when the animation is stop.
     */
    public void makeBackup() {
        // A new Transform is made on every call, so the backup is a separate object from
        // getTransform(); reset() concatenates it back.
        this.backupTransform = new Transform();
        this.backupTransform.concat(this.getTransform());
    }

    /**
     * Processing of the picture content drawn.
     * @param canvas The canvas
     * @return true if successful, false otherwise.
     */
    @Override
    public boolean onDraw(Canvas canvas) {
        // This only prepares for rendering and always returns false.
        this.readyToRender();
        return false;
    }

    /**
     * Processing of the overlay content drawn.
     * @param canvas The canvas
     * @return true if successful, false otherwise.
     */
    @Override
    public boolean onDrawOverlay(Canvas canvas) {
        // save and restore keep any canvas state changed by the GLog calls from reaching later
        // drawing.
        canvas.save();

        Transform transform = this.getTransform();
        GLog.drawBlock(canvas, transform.mTranslate, 0x77FFFF00);
        // The label sits 30 to the right of and 30 below the translate box's top-left corner.
        GLog.drawText(canvas, transform.mTranslate.left + 30,
                transform.mTranslate.top + 30, "Picture", 30, Color.WHITE);

        GLog.drawBlock(canvas, transform.getAABBBox(), 0x7700FFFF);
        canvas.restore();
        return false;
    }

    @Override
    public void onOffscreenEnd() { }

    @Override
    public void onOffscreenStart() { }

    @Override
    public void recycle() {
        // The base class is recycled first, then the drum with its image.
        super.recycle();

        if (this.pictureDrum != null) {
            this.pictureDrum.recycle();
        }
    }

    public void reset() {
        // Without a prior makeBackup() this does nothing.
        if (this.backupTransform != null) {
            this.getTransform().concat(this.backupTransform);
        }
    }

    public void setAlignParentBottom(boolean align) {
        this.getTransform().setAlignParentBottom(align);
    }

    public void setAlignParentLeft(boolean align) {
        this.getTransform().setAlignParentLeft(align);
    }

    public void setAlignParentRight(boolean align) {
        this.getTransform().setAlignParentRight(align);
    }

    public void setAlignParentTop(boolean align) {
        this.getTransform().setAlignParentTop(align);
    }

    /**
     * @param alpha The alpha value
     */
    public final void setAlpha(int alpha) {
        this.getTransform().setAlpha(alpha);
    }

    /**
     * @param bottom The bottom value
     */
    public final void setBottom(float bottom) {
        this.getTransform().setBottom(bottom);
    }

    /**
     * @param depth The depth value
     */
    public final void setDepth(int depth) {
        this.getTransform().setDepth(depth);
    }

    /**
     * Set the picture fill with polygon or with rectangle.
     * @param fillPolygon the fill mode<br>
     *               {@code true} for fill with polygon, <br>
     *               {@code false} for fill with rectangle.
     */
    public final void setFillPolygon(boolean fillPolygon) {
        this.fillPolygon = fillPolygon;
    }

    public void setHeight(float height) {
        Transform transform = this.getTransform();
        // The top is pinned at 0, so any earlier top is replaced: setHeight(200) gives top 0 and
        // bottom 200.
        transform.setTop(0.0f);
        transform.setBottom(height);
    }

    /**
     * Set the picture id.
     * @param id The picture id value.
     */
    public final void setID(String id) {
        this.pictureId = id;
    }

    /**
     * @param left The left value
     */
    public final void setLeft(float left) {
        this.getTransform().setLeft(left);
    }

    /**
     * Set the clicked listener.
     * @param listener The listener.
     */
    public void setOnClickedListener(OnClickedListener listener) {
        this.clickedListener = listener;
    }

    /**
     * Set the hovered listener.
     * @param listener The listener.
     */
    public void setOnHoveredListener(OnHoveredListener listener) {
        this.hoveredListener = listener;
    }

    /**
     * Set the long pressed listener.
     * @param listener The listener.
     */
    public void setOnLongPressedListener(OnLongPressedListener listener) {
        this.longPressedListener = listener;
    }

    /**
     * Set the selected listener.
     * @param listener The listener.
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Set the Bottom value of the padding(in pixel unit).
     * @param paddingBottom The Bottom value of the padding
     */
    public final void setPaddingBottom(float paddingBottom) {
        this.getTransform().setPaddingBottom(paddingBottom);
    }

    /**
     * Set the Left value of the padding(in pixel unit).
     * @param paddingLeft The Left value of the padding
     */
    public final void setPaddingLeft(float paddingLeft) {
        this.getTransform().setPaddingLeft(paddingLeft);
    }

    /**
     * Set the Right value of the padding(in pixel unit).
     * @param paddingRight The Right value of the padding
     */
    public final void setPaddingRight(float paddingRight) {
        this.getTransform().setPaddingRight(paddingRight);
    }

    /**
     * Set the Top value of the padding(in pixel unit).
     * @param paddingTop The Top value of the padding
     */
    public final void setPaddingTop(float paddingTop) {
        this.getTransform().setPaddingTop(paddingTop);
    }

    /**
     * Set the resource bitmap of the picture.
     * @param bitmap The bitmap object.
     */
    public void setResourceBitmap(Bitmap bitmap) {
        // This replaces the drum's image directly; recycle() reaches it through
        // pictureDrum.recycle().
        this.pictureDrum.mImage = bitmap;
    }

    /**
     * @param right The right value
     */
    public final void setRight(float right) {
        this.getTransform().setRight(right);
    }

    /**
     * @param rotate The rotate value
     */
    public final void setRotate(float rotate) {
        this.getTransform().setRotate(rotate);
    }

    /**
     * Set the picture source path.
     * @param src The new picture source path value.
     */
    public final void setSrc(String src) {
        this.source = src;
    }

    /**
     * @param top The top value
     */
    public final void setTop(float top) {
        this.getTransform().setTop(top);
    }

    /**
     * Set the picture type.
     * @param type The new picture type value.
     */
    public final void setType(Type type) {
        this.type = type;
    }

    @Override
    public boolean updateTransform(long beginOffetInMS, long currentDurationInMS) {
        // Always false; this class has no animated transform of its own.
        return false;
    }

    public void setWidth(float width) {
        Transform transform = this.getTransform();
        // The left is pinned at 0, so any earlier left is replaced: setWidth(300) gives left 0 and
        // right 300.
        transform.setLeft(0.0f);
        transform.setRight(width);
    }

    /**
     * To string.
     * @return The string value.
     */
    @Override
    public String toString() {
        // The runtime class name goes into the format string, so subclasses print their own name.
        return String.format(this.getClass().getSimpleName()
                        + "(ID = %s, IsFillPolygon = %s, Transform = %s)",
                this.pictureId,
                Boolean.toString(this.fillPolygon),
                this.getTransform().toString());
    }

    /**
     * The clicked listener.
     */
    public interface OnClickedListener {

        /**
         * Called when the picture is clicked.
         * @param picture The clicked picture object
         * @param positionX The clicked position x coordinate
         * @param positionY The clicked position y coordinate
         */
        void onClicked(Picture picture, float positionX, float positionY);
    }

    /**
     * The selected listener.
     */
    public interface OnSelectedListener {

        /**
         * Called when the picture is selected.
         * @param picture The selected picture object
         */
        void onSelected(Picture picture);
    }

    /**
     * The hovered listener.
     */
    public interface OnHoveredListener {

        /**
         * Called when the picture is hovered.
         * @param picture The hovered picture object
         * @param positionX The hovered position x coordinate
         * @param positionY The hovered position y coordinate
         */
        void onHovered(Picture picture, float positionX, float positionY);
    }

    /**
     * The long pressed listener.
     */
    public interface OnLongPressedListener {

        /**
         * Called when the picture is long pressed.
         * @param picture The long pressed picture object
         * @param positionX The long pressed position x coordinate
         * @param positionY The long pressed position y coordinate
         */
        void onLongPressed(Picture picture, float positionX, float positionY);
    }

    /**
     * The wrap mode of the bitmap.
     */
    public enum WrapMode {

        // The none wrap mode
        None,

        // The clamp wrap mode
        Clamp,

        // The repeat wrap mode
        Repeat;
    }

    /**
     * The layer priorities(with the default order of layers described here)
     * corresponding to each modules in template.
     */
    public enum Type {

        // Background layer priority.
        BACKGROUND("Background", 0),

        // Masklayer priority.
        MASK("Mask", 1),

        // Foreground layer priority.
        FOREGROUND("Foreground", 2),

        // Frame layer priority.
        FRAME("Frame", 3),

        // Widget layer priority.
        WIDGET("Widget", 4),

        // HEADER layer priority.
        HEADER("Header", 5),

        // FOOTER layer priority.
        FOOTER("Footer", 6),

        // Vertical division layer priority.
        VERTICAL("Vertical", 7),

        // Horizontal division layer priority.
        HORIZONTAL("Horizontal", 8),

        // Undefined layer priority.
        UNDEFINE("Undefine", -1);

        /**
         * The name of the module.
         */
        private String mName = null;

        /**
         * The priority(layer index) of the module.
         */
        private int mPriority = 0;

        /**
         * Construct a new module by the name and priority.
         * @param name The name of the module
         * @param priority The priority or layer index of the module
         */
        Type(String name, int priority) {
            this.mName = name;
            this.mPriority = priority;
        }

        /**
         * @return the name value
         */
        public String getName() {
            return this.mName;
        }

        /**
         * @return the priority value
         */
        public int getPriority() {
            // Layer indexes run from BACKGROUND at 0 to HORIZONTAL at 8. UNDEFINE returns -1,
            // below every real layer, and is the type of a new Picture.
            return this.mPriority;
        }
    }
}
