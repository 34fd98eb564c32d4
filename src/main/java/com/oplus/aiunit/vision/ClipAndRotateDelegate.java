/*
 * Adapts a ClipSheet to the ImageClipAndRotate interface. Each clipAndRotate call packs its
 * texture, matrix, rect and pose into a TextureClipRotateTask and submits it through the sheet's
 * loader, with a callback built from the sheet's adapter, its watermark processor and the caller's
 * two-argument function.
 */
package com.oplus.aiunit.vision;

import android.graphics.RectF;

import com.oplus.gallery.foundation.opengl.transform.Matrix;
import com.oplus.gallery.foundation.opengl.transform.Pose;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.rotateclip.ClipSheet;
import com.oplus.gallery.pictureeditorpage.app.rotateclip.ImageClipAndRotate;
import com.oplus.gallery.pictureeditorpage.app.rotateclip.processor.TextureClipRotateTask;
import com.oplus.gallery.pictureeditorpage.app.watermark.AddWatermarkDecoratorCallback;

import kotlin.jvm.functions.Function2;

public final class ClipAndRotateDelegate implements ImageClipAndRotate {
	public final ClipSheet clipSheet;

	public ClipAndRotateDelegate(ClipSheet clipSheet) {
		this.clipSheet = clipSheet;
	}

	@Override // com.oplus.gallery.pictureeditorpage.app.rotateclip.ImageClipAndRotate
	public final boolean clipAndRotate(Texture texture, Matrix matrix, RectF rectF, Pose pose, Function2 function2) {
		ClipSheet clipSheet = this.clipSheet;
		// Throws a NullPointerException here if no sheet was supplied.
		clipSheet.getClass();
		TextureClipRotateTask textureClipRotateTask = new TextureClipRotateTask(texture, matrix, rectF, pose);
		clipSheet.mLoader.submitGLTask(textureClipRotateTask, new AddWatermarkDecoratorCallback(clipSheet.mAdapter, clipSheet.mWatermarkProcessor, new Function2Adapter(function2, 1)));
		// The result is constant, so it says nothing about how the submitted task turns out.
		return true;
	}
}
