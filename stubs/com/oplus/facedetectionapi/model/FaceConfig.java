// Stand-in for the face SDK's handle options: the input resize and the landmark count, as flag bits.
package com.oplus.facedetectionapi.model;

public final class FaceConfig {
    private FaceConfig() {
    }

    public enum FaceImageResize {
        DEFAULT_CONFIG(0), RESIZE_320W(0x10), RESIZE_640W(0x20), RESIZE_1280W(0x40);

        private final int value;

        FaceImageResize(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    public enum FaceKeyPointCount {
        POINT_COUNT_21(0x100), POINT_COUNT_106(0x200), POINT_COUNT_240(0x400);

        private final int value;

        FaceKeyPointCount(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }
}
