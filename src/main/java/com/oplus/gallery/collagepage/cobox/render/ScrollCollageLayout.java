/*
 * Lays out a vertically stacked collage of header pictures, picture areas and footer pictures, and
 * lets the user scroll it with an AnimScroller driven by a GestureDetector. addRenderable sorts
 * children into lists, and layoutSelf stacks them top to bottom, fits the scale, clamps the scroll
 * offset and snaps back to the bounds. On each frame, onDraw reads the scroller's current offset,
 * moves the translate rectangle there and draws the children through its matrix. Both X bounds are
 * 0, and the Y range runs from getMinScrollerY up to 0. setCoBox must run first, because it
 * creates the scroller and gesture detector that every other path uses.
 */
package com.oplus.gallery.collagepage.cobox.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.collagepage.R;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.standard_lib.ui.view.anim.AnimScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动拼图布局
 */
public class ScrollCollageLayout extends CollageLayout implements GestureDetector.OnGestureListener {
    /**
     * onFling rejects flings whose vertical speed is below this, in the pixels per second that
     * GestureDetector reports, which leaves the release snap-back in place.
     */
    private static final int MIN_VELOCITY = 1000;

    private static final int FLING_RESISTANCE = 50;

    /**
     * onScroll divides a drag by this while the offset is outside its bounds, so overscroll moves
     * at most a third of the finger distance.
     */
    private static final float OVERSCROLL_RESISTANCE = 3.0f;

    /**
     * Filled by addRenderable with pictures of type HEADER; layoutSelf stacks them first, starting
     * at y = 0.
     */
    public List<Picture> mHeaderPictures = null;

    public List<Picture> mFooterPictures = null;

    /**
     * Pictures of any other type. layoutSelf does not stack them; it places them by their
     * align-parent flags against the layout width and the total stacked height.
     */
    public List<Picture> mContentPictures = null;

    /**
     * Areas stacked between the headers and footers. Each one is laid out by its own layout()
     * call, and any true result makes layoutSelf redo the scale fit and the scroll clamp.
     */
    public List<PictureArea> mPictureAreas = null;

    /**
     * Holds the scroll offset that onDraw adds to the layouted origin. It is created in setCoBox,
     * so it is null before that call.
     */
    public AnimScroller mScroller = null;

    /**
     * True while a fling started in onFling runs, and snapbackToBoundary does nothing while it is
     * set. onDown and forceSnapbackToBoundary clear it.
     */
    public boolean mFling = false;

    /**
     * The stay* setters keep the center flag and the scroll flag of each axis exclusive: turning
     * one on turns its partner off. When a center flag is set, onDraw replaces the scrolled
     * position with a computed one.
     */
    public boolean mStayCenterVertical = false;

    public boolean mStayCenterHorizontal = false;

    /**
     * When true, onDraw pins the top to the layouted origin and ignores the scroller's Y.
     * calculateRect sets it when the scaled content fits the canvas height.
     */
    public boolean mScrollY = false;

    public boolean mScrollX = false;

    /**
     * Created in setCoBox with this layout as its listener. onTouchEvent feeds it every event, and
     * it calls back into onDown, onScroll and onFling here.
     */
    public GestureDetector mGestureDetector = null;

    /**
     * 画幅裁剪区域
     */
    public RectF mClipRect = new RectF();

    /**
     * 变化后的边界
     */
    public RectF mTransformedBounds = new RectF();

    /**
     * Written only by setZoomCanvasPivotPoint.
     */
    public PointF mZoomCanvasPivotPoint = new PointF();

    /**
     * 构造方法
     */
    public ScrollCollageLayout() {
        this.mHeaderPictures = new ArrayList<>();
        this.mFooterPictures = new ArrayList<>();
        this.mContentPictures = new ArrayList<>();
        this.mPictureAreas = new ArrayList<>();
    }

    /**
     * 设置标识
     *
     * @param value 标识
     */
    public final void stayCenterInVertical(boolean value) {
        // Turning centering on disables Y pinning; turning it off leaves mScrollY as it was.
        this.mStayCenterVertical = value;
        if (value) {
            this.mScrollY = false;
        }
    }

    /**
     * 设置标识
     *
     * @param value 标识
     */
    public final void stayCenterInHorizontal(boolean value) {
        this.mStayCenterHorizontal = value;
        if (value) {
            this.mScrollX = false;
        }
    }

    /**
     * 设置标识
     *
     * @param value 标识
     */
    public final void stayStartInVertial(boolean value) {
        // Sets mScrollY, which pins the vertical draw position to the layouted top; turning it on
        // also clears vertical centering.
        this.mScrollY = value;
        if (value) {
            this.mStayCenterVertical = false;
        }
    }

    /**
     * 设置标识
     *
     * @param value 标识
     */
    public final void stayStartInHorizontal(boolean value) {
        this.mScrollX = value;
        if (value) {
            this.mStayCenterHorizontal = false;
        }
    }

    @Override
    public void addRenderable(Renderable target) {
        super.addRenderable(target);
        // PictureArea is tested before Picture, so a target that matches both goes only to
        // mPictureAreas. A renderable of neither kind is kept only by the parent.
        if (target instanceof PictureArea) {
            PictureArea pictureArea = (PictureArea) target;
            mPictureAreas.add(pictureArea);
        } else if (target instanceof Picture) {
            Picture picture = (Picture) target;
            Picture.Type type = picture.getType();
            // Any type other than HEADER or FOOTER lands in mContentPictures.
            switch (type) {
                case HEADER:
                    mHeaderPictures.add(picture);
                    break;
                case FOOTER:
                    mFooterPictures.add(picture);
                    break;
                default:
                    mContentPictures.add(picture);
                    break;
            }
        }
    }

    @Override
    public boolean needShowZoomButton() {
        return true;
    }

    /**
     * 最小的Y坐标
     *
     * @return Y坐标
     */
    public float getMinScrollerY() {
        // The result is canvas height minus scaled content height, because startY and the maximum
        // are both 0. Example: canvas 2000 with height 6000 at scale 0.5 gives −1000, so Y scrolls
        // from −1000 to 0. Content shorter than the canvas gives a minimum above the maximum:
        // height 3000 at scale 0.5 gives 500.
        float scale = getTransform().mScale;
        float canvasHeight = getEnvironment().getCanvasHeight();
        float height = getSolution().getHeight();
        float startY = 0.0f * canvasHeight;
        float endY = startY + (height * scale) - canvasHeight;
        return getMaxScrollerY() - endY;
    }

    /**
     * 最大的X坐标
     *
     * @return X坐标
     */
    public float getMaxScrollerX() {
        // The X range is [0, 0]; checkHorizontalBoundary, the clamps in layoutSelf and onFling all
        // compare against these values.
        return 0.0f;
    }

    /**
     * 最小的X坐标
     *
     * @return X坐标
     */
    public float getMinScrollerX() {
        return 0.0f;
    }

    /**
     * 最大的Y坐标
     *
     * @return Y坐标
     */
    public float getMaxScrollerY() {
        return 0.0f;
    }

    /**
     * While the scroller runs, the offset is moved toward 0 by the current mScaleModeProgress
     * before the parent computes the scale progress. When the scroller is not running, the method
     * only delegates.
     */
    @Override
    public float calculateScaleModeProgress(float scaleProgress, float controlScale, float rectWidth,
            float rectHeight, float widthScale) {
        // 恢复到初始状态，重置X，Y轴位置
        if (isAnimating()) {
            // 放弃画布滚动
            float curX = mScroller.getCurrX();
            float curY = mScroller.getCurrY();

            // 释放 X轴
            float dstX = 0f;
            float distX = 0f;

            // This is a linear step toward 0: curX 100 with progress 0.25 gives dstX 75 and distX
            // −25.
            dstX = curX + (dstX - curX) * mScaleModeProgress;
            distX = dstX - curX;

            // 释放 Y
            float dstY = 0f;
            float distY = 0f;

            // Y uses LogTextBuilderUtils.scaledDelta instead of the inline formula that X uses.
            dstY = (float) LogTextBuilderUtils.scaledDelta(dstY, curY, mScaleModeProgress, curY);
            distY = dstY - curY;

            // 释放画布
            mScroller.startScroll(curX, curY, distX, distY, 0);

            // 停止释放
            mScroller.abortAnimation();
        }
        return super.calculateScaleModeProgress(scaleProgress, controlScale, rectWidth, rectHeight, widthScale);
    }

    public final float getCurrentScrollPositionX() {
        return mScroller.getCurrX();
    }

    public final float getCurrentScrollPositionY() {
        return mScroller.getCurrY();
    }

    public final float getLayoutLeftBoundary() {
        return getMinScrollerX();
    }

    public final float getLayoutRightBoundary() {
        return getMaxScrollerX();
    }

    public final float getLayoutBottomBoundary() {
        return getMaxScrollerY();
    }

    public final float getLayoutTopBoundary() {
        return getMinScrollerY();
    }

    /**
     * X轴方向的边界
     *
     * @return float
     */
    public float checkHorizontalBoundary() {
        // The check reads the AABB box refreshed by the last onDraw, not the scroller, so it
        // reflects the position as drawn. It returns the offset that would bring the left edge
        // back into [left, right].
        float curXLeft = getTransform().mAABBBox.getMinX();
        float left = getLayoutLeftBoundary();
        float right = getLayoutRightBoundary();

        // With both bounds at 0, a left edge at −40 returns 40 and a left edge at 25 returns −25.
        if (curXLeft < left) {
            return left - curXLeft;
        }
        if (curXLeft > right) {
            return right - curXLeft;
        } else {
            return 0;
        }
    }

    /**
     * Y轴方向的边界
     *
     * @return float
     */
    public float checkVerticalBoundary() {
        float curY = mScroller.getCurrY();
        float bottom = getLayoutBottomBoundary();
        float top = getLayoutTopBoundary();
        // Returns the signed distance back into [top, bottom]. Example: top −1000 and curY −1200
        // give 200, while curY 150 gives −150. If top is above bottom, the check against bottom
        // runs first and wins.
        if (curY > bottom) {
            return bottom - curY;
        } else if (curY < top) {
            return top - curY;
        }
        return 0;
    }

    /**
     * 禁用速度判定并释放
     */
    public void forceSnapbackToBoundary() {
        // Clears the fling flag so the snap-back runs even during a fling. layoutSelf calls this
        // after every full layout.
        mFling = false;
        snapbackToBoundary();
    }

    @Override
    public void setCoBox(CoBox box) {
        // Everything below needs the box's context and environment. Each call recreates
        // mGestureDetector and mScroller and resets the clip to the canvas size.
        super.setCoBox(box);
        mGestureDetector = new GestureDetector(getCoBox().getContext(), this);
        getGestureRecognizer().unregisterGestureLister(this);
        mScroller = new AnimScroller(getCoBox().getContext());
        mClipRect.set(0.0f, 0.0f, (float) box.mEnvironment.getCanvasWidth(),
                (float) box.mEnvironment.getCanvasHeight());
    }

    @Override
    public void onOffscreenStart() {
        super.onOffscreenStart();
        // An empty clip rectangle turns off clipping in onDraw and onDrawOverlay while rendering
        // offscreen.
        mClipRect.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public void onOffscreenEnd() {
        super.onOffscreenEnd();
        CoBox coBox = getCoBox();
        // The canvas-sized clip is restored only when a box is attached; otherwise the clip stays
        // empty.
        if (coBox != null) {
            mClipRect.set(0.0f, 0.0f, (float) coBox.mEnvironment.getCanvasWidth(),
                    (float) coBox.mEnvironment.getCanvasHeight());
        }
    }

    @Override
    public void onResetReadyToRender() {
        notReadyToRender();
    }

    @Override
    public boolean layoutSelf() {
        // On the first layout, or when an area reports a change, the method refits the scale,
        // clamps the scroll offset and snaps back. It returns false only when none of that was
        // needed.
        boolean firstLayout = !isLayouted();
        float selfWidth = getTransform().getWidth();

        // 头部放置在顶部
        int size = mHeaderPictures.size();
        float desHeight = 0;
        // Each header's top is the sum of the heights before it; for example, headers 200 and 100
        // tall sit at y 0 and y 200.
        for (int i = 0; i < size; i++) {
            Picture renderable = mHeaderPictures.get(i);
            float h = renderable.getTransform().getHeight();

            renderable.getTransform().mTranslate.offsetTo(0, desHeight);
            desHeight += h;
        }

        // 布局图片集，并设置位置信息
        boolean resolved = false;
        size = mPictureAreas.size();
        for (int i = 0; i < size; i++) {
            PictureArea renderable = mPictureAreas.get(i);
            Transform transform = renderable.getTransform();
            transform.mTranslate.offsetTo(0, desHeight);

            // The plain | keeps earlier true results, so any area whose layout() returns true
            // marks the pass resolved.
            resolved = resolved | renderable.layout();
            desHeight += renderable.getHeight();
        }

        // 尾部随着图片区域的高度更新，依次排列
        size = mFooterPictures.size();
        for (int i = 0; i < size; i++) {
            Picture renderable = mFooterPictures.get(i);
            float h = renderable.getTransform().getHeight();
            renderable.getTransform().mTranslate.offsetTo(0, desHeight);
            desHeight += h;
        }

        // 重设大小并重新计算
        getTransform().mTranslate.bottom = getTransform().mTranslate.top + desHeight;
        getSolution().setHeight((int) desHeight);

        size = mContentPictures.size();
        for (int i = 0; i < size; i++) {
            Picture renderable = mContentPictures.get(i);
            Transform transform = renderable.getTransform();
            int alignParentFlags = transform.getAlignParentFlags();
            // Flags of 0 leave the picture where it is. Bit 2 is checked before bit 1 and bit 8
            // before bit 4, so right and bottom alignment win when both sides are set.
            if (alignParentFlags != 0) {
                // 2: 右对齐, 1: 左对齐
                if ((alignParentFlags & 2) == 2) {
                    float marginRight = transform.getMarginRight();
                    float w = transform.getWidth();
                    float desR = selfWidth - marginRight;
                    float desL = desR - w;
                    transform.setLeft(desL);
                    transform.setRight(desR);
                } else if ((alignParentFlags & 1) == 1) {
                    float marginLeft = transform.getMarginLeft();
                    float w = transform.getWidth();
                    float desL = marginLeft;
                    float desR = desL + w;
                    transform.setLeft(desL);
                    transform.setRight(desR);
                }

                // 8: 底部对齐, 4: 顶部对齐
                if ((alignParentFlags & 8) == 8) {
                    float marginBottom = transform.getMarginBottom();
                    float h = transform.getHeight();
                    float desB = desHeight - marginBottom;
                    float desT = desB - h;
                    transform.setTop(desT);
                    transform.setBottom(desB);
                } else if ((alignParentFlags & 4) == 4) {
                    float marginTop = transform.getMarginTop();
                    float h = transform.getHeight();
                    float desT = marginTop;
                    float desB = desT + h;
                    transform.setTop(desT);
                    transform.setBottom(desB);
                }
            }
        }

        // 本身已完成
        if (!firstLayout & !resolved) {
            return false;
        }

        // 首次布局， 进行画布缩放适配
        float minValue = 0;
        CoBox coBox = getCoBox();
        if (coBox != null) {
            // 画幅大小
            mClipRect.set(0.0f, 0.0f, (float) coBox.mEnvironment.getCanvasWidth(),
                    (float) coBox.mEnvironment.getCanvasHeight());
            if (coBox.getContext() != null) {
                // minValue stays 0 when there is no box or context; otherwise the minimum image
                // width dimension is passed to calculateScale.
                minValue = coBox.getContext().getResources().
                        getDimensionPixelSize(R.dimen.collage_view_image_width_min);
            }
        }
        Transform transform = getTransform();
        Environment environment = getEnvironment();
        // The scale must be settled before the bounds are read, because getMinScrollerY multiplies
        // by it.
        calculateScale(transform, environment, 0, 0, minValue);

        float left = getMinScrollerX();
        float right = getMaxScrollerX();
        float top = getMinScrollerY();
        float bottom = getMaxScrollerY();

        // 调整画布
        float curX = mScroller.getCurrX();
        float curY = mScroller.getCurrY();

        // 释放 X
        float dstX = curX;
        float distX = 0f;

        // Clamps the current offset into the new bounds. Both ifs run in order, so with X bounds
        // [0, 0] any curX ends at 0.
        if (dstX < left) {
            dstX = left;
            distX = dstX - curX;
        }
        if (dstX > right) {
            dstX = right;
            distX = dstX - curX;
        }

        // 释放 Y
        float dstY = curY;
        float distY = 0f;

        // Example: top −1000, bottom 0 and curY 50 give dstY 0 and distY −50. When top is above 0,
        // the second check still lands dstY on 0.
        if (dstY < top) {
            dstY = top;
            distY = dstY - curY;
        }
        if (dstY > bottom) {
            dstY = bottom;
            distY = dstY - curY;
        }

        // 释放画布
        if (distX != 0.0f || distY != 0.0f) {
            mScroller.startScroll(curX, curY, distX, distY, 0);

            // 停止释放
            mScroller.abortAnimation();
        }

        calculateRect(transform, environment, 0, 0);

        // Records the final transform in the layouted transform, which onDraw reads as its anchor.
        getLayoutedTransform().concat(transform);
        // 布局之后进行分配工作
        super.requestLayout();
        setLayoutedFlag(true);

        // 解除约束
        forceSnapbackToBoundary();
        return true;
    }

    /**
     * 计算矩阵
     *
     * @param transform   变换矩阵
     * @param environment 上下文环境
     * @param offsetX     X轴偏移
     * @param offsetY     Y轴偏移
     */
    @Override
    public void calculateRect(Transform transform, Environment environment, float offsetX, float offsetY) {
        // Places the translate rectangle and decides whether Y is pinned. The horizontal position
        // comes from VisionLogHelper.solveLinear, width and height stay unscaled, and top is
        // always 0. offsetX and offsetY are fractions of the canvas removed from the available
        // size.
        float selfWidth = transform.getWidth();
        float selfHeight = transform.getHeight();
        float canvasWidth = environment.mCanvasSize.mCurrent.getWidth();
        float canvasHeight = environment.mCanvasSize.mCurrent.getHeight();

        float desLeft;
        float desRight;
        RectF rect = transform.mTranslate;
        float scale = transform.mScale;

        // 适应画布,并居中 (L+r)/2 = canvasWidth/2
        desLeft = canvasWidth * 0 + VisionLogHelper.
                solveLinear(selfWidth, scale, canvasWidth - offsetX * canvasWidth, 2);
        desRight = desLeft + selfWidth;
        rect.left = desLeft;
        rect.right = desRight;

        // 内容高度小于可用画布高度时，固定在顶部
        if (canvasHeight - offsetY * canvasHeight > scale * selfHeight) {
            float desTop;
            float desBottom;
            // 从顶部开始
            desTop = canvasHeight * 0;
            desBottom = desTop + selfHeight;
            rect.top = desTop;
            rect.bottom = desBottom;

            // 0,0作为锚点
            stayStartInVertial(true);
        } else {
            // 超出画布时允许纵向滚动
            float desTop;
            float desBottom;
            // 从顶部开始
            desTop = canvasHeight * 0;
            desBottom = desTop + selfHeight;
            rect.top = desTop;
            rect.bottom = desBottom;
            // Both vertical flags are cleared, so onDraw uses the scrolled top.
            stayCenterInVertical(false);
            stayStartInVertial(false);
        }
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        Transform transform = getTransform();

        // 设定锚点
        RectF rect = getLayoutedTransform().mTranslate;
        float left = rect.left;
        float top = rect.top;

        // 画布更新, 并通知进行刷新
        if (mScroller.computeScrollOffset()) {
            invaliate();
        }
        float scrollx = this.getCurrentScrollPositionX();
        float scrolly = this.getCurrentScrollPositionY();

        // 计算滚动
        left = left + scrollx;
        top = top + scrolly;

        // 自动居中计算
        if (mStayCenterHorizontal) {
            float canvasWidth = getCoBox().getEnvironment().getCanvasWidth();
            // 适应居中 (L+r)/2 = canvasWidth/2
            float desLeft = VisionLogHelper
                    .solveLinear(transform.mTranslate.width(), transform.mScale, canvasWidth, 2);
            left = desLeft;
        }
        if (mStayCenterVertical) {
            float canvasHeight = getCoBox().getEnvironment().getCanvasHeight();
            float desTop = VisionLogHelper
                    .solveLinear(transform.mTranslate.height(), transform.mScale, canvasHeight, 2);
            top = desTop;
        }

        // 锚点固定
        if (!mScrollX) {
            left = (float) left;
        } else {
            left = (float) (rect.left);
        }
        if (!mScrollY) {
            top = top;
        } else {
            top = rect.top;
        }
        // 锚点固定
        transform.mTranslate.offsetTo(left, top);

        // 画幅裁剪
        if (!mClipRect.isEmpty()) {
            canvas.clipRect(mClipRect);
        }

        // 直接绘制
        canvas.save();
        // 调试绘制
        this.drawDebug(canvas);

        // 应用变换矩阵
        canvas.concat(transform.computeTransformMatrix());
        // 设定变换矩阵
        canvas.getMatrix(transform.mRenderMatrix);
        // 计算AABB形态
        transform.updateAABBBox();

        boolean renderResolved = false;
        // Every child draws, and the result is true if any child returns true.
        for (Renderable child : getChildren()) {
            boolean resolved = child.draw(canvas);
            renderResolved |= resolved;
        }
        canvas.restore();

        // 计算变换后的边界
        Matrix matrix = transform.computeTransformMatrix();
        RectF translate = transform.mTranslate;
        RectF dst = this.mTransformedBounds;
        RectF src = new RectF(translate);
        // The source height is divided by scale before mapping, so a translate height of 1500 at
        // scale 0.5 maps a 3000-tall source into mTransformedBounds.
        src.bottom = src.top + (translate.height() / getTransform().mScale);

        matrix.mapRect(dst, src);

        return renderResolved;
    }

    /**
     * Runs the same clip, matrix and AABB steps as onDraw and calls drawOverlay on each child. It
     * does not move the translate rectangle or update mTransformedBounds, so it reuses the
     * position set by the last onDraw.
     */
    @Override
    public boolean onDrawOverlay(Canvas canvas) {
        Transform transform = getTransform();

        // 画布更新, 并通知进行刷新
        if (mScroller.computeScrollOffset()) {
            invaliate();
        }

        // 画幅裁剪
        if (!mClipRect.isEmpty()) {
            canvas.clipRect(mClipRect);
        }

        // 直接绘制
        canvas.save();
        // 调试绘制
        this.drawDebug(canvas);

        // 应用变换矩阵
        canvas.concat(transform.computeTransformMatrix());
        // 设定变换矩阵
        canvas.getMatrix(transform.mRenderMatrix);
        // 计算AABB形态
        transform.updateAABBBox();

        boolean renderResolved = false;
        for (Renderable child : getChildren()) {
            boolean resolved = child.drawOverlay(canvas);
            renderResolved |= resolved;
        }
        canvas.restore();
        return renderResolved;
    }

    /**
     * 依据X坐标调整
     *
     * @param x 位移
     * @return float
     */
    public float onScrollXChanged(float x) {
        return x;
    }

    /**
     * 依据Y坐标调整
     *
     * @param y 位移
     * @return float
     */
    public float onScrollYChanged(float y) {
        return y;
    }

    /**
     * 停止动画转化回弹
     */
    public void snapbackToBoundary() {
        // Skipped during a fling, which was given the scroll bounds when it started.
        if (mFling) {
            return;
        }
        float distY = checkVerticalBoundary();
        float distX = checkHorizontalBoundary();
        // 回弹到边界
        float curX = mScroller.getCurrX();
        float curY = mScroller.getCurrY();
        // 停止动画类型
        mScroller.forceFinished(true);
        // 开启动画
        mScroller.startScroll(curX, curY, distX, distY);
        invaliate();
    }

    /**
     * 滚动到指定位置
     *
     * @param desX 目标X
     * @param desY 目标Y
     */
    public final void scrollTo(float desX, float desY) {
        // The distance is target minus current: moving from curY −200 to desY −500 scrolls by
        // −300.
        float curX = mScroller.getCurrX();
        float curY = mScroller.getCurrY();
        mScroller.forceFinished(true);
        // 开启动画
        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), desX - curX, desY - curY);
        invaliate();
    }

    /**
     * 按位移滚动
     *
     * @param dx X位移
     * @param dy Y位移
     */
    public final void scrollBy(float dx, float dy) {
        // A zero move is ignored, so it does not abort a running animation.
        if (dx != 0 || dy != 0) {
            // 停止动画类型
            mScroller.abortAnimation();
            // 开启动画
            mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), dx, dy);
            invaliate();
        }
    }

    /**
     * Applies a drag without overscroll: a move that would cross a Y bound is dropped entirely, X
     * included. Example: top −1000, curY −990 and distanceY 20 give −1010, so the move is ignored.
     */
    public final void performScroll(float distanceX, float distanceY) {
        float dstY = (float) (mScroller.getCurrY() - distanceY);
        if (distanceY > 0) {
            // 超出上边界则忽略
            if (dstY < getMinScrollerY()) {
                return;
            }
        } else if (distanceY < 0) {
            if (dstY > getMaxScrollerY()) {
                return;
            }
        }
        // 释放画布
        mScroller.abortAnimation();
        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), -distanceX, -distanceY);
        // 刷新
        invaliate();
    }

    public PointF unprojectToOrginal(float x, float y) {
        return getTransform().unprojectToOrginal(x, y);
    }

    /**
     * 设置锚点
     *
     * @param x X长度
     * @param y Y长度
     */
    public void setZoomCanvasPivotPoint(float x, float y) {
        mZoomCanvasPivotPoint.x = x;
        mZoomCanvasPivotPoint.y = y;
    }

    @SuppressWarnings("CheckStyle")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // onUp runs before the gesture detector sees the same UP, so the snap-back starts before
        // any fling reported for that event. Both the detector and the gesture recognizer receive
        // every event, and the result is true if either one consumed it.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(e);
                break;
            default:
                break;
        }
        checkGesturer();
        // 刷新
        invaliate();
        // 滚动手势检测
        boolean scrollConsumed = mGestureDetector.onTouchEvent(e);
        // 同时调度给之前的手势监听
        return this.getGestureRecognizer().onTouchEvent(e) | scrollConsumed;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops any fling or snap-back and issues a zero-length scroll at the current
        // offset.
        mFling = false;
        mScroller.forceFinished(true);
        // 刷新滑动位置
        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), 0, 0, 0);
        // 刷新
        invaliate();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float desY = distanceY;
        float overDeltaY = checkVerticalBoundary();
        if (overDeltaY != 0) {
            // While out of bounds, the drag is divided by 3 and damped by its share of the canvas
            // height: distanceY 60 on a 2000 canvas gives 20 × 0.97 = 19.4.
            overDeltaY = Math.abs(distanceY) / getCoBox().getEnvironment().getCanvasHeight();
            desY = (distanceY / OVERSCROLL_RESISTANCE) * (1.0f - overDeltaY);
        }
        // 需及时终止
        mScroller.abortAnimation();
        // Distances are negated because GestureDetector reports the previous position minus the
        // current one, so the offset follows the finger.
        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), -distanceX, -desY);
        invaliate();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only vertical speed is checked, so a slow vertical fling returns false even with high
        // horizontal speed.
        if (Math.abs(velocityY) < MIN_VELOCITY) {
            return false;
        }
        float left = getMinScrollerX();
        float right = getMaxScrollerX();
        float bottom = getMaxScrollerY();
        float top = getMinScrollerY();
        mScroller.fling(mScroller.getCurrX(), mScroller.getCurrY(), velocityX,
                velocityY, left, right, top, bottom);
        // Set after the fling starts, so later snap-backs are suppressed until onDown or
        // forceSnapbackToBoundary clears the flag.
        mFling = true;
        invaliate();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        invaliate();
        return true;
    }

    /**
     * 抬起手回调
     *
     * @param event 触碰事件
     * @return 是否消耗
     */
    @Override
    public boolean onUp(MotionEvent event) {
        // 释放
        snapbackToBoundary();
        // Always reports the release as consumed, whether or not the snap-back moved anything.
        return true;
    }
}
