/*
 * Orders text-layout items, given as Integer indices, by the smallest even-index value in each
 * item's coordinate array. Kind 0 reads the double array rect of the OCR item at that index in
 * ocrItemWraps. Kind 1 and every other kind read the int array stored under that index in the
 * indexToRotateRect map.
 */
package com.oplus.aiunit.vision;

import com.oplus.supertext.core.data.TextLayoutResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public final class TextLayoutComparator implements Comparator {
    /**
     * Picks the coordinate source; kinds 1 and above, and negative kinds, run the same steps on
     * indexToRotateRect.
     */
    public final int kind;
    /**
     * Shared by every comparison; the comparator keeps no other state.
     */
    public final TextLayoutResult layoutResult;

    public TextLayoutComparator(TextLayoutResult textLayoutResult, int i) {
        this.kind = i;
        this.layoutResult = textLayoutResult;
    }

    // Compares the smallest even-index coordinates of both items; equal minimums compare as 0.
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The result starts at -1 and becomes 1 whenever the first item's minimum is neither below
        // nor equal to the second's, and 0 when they are equal. For example, minimums 5 and 10
        // give -1, and 10 and 10 give 0.
        int i = this.kind;
        int i2 = 1;
        int i3 = -1;
        int i4 = 0;
        switch (i) {
            case 0:
                Integer num = (Integer) obj;
                Integer num2 = (Integer) obj2;
                // Fails with NullPointerException at the first comparison when the comparator was
                // built without a layout result.
                Objects.requireNonNull(this.layoutResult);
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                int i5 = 0;
                while (true) {
                    // Indices 0, 2, 4 and so on are kept; for rect {10, 5, 30, 5, 30, 20, 10, 20}
                    // the kept values are 10, 30, 30 and 10, so the minimum is 10.
                    if (i5 >= this.layoutResult.ocrItemWraps[num.intValue()].getItem().rect.length) {
                        break;
                    }
                    if (i5 % 2 == 0) {
                        arrayList.add(Double.valueOf(this.layoutResult.ocrItemWraps[num.intValue()].getItem().rect[i5]));
                    }
                    i5++;
                }
                int i6 = 0;
                while (true) {
                    if (i6 >= this.layoutResult.ocrItemWraps[num2.intValue()].getItem().rect.length) {
                        break;
                    }
                    if (i6 % 2 == 0) {
                        arrayList2.add(Double.valueOf(this.layoutResult.ocrItemWraps[num2.intValue()].getItem().rect[i6]));
                    }
                    i6++;
                }
                // An empty rect leaves its list empty and Collections.min throws
                // NoSuchElementException; an index past the end of ocrItemWraps throws
                // ArrayIndexOutOfBoundsException.
                if (!(((Double) Collections.min(arrayList)).doubleValue() < ((Double) Collections.min(arrayList2)).doubleValue())) {
                    // Minimums 12.0 and 7.5 give 1, so the first item sorts after the second.
                    i3 = ((Double) Collections.min(arrayList)).doubleValue() == ((Double) Collections.min(arrayList2)).doubleValue() ? 0 : i2;
                    break;
                }
                break;
            case 1:
                Integer num3 = (Integer) obj;
                Integer num4 = (Integer) obj2;
                Objects.requireNonNull(this.layoutResult);
                ArrayList arrayList3 = new ArrayList();
                ArrayList arrayList4 = new ArrayList();
                // An index missing from the map yields null here, and reading its length then
                // throws NullPointerException.
                int[] iArr = this.layoutResult.indexToRotateRect.get(num3);
                int[] iArr2 = this.layoutResult.indexToRotateRect.get(num4);
                for (int i7 = 0; i7 < iArr.length; i7++) {
                    if (i7 % 2 == 0) {
                        arrayList3.add(Integer.valueOf(iArr[i7]));
                    }
                }
                for (int i8 = 0; i8 < iArr2.length; i8++) {
                    if (i8 % 2 == 0) {
                        arrayList4.add(Integer.valueOf(iArr2[i8]));
                    }
                }
                // Equal minimums return 0 in either argument order.
                if (((Integer) Collections.min(arrayList3)).intValue() >= ((Integer) Collections.min(arrayList4)).intValue()) {
                    // Minimums 8 and 3 give 1; minimums 3 and 3 give 0.
                    i3 = ((Integer) Collections.min(arrayList3)).intValue() == ((Integer) Collections.min(arrayList4)).intValue() ? 0 : i2;
                    break;
                }
                break;
            default:
                Integer num5 = (Integer) obj;
                Integer num6 = (Integer) obj2;
                Objects.requireNonNull(this.layoutResult);
                ArrayList arrayList5 = new ArrayList();
                ArrayList arrayList6 = new ArrayList();
                int[] iArr3 = this.layoutResult.indexToRotateRect.get(num5);
                int[] iArr4 = this.layoutResult.indexToRotateRect.get(num6);
                for (int i9 = 0; i9 < iArr3.length; i9++) {
                    if (i9 % 2 == 0) {
                        arrayList5.add(Integer.valueOf(iArr3[i9]));
                    }
                }
                while (i4 < iArr4.length) {
                    if (i4 % 2 == 0) {
                        arrayList6.add(Integer.valueOf(iArr4[i4]));
                    }
                    i4++;
                }
                // Same rule as kind 1, applied to the same map: minimums 2 and 9 give -1, so the
                // first item sorts first.
                if (((Integer) Collections.min(arrayList5)).intValue() >= ((Integer) Collections.min(arrayList6)).intValue()) {
                    i3 = ((Integer) Collections.min(arrayList5)).intValue() == ((Integer) Collections.min(arrayList6)).intValue() ? 0 : i2;
                    break;
                }
                break;
        }
        return i3;
    }
}
