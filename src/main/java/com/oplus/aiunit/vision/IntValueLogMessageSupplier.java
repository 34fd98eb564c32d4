/*
 * Builds a log message from one int only when invoke is called, with kind choosing one of seven
 * fixed templates. Kinds 0 to 5 each have their own text, and every other kind gets the gravity
 * text.
 */
package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

public final class IntValueLogMessageSupplier implements Function0 {
    public final int kind;
    public final int value;

    /**
     * Takes the value first and the kind second, the reverse of the field order. Example: new
     * IntValueLogMessageSupplier(7, 3).invoke() returns "dealConfigAlbumDir, delete=7".
     */
    public IntValueLogMessageSupplier(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                int arg = this.value;
                return "verify backup label list MD5 failed, we need degrade label list version to " + arg;
            }
            case 1 -> {
                int arg = this.value;
                return "batchInsert , error:" + "," + "dicType=" + arg;
            }
            case 2 -> {
                int arg = this.value;
                return "deleteDicFromDB dicType=" + arg + ", error:";
            }
            case 3 -> {
                int arg = this.value;
                return "dealConfigAlbumDir, delete=" + arg;
            }
            case 4 -> {
                int arg = this.value;
                return "[assemblePipeline] requestCode:" + arg;
            }
            case 5 -> {
                int arg = this.value;
                return "[renderPipelines] requestCode:" + arg;
            }
        }
        int arg = this.value;
        return "loadAttr--gravity: " + arg;
    }
}
