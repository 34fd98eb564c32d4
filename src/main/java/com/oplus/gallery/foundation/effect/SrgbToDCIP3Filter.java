/*
 * Supplies GLSL ES fragment shader sources that re-encode sRGB colour for a DCI-P3 target, in
 * three variants: one for selected quarters of the width, one for a whole 2D texture and one for a
 * whole external OES texture. Every variant decodes each channel to linear light, mixes the three
 * channels through one fixed 3x3 matrix, then re-encodes each with a 1/2.6 power, leaving alpha as
 * sampled. Each getter returns a constant string, so callers compile it and must bind the names it
 * declares.
 */
package com.oplus.gallery.foundation.effect;

import org.jetbrains.annotations.NotNull;

public final class SrgbToDCIP3Filter extends ColorSpaceFilter {

    /**
     * A pixel is converted when some convertRectIndex[i] equals 1 and textureCoordinate.x is at
     * most (i+1)/4. The else-if bounds are cumulative, so a set flag also covers every quarter to
     * its left. With flags {0,1,0,0}, x = 0.1 fails the first test but passes the second (0.1 <=
     * 0.5) and is converted, while x = 0.6 stays as sampled. Values other than 1 count as off, and
     * x above 1.0 is never converted.
     */
    @Override
    @NotNull
    public String getRectFrameShader() {
        // sRGBline is the sRGB decode curve: below 0.04045 it scales by 1/12.92, otherwise it
        // raises (x + 0.055)/1.055 to 2.4, then clamps to [0,1]. A vec3 times a column-major mat3
        // dots the colour with each run of three constants. Each run sums to about 1, so white
        // stays white, and pure red becomes (0.86858, 0.0345405, 0.0167714), re-encoded red being
        // about 0.947. rcplineDcip3 zeroes negatives first because GLSL pow is undefined for a
        // negative base.
        return "precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                uniform int convertRectIndex[4];\n" +
                "                float sRGBline(float x) {\n" +
                "                    float res =  x <  0.04045 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineDcip3(float x){\n" +
                "                    return pow(x < 0.0? 0.0 : x, 1.0 / 2.6);\n" +
                "                }\n" +
                "                vec4 srgbToDcip3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(sRGBline(tempvalue.r), sRGBline(tempvalue.g), sRGBline(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(0.86858, 0.128919, 0.00250116, 0.0345405, 0.961811, 0.0036482, 0.0167714, 0.0710399,  0.912189);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDcip3(linearP3error.r), rcplineDcip3(linearP3error.g), rcplineDcip3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    if(convertRectIndex[0] == 1 && textureCoordinate.x <= 0.25){\n" +
                "                        gl_FragColor = srgbToDcip3(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[1] == 1 && textureCoordinate.x <= 0.5){\n" +
                "                        gl_FragColor = srgbToDcip3(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[2] == 1 && textureCoordinate.x <= 0.75){\n" +
                "                        gl_FragColor = srgbToDcip3(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[3] == 1 && textureCoordinate.x <= 1.0){\n" +
                "                        gl_FragColor = srgbToDcip3(gl_FragColor);\n" +
                "                    }\n" +
                "                }";
    }

    /**
     * Applies the same conversion to every pixel sampled from vTexture; no uniform other than the
     * sampler is needed.
     */
    @Override
    @NotNull
    public String getWholeFrameShader() {
        return "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D vTexture;\n" +
                "float sRGBline(float x) {\n" +
                "    float res =  x <  0.04045 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "    return clamp(res, 0.0, 1.0);\n" +
                "}\n" +
                "float rcplineDcip3(float x){\n" +
                "    return pow(x < 0.0? 0.0 : x, 1.0 / 2.6);\n" +
                "}\n" +
                "vec4 srgbToDcip3(vec4 tempvalue) {\n" +
                "    vec3 linearrgb = vec3(sRGBline(tempvalue.r), sRGBline(tempvalue.g), sRGBline(tempvalue.b));\n" +
                "    mat3 rgb2xyz2rgb = mat3(0.86858, 0.128919, 0.00250116, 0.0345405, 0.961811, 0.0036482, 0.0167714, 0.0710399,  0.912189);\n" +
                "    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "    return vec4(rcplineDcip3(linearP3error.r), rcplineDcip3(linearP3error.g), rcplineDcip3(linearP3error.b), tempvalue.a);\n" +
                "}\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "    gl_FragColor = srgbToDcip3(gl_FragColor);\n" +
                "}";
    }

    /**
     * The #extension directive has to stay ahead of every other token, and the samplerExternalOES
     * uniform vOesTexture needs an external-image texture rather than a plain 2D one; the colour
     * maths is identical.
     */
    @Override
    @NotNull
    public String getWholeOesFrameShader() {
        return "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform samplerExternalOES vOesTexture;\n" +
                "                float sRGBline(float x) {\n" +
                "                    float res =  x <  0.04045 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                float rcplineDcip3(float x){\n" +
                "                    return pow(x < 0.0? 0.0 : x, 1.0 / 2.6);\n" +
                "                }\n" +
                "                vec4 srgbToDcip3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(sRGBline(tempvalue.r), sRGBline(tempvalue.g), sRGBline(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(0.86858, 0.128919, 0.00250116, 0.0345405, 0.961811, 0.0036482, 0.0167714, 0.0710399,  0.912189);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDcip3(linearP3error.r), rcplineDcip3(linearP3error.g), rcplineDcip3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vOesTexture, textureCoordinate);\n" +
                "                    gl_FragColor = srgbToDcip3(gl_FragColor);\n" +
                "                }";
    }
}
