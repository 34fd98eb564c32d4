package com.oplus.gallery.photoeditor.common.drawable;

import android.graphics.Path;
import android.graphics.PointF;

import org.jetbrains.annotations.Nullable;

/**
 * 可编辑Drawable接口
 */
public interface IEditableDrawable {

  /**
   * 绘图边框更新
   *
   * @param path       当前外边框Path
   * @param mapPoints  映射后点数据
   */
  void updateOuterRectPath(@Nullable Path path, @Nullable PointF[] mapPoints);

  /**
   * 更新操作按钮的坐标点
   *
   * @param rectCoordinate 外边框坐标
   * @param colorPoint     颜色按钮坐标
   * @param sizePoint      画笔粗细按钮坐标
   * @param boldPoint      字体粗细按钮坐标
   */
  void updateOpIconPointF(
      @Nullable PointF[] rectCoordinate,
      @Nullable PointF colorPoint,
      @Nullable PointF sizePoint,
      @Nullable PointF boldPoint
  );
}
