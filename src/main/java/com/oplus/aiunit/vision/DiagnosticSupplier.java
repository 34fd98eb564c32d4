/*
 * Defers work until this Function0 is invoked, choosing by type among five log-message builders,
 * one image decode and one manual mosaic effect. The three Object fields carry each case's
 * arguments and are cast only inside invoke, so a mismatched argument shows up as
 * ClassCastException on invoke rather than at construction. Because the log strings are built
 * lazily, the concatenation costs nothing unless the supplier is invoked.
 */
package com.oplus.aiunit.vision;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset;
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;
import com.oplus.gallery.framework.editingability.pipeline.FrameLayerSource;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicEntry;
import com.oplus.gallery.standard_lib.codec.IImageDecoder;

import java.util.Arrays;
import java.util.List;

public final class DiagnosticSupplier implements kotlin.jvm.functions.Function0 {
    public final int type;
    public final Object secondArg;
    public final Object firstArg;
    public final Object thirdArg;

    public DiagnosticSupplier(Object obj, Object obj2, Object obj3, int i) {
        this.type = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                String remoteXmlName = (String) this.firstArg;
                String defaultXmlName = (String) this.secondArg;
                String currentVersionKey = (String) this.thirdArg;
                return "AbsAllowListParser, remoteXmlName=" + remoteXmlName + ", defaultXmlName=" + defaultXmlName + ", currentVersionKey=" + currentVersionKey;
            case 1:
                // Type 1 returns whatever the decoder returns for the path in firstArg and the
                // options in thirdArg; the decoder itself sits in secondArg.
                return ((IImageDecoder) this.secondArg).decode((String) this.firstArg, (BitmapFactory.Options) this.thirdArg);
            case 2:
                List updateFaceInfoList = (List) this.firstArg;
                List deletePersonIdList = (List) this.secondArg;
                List insertFaceInfoList = (List) this.thirdArg;
                // All three lists must be non-null because size() is called on each; lists of
                // sizes 2, 0 and 5 give "updateData, updateFaceInfoList size:2,deletePersonIdList
                // size:0,insertFaceInfoList size:5".
                return "updateData, updateFaceInfoList size:" + updateFaceInfoList.size() + ",deletePersonIdList size:" + deletePersonIdList.size() + ",insertFaceInfoList size:" + insertFaceInfoList.size();
            case 3:
                FrameLayerSource layerSource = (FrameLayerSource) this.firstArg;
                StringBuilder sb = new StringBuilder("[prepareLayerPipeline] layerSource:");
                sb.append(layerSource);
                sb.append(" resolution:");
                sb.append((AvResolution) this.secondArg);
                sb.append(", hdrFrameType:");
                // The HDR frame type is printed through name(), so it must be non-null, while the
                // layer source and resolution go through StringBuilder.append and print "null"
                // when absent.
                sb.append(((IAvSink.HdrFrameType) this.thirdArg).name());
                return sb.toString();
            case 4:
                IAvAsset.AvAssetType avAssetType = (IAvAsset.AvAssetType) this.firstArg;
                StringBuilder sb2 = new StringBuilder("[getInputSourceFrame] assetType:");
                sb2.append(avAssetType);
                sb2.append(", presentResolution:");
                sb2.append((AvResolution) this.secondArg);
                sb2.append(", hdrFrameType = ");
                sb2.append(((IAvSink.HdrFrameType) this.thirdArg).name());
                return sb2.toString();
            case 5:
                int[] outputSource = (int[]) this.firstArg;
                int[] outputSizes = (int[]) this.secondArg;
                ColorSpace[] outputColorSpace = (ColorSpace[]) this.thirdArg;
                // Arrays.toString renders each array in brackets, so outputSource {4, 3} and
                // outputSizes {2, 1} give "outputSource(w*h):[4, 3] * [2, 1]", and a null array
                // prints as "null".
                StringBuilder sb3 = new StringBuilder("[doRenderEffect] outputSource(w*h):");
                sb3.append(Arrays.toString(outputSource));
                sb3.append(" * ");
                sb3.append(Arrays.toString(outputSizes));
                sb3.append(", outputColorSpace:");
                sb3.append(Arrays.toString(outputColorSpace));
                return sb3.toString();
            default:
                MosaicSheet mosaicSheet = (MosaicSheet) this.firstArg;
                // Any type outside 0 to 5 lands here and applies the manual mosaic effect with the
                // sheet's processor, texture, texture stack and strategy plus the given entry and
                // brush state, then returns null.
                mosaicSheet.mProcessor.doEffectByManual(mosaicSheet.mTexture, (MosaicEntry) this.secondArg, (MosaicEntry.BrushState) this.thirdArg, mosaicSheet.mTextureStack, mosaicSheet.mProcessorStrategy);
                return null;
        }
    }

    /**
     * Builds the type 1 decode supplier; the decoder goes to secondArg and the path to firstArg,
     * the slots case 1 reads them from.
     */
    public DiagnosticSupplier(IImageDecoder iImageDecoder, String str, BitmapFactory.Options options) {
        this.type = 1;
        this.secondArg = iImageDecoder;
        this.firstArg = str;
        this.thirdArg = options;
    }
}
