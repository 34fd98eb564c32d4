/*
 * Provides three GLSL ES fragment shaders that map Display P3 pixels to sRGB. displayP3line
 * decodes each channel to linear and clamps it to [0, 1], a fixed 3x3 matrix remaps the linear
 * vector, and rcplineSrgb re-encodes each channel with the piecewise sRGB curve and clamps it,
 * with alpha copied through. The rect variant converts only pixels passing the convertRectIndex
 * band test. The whole-frame variant converts all pixels of a 2D texture and adds a half-step
 * offset before clamping, while the OES variant converts an external texture without that offset.
 */
package com.oplus.gallery.foundation.effect;

import org.jetbrains.annotations.NotNull;

/**
 * Describe Display P3 Color Space Convert To Srgb Shader
 */
public final class DisPlayP3ToSrgbFilter extends ColorSpaceFilter {
    /**
     * Returns the band-limited shader; a flag counts as on only when it equals 1. Because each
     * branch checks just an upper bound of x, flags {1, 0, 0, 0} convert only x ≤ 0.25, while
     * flags {0, 0, 0, 1} convert the whole frame.
     */
    @NotNull
    @Override
    public String getRectFrameShader() {
        // In p3ToSrgb the third constructor value of the first two triples is 0, so output red and
        // green take no share of linear blue. Pure red (1, 0, 0) decodes to 1 and mixes to (1.225,
        // -0.042, -0.020). The linear branch of rcplineSrgb sends the negatives below 0 and the
        // clamp sets them to 0, while red encodes above 1 and clamps to 1, giving (1, 0, 0).
        return "precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                uniform int convertRectIndex[4];\n" +
                // Gamma Unpack
                "                float displayP3line(float x){\n" +
                "                    float res = x < 0.039 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineSrgb(float x) {\n" +
                "                    float res= x < 0.0031308 ? x*12.92 :pow(x, 0.41666667)*1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 p3ToSrgb(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(displayP3line(tempvalue.r), displayP3line(tempvalue.g), displayP3line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.22494006, -0.22494030, 0, -0.04205695, 1.04205703, 0, -0.01963755, -0.07863597, 1.09827339);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineSrgb(linearP3error.r), rcplineSrgb(linearP3error.g), rcplineSrgb(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    if(convertRectIndex[0] == 1 && textureCoordinate.x <= 0.25){\n" +
                "                        gl_FragColor = p3ToSrgb(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[1] == 1 && textureCoordinate.x <= 0.5){\n" +
                "                        gl_FragColor = p3ToSrgb(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[2] == 1 && textureCoordinate.x <= 0.75){\n" +
                "                        gl_FragColor = p3ToSrgb(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[3] == 1 && textureCoordinate.x <= 1.0){\n" +
                "                        gl_FragColor = p3ToSrgb(gl_FragColor);\n" +
                "                    }\n" +
                "                }";
    }

    /**
     * Returns the whole-frame shader for the 2D texture vTexture; unlike the other two variants,
     * its rcplineSrgb adds tmp before clamping.
     */
    @NotNull
    @Override
    public String getWholeFrameShader() {
        // tmp is half of one 1/255 step, about 0.00196, added to every encoded channel. Mid gray
        // 0.5 decodes to about 0.214, keeps that level through the matrix since each triple sums
        // to about 1, encodes back to about 0.500 and leaves as about 0.502. An encoded 1.0 still
        // clamps to 1.0, and an encoded 0 leaves as 0.00196 rather than 0.
        return "precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                const float tmp = 0.5/255.0;\n" +
                // Gamma Unpack
                "                float displayP3line(float x){\n" +
                "                    float res = x < 0.039 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineSrgb(float x) {\n" +
                "                    float res= x < 0.0031308 ? x*12.92 :pow(x, 0.41666667)*1.055 - 0.055;\n" +
                "                    return clamp(res+tmp, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 p3ToSrgb(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(displayP3line(tempvalue.r), displayP3line(tempvalue.g), displayP3line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.22494006, -0.22494030, 0, -0.04205695, 1.04205703, 0, -0.01963755, -0.07863597, 1.09827339);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineSrgb(linearP3error.r), rcplineSrgb(linearP3error.g), rcplineSrgb(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    gl_FragColor = p3ToSrgb(gl_FragColor);\n" +
                "                }";
    }

    /**
     * Returns the whole-frame shader for an external texture bound as vOesTexture. Its rcplineSrgb
     * has no tmp offset, so the same input comes out about 0.002 lower than from the 2D
     * whole-frame variant unless clamped at 0 or 1.
     */
    @NotNull
    @Override
    public String getWholeOesFrameShader() {
        // The #extension directive sits ahead of all declarations so that samplerExternalOES is
        // enabled before vOesTexture is declared and read by main.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform samplerExternalOES vOesTexture;\n" +
                // Gamma Unpack
                "                float displayP3line(float x){\n" +
                "                    float res = x < 0.039 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineSrgb(float x) {\n" +
                "                    float res= x < 0.0031308 ? x*12.92 :pow(x, 0.41666667)*1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 p3ToSrgb(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(displayP3line(tempvalue.r), displayP3line(tempvalue.g), displayP3line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.22494006, -0.22494030, 0, -0.04205695, 1.04205703, 0, -0.01963755, -0.07863597, 1.09827339);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineSrgb(linearP3error.r), rcplineSrgb(linearP3error.g), rcplineSrgb(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vOesTexture, textureCoordinate);\n" +
                "                    gl_FragColor = p3ToSrgb(gl_FragColor);\n" +
                "                }";
    }
}
