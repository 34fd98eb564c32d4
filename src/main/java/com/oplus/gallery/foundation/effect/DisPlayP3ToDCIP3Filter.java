/*
 * Provides three GLSL ES fragment shaders, as Java strings, that re-encode Display P3 pixels as
 * DCI-P3. Each channel is decoded to linear with the piecewise curve in displayP3line and clamped
 * to [0, 1], the linear vector is multiplied by a fixed 3x3 matrix, and each result is raised to
 * 1/2.6, with alpha copied through. The overrides differ in the sampler they read and in whether
 * the convertRectIndex flags limit which pixels are converted. There is no state; every string
 * repeats the same helpers, so the math must be edited in all three.
 */
package com.oplus.gallery.foundation.effect;

import org.jetbrains.annotations.NotNull;

/**
 * Describe Display P3 Color Space Convert To DCI-P3 Shader
 */
public final class DisPlayP3ToDCIP3Filter extends ColorSpaceFilter {
    /**
     * Returns the band-limited shader, where entries of convertRectIndex equal to 1 enable
     * conversion. Since each branch tests only an upper bound of x, one set flag converts every
     * pixel from the left edge up to its bound. For example, flag 2 alone converts x in [0, 0.75]
     * and leaves the rest as sampled.
     */
    @NotNull
    @Override
    public String getRectFrameShader() {
        // displayP3line uses 0.07739938 and 0.94786730, which are 1/12.92 and 1/1.055, so a
        // channel of 0.5 becomes ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214. rcplineDcip3 replaces
        // negatives with 0 before pow, since GLSL leaves pow undefined for a negative base. Pure
        // red (1, 0, 0) mixes to blue -0.000357, which becomes 0, while its red of 1.058 is raised
        // to about 1.022 with no upper clamp in this helper.
        return "precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                uniform int convertRectIndex[4];\n" +
                "                float rcplineDcip3(float x){\n" +
                "                    return pow(x < 0.0? 0.0 : x, 1.0 / 2.6);\n" +
                "                }\n" +
                "                float displayP3line(float x){\n" +
                "                    float res = x < 0.039 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 displayp3ToDcip3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(displayP3line(tempvalue.r), displayP3line(tempvalue.g), displayP3line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.05849, -0.0612341, 0.00274694, 0.00178753, 0.994206, 0.00400672, -0.000356885, -0.00147577, 1.00183);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDcip3(linearP3error.r), rcplineDcip3(linearP3error.g), rcplineDcip3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    if(convertRectIndex[0] == 1 && textureCoordinate.x <= 0.25){\n" +
                "                        gl_FragColor = displayp3ToDcip3(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[1] == 1 && textureCoordinate.x <= 0.5){\n" +
                "                        gl_FragColor = displayp3ToDcip3(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[2] == 1 && textureCoordinate.x <= 0.75){\n" +
                "                        gl_FragColor = displayp3ToDcip3(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[3] == 1 && textureCoordinate.x <= 1.0){\n" +
                "                        gl_FragColor = displayp3ToDcip3(gl_FragColor);\n" +
                "                    }\n" +
                "                }";
    }

    /**
     * Returns the shader that converts every pixel of the 2D texture vTexture, with no band flags.
     */
    @NotNull
    @Override
    public String getWholeFrameShader() {
        // The matrix product takes the linear color as a row against the column-filled mat3, so
        // each output channel uses one consecutive triple of constructor values. Each triple sums
        // to about 1, so the 0.214 linear mid gray stays 0.214 and leaves as 0.214^(1/2.6) ≈
        // 0.553.
        return "precision highp float;\n" +  // 用高精度浮点数
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                float rcplineDcip3(float x) {\n" +
                "                    return pow(x < 0.0? 0.0 : x, 1.0 / 2.6);\n" +
                "                }\n" +
                "                float displayP3line(float x) {\n" +
                "                    float res = x < 0.039 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 displayp3ToDcip3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(displayP3line(tempvalue.r), displayP3line(tempvalue.g), displayP3line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.05849, -0.0612341, 0.00274694, 0.00178753, 0.994206, 0.00400672, -0.000356885, -0.00147577, 1.00183);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDcip3(linearP3error.r), rcplineDcip3(linearP3error.g), rcplineDcip3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    gl_FragColor = displayp3ToDcip3(gl_FragColor);\n" +
                "                }";
    }

    /**
     * Returns the whole-frame variant for an external OES texture bound as vOesTexture; a caller
     * looking the uniform up by name must use that name.
     */
    @NotNull
    @Override
    public String getWholeOesFrameShader() {
        // The #extension line sits ahead of all declarations so samplerExternalOES is enabled
        // before vOesTexture is declared; the conversion body is the same as in the 2D variant.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform samplerExternalOES vOesTexture;\n" +
                "                float rcplineDcip3(float x) {\n" +
                "                    return pow(x < 0.0? 0.0 : x, 1.0 / 2.6);\n" +
                "                }\n" +
                "                float displayP3line(float x) {\n" +
                "                    float res = x < 0.039 ? 0.07739938 * x : pow((x + 0.055) * 0.94786730, 2.4);\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 displayp3ToDcip3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(displayP3line(tempvalue.r), displayP3line(tempvalue.g), displayP3line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.05849, -0.0612341, 0.00274694, 0.00178753, 0.994206, 0.00400672, -0.000356885, -0.00147577, 1.00183);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDcip3(linearP3error.r), rcplineDcip3(linearP3error.g), rcplineDcip3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vOesTexture, textureCoordinate);\n" +
                "                    gl_FragColor = displayp3ToDcip3(gl_FragColor);\n" +
                "                }";
    }
}
