/*
 * Supplies GLSL ES fragment shader sources that convert sRGB colour to Display P3, in a
 * quarter-selective variant, a whole-2D-texture variant and a whole-external-OES-texture variant.
 * Each decodes channels to linear with the sRGB curve, mixes them through one fixed 3x3 matrix and
 * re-encodes with the same piecewise sRGB-style curve, keeping alpha. Only the whole-2D variant
 * adds a half-step offset after encoding, so its output differs slightly from the other two.
 */
package com.oplus.gallery.foundation.effect;

import org.jetbrains.annotations.NotNull;

public final class SrgbToDisPlayP3Filter extends ColorSpaceFilter {

    /**
     * Selection works through convertRectIndex exactly as a cumulative else-if chain: a pixel
     * converts when some flag i is 1 and x <= (i+1)/4, so flags {0,0,1,0} convert everything up to
     * x = 0.75 and leave the last quarter untouched.
     */
    @Override
    @NotNull
    public String getRectFrameShader() {
        // rcplineP3 multiplies by 12.92 below 0.0030186, otherwise returns 1.055 * x^(1/2.4) -
        // 0.055, and clamps to [0,1]. The matrix columns are (0.82246214, 0.17753820, 0),
        // (0.03319423, 0.96680593, 0) and (0.01708263, 0.07239738, 0.91052002), so output red and
        // green ignore input blue. Pure red maps to linear (0.82246, 0.03319, 0.01708) and
        // re-encodes to about (0.917, 0.200, …), and white stays white since each column sums to
        // about 1.
        return "precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                uniform int convertRectIndex[4];\n" +
                "                float sRGBline(float x) {\n" +
                "                float res =  x <  0.04045 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineP3(float x) {\n" +
                "                float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n" +
                "                return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 srgbToP3(vec4 tempvalue) {\n" +
                "                vec3 linearrgb = vec3(sRGBline(tempvalue.r), sRGBline(tempvalue.g), sRGBline(tempvalue.b));\n" +
                "                mat3 rgb2xyz2rgb = mat3(0.82246214, 0.17753820, 0, 0.03319423, 0.96680593, 0, 0.01708263, 0.07239738, 0.91052002);\n" +
                "                vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                return vec4(rcplineP3(linearP3error.r), rcplineP3(linearP3error.g), rcplineP3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                if(convertRectIndex[0] == 1 && textureCoordinate.x <= 0.25){\n" +
                "                    gl_FragColor = srgbToP3(gl_FragColor);\n" +
                "                } else if(convertRectIndex[1] == 1 && textureCoordinate.x <= 0.5){\n" +
                "                    gl_FragColor = srgbToP3(gl_FragColor);\n" +
                "                } else if(convertRectIndex[2] == 1 && textureCoordinate.x <= 0.75){\n" +
                "                    gl_FragColor = srgbToP3(gl_FragColor);\n" +
                "                } else if(convertRectIndex[3] == 1 && textureCoordinate.x <= 1.0){\n" +
                "                    gl_FragColor = srgbToP3(gl_FragColor); \n" +
                "                }\n" +
                "                }";
    }

    /**
     * Converts every pixel of the 2D texture bound to vTexture with no selection uniform.
     */
    @Override
    @NotNull
    public String getWholeFrameShader() {
        // tmp adds half of an 8-bit step, 0.5/255 ≈ 0.00196, to each encoded channel before the
        // clamp. Black input therefore comes out as about 0.00196 instead of 0, while values near
        // 1 are held at 1 by the clamp. The rect and OES variants leave this offset out.
        return "precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                const float tmp = 0.5/255.0;\n" +
                "                float sRGBline(float x) {\n" +
                "                    float res =  x <  0.04045 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineP3(float x) {\n" +
                "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n" +
                "                    return clamp(res+tmp, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 srgbToP3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(sRGBline(tempvalue.r), sRGBline(tempvalue.g), sRGBline(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(0.82246214, 0.17753820, 0, 0.03319423, 0.96680593, 0, 0.01708263, 0.07239738, 0.91052002);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineP3(linearP3error.r), rcplineP3(linearP3error.g), rcplineP3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    gl_FragColor = srgbToP3(gl_FragColor);\n" +
                "                }";
    }

    /**
     * Samples the external image through samplerExternalOES vOesTexture, so the bound texture must
     * be an external-image target.
     */
    @Override
    @NotNull
    public String getWholeOesFrameShader() {
        // The extension directive must precede the precision statement and all other tokens. The
        // colour path matches the rect variant, without the tmp offset the whole-2D variant adds.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform samplerExternalOES vOesTexture;\n" +
                "                float sRGBline(float x) {\n" +
                "                    float res =  x <  0.04045 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineP3(float x) {\n" +
                "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 srgbToP3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(sRGBline(tempvalue.r), sRGBline(tempvalue.g), sRGBline(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(0.82246214, 0.17753820, 0, 0.03319423, 0.96680593, 0, 0.01708263, 0.07239738, 0.91052002);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineP3(linearP3error.r), rcplineP3(linearP3error.g), rcplineP3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vOesTexture, textureCoordinate);\n" +
                "                    gl_FragColor = srgbToP3(gl_FragColor);\n" +
                "                }";
    }
}
