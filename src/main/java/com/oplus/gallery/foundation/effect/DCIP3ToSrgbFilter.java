/*
 * Provides three GLSL ES fragment shaders, as Java strings, that turn DCI-P3 encoded pixels into
 * sRGB. Each channel is raised to the power 2.6 to reach linear light, the linear vector is
 * multiplied by a fixed 3x3 matrix, and each result is re-encoded with the piecewise sRGB curve
 * and clamped to [0, 1], with alpha copied through. The three overrides differ only in the sampler
 * they read and in whether a per-band flag test picks the pixels to convert. They keep no state,
 * and each string carries its own copy of the helpers, so a change to the math must be made in all
 * three.
 */
package com.oplus.gallery.foundation.effect;

import org.jetbrains.annotations.NotNull;

/**
 * Describe DCIP3 Color Space Convert To Srgb Shader
 */
public final class DCIP3ToSrgbFilter extends ColorSpaceFilter {
    /**
     * Returns the shader that converts only chosen horizontal bands, driven by the int array
     * uniform convertRectIndex of length 4, whose entries count as on only when equal to 1. The
     * else-if chain tests upper bounds only, so a pixel is converted when some entry equal to 1
     * has its bound (0.25, 0.5, 0.75 or 1.0) at or above the pixel's x. With flags {0, 1, 0, 0}, x
     * = 0.1 fails the first test and passes the second, while x = 0.6 is left as sampled.
     */
    @NotNull
    @Override
    public String getRectFrameShader() {
        // In dcip3ToSrgb the vector-times-matrix product treats the linear color as a row, and
        // mat3 fills columns. Output red is therefore the dot product with the first three
        // constructor values, green with the next three and blue with the last three. Each triple
        // sums to about 1, so grays keep their level. Negative mixes are cut by the clamp: pure
        // green (0, 1, 0) gives red -0.155, which the linear branch scales to about -2.0 and
        // clamps to 0, and green 1.046, which encodes above 1 and clamps to 1.
        return "precision highp float;\n" +  // 用高精度浮点数
        "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                "                uniform int convertRectIndex[4];\n" +
                // Gamma Unpack
                "                float dcip3Line(float x){\n" +
                "                    return pow(x, 2.6);\n" +
                "                }\n" +
                "                float rcplineSrgb(float x) {\n" +
                "                    //    return x >= 0.0031308 ? pow(x, 0.41666667)*1.055 - 0.055:x*12.92;\n" +
                "                    float res= x < 0.0031308 ? x*12.92 :pow(x, 0.41666667)*1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 dcip3ToSrgb(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), dcip3Line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.15752, -0.154962, -0.00255412, -0.0415002, 1.04557, -0.00406786, -0.01805, -0.0785782, 1.09663);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineSrgb(linearP3error.r), rcplineSrgb(linearP3error.g), rcplineSrgb(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    if(convertRectIndex[0] == 1 && textureCoordinate.x <= 0.25){\n" +
                "                        gl_FragColor = dcip3ToSrgb(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[1] == 1 && textureCoordinate.x <= 0.5){\n" +
                "                        gl_FragColor = dcip3ToSrgb(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[2] == 1 && textureCoordinate.x <= 0.75){\n" +
                "                        gl_FragColor = dcip3ToSrgb(gl_FragColor);\n" +
                "                    } else if(convertRectIndex[3] == 1 && textureCoordinate.x <= 1.0){\n" +
                "                        gl_FragColor = dcip3ToSrgb(gl_FragColor);\n" +
                "                    }\n" +
                "                }";
    }

    /**
     * Returns the shader that converts every pixel of a 2D texture read through vTexture, with no
     * band test and no convertRectIndex uniform.
     */
    @NotNull
    @Override
    public String getWholeFrameShader() {
        // Worked value: a mid-gray channel of 0.5 becomes 0.5^2.6 ≈ 0.165 linear. It stays 0.165
        // through the matrix because each triple sums to about 1, and encodes as 0.165^0.41666667
        // × 1.055 − 0.055 ≈ 0.443.
        return "precision highp float;\n" +  // 用高精度浮点数
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                // Gamma Unpack
                "                float dcip3Line(float x){\n" +
                "                    return pow(x, 2.6);\n" +
                "                }\n" +
                "                float rcplineSrgb(float x) {\n" +
                "                    float res= x < 0.0031308 ? x*12.92 :pow(x, 0.41666667)*1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                \n" +
                "                vec4 dcip3ToSrgb(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), dcip3Line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.15752, -0.154962, -0.00255412, -0.0415002, 1.04557, -0.00406786, -0.01805, -0.0785782, 1.09663);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineSrgb(linearP3error.r), rcplineSrgb(linearP3error.g), rcplineSrgb(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                    gl_FragColor = dcip3ToSrgb(gl_FragColor);\n" +
                "                }";
    }

    /**
     * Returns the whole-frame shader for an external OES texture. The sampler is named
     * vOesTexture, so a caller that looks the uniform up by name must use that name rather than
     * vTexture.
     */
    @NotNull
    @Override
    public String getWholeOesFrameShader() {
        // The #extension directive is placed ahead of all declarations so that samplerExternalOES
        // is enabled before vOesTexture is declared, and texture2D then accepts that sampler in
        // main; the conversion math matches the 2D variant.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform samplerExternalOES vOesTexture;\n" +
                // Gamma Unpack
                "                float dcip3Line(float x){\n" +
                "                    return pow(x, 2.6);\n" +
                "                }\n" +
                "                float rcplineSrgb(float x) {\n" +
                "                    float res= x < 0.0031308 ? x*12.92 :pow(x, 0.41666667)*1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 dcip3ToSrgb(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), dcip3Line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(1.15752, -0.154962, -0.00255412, -0.0415002, 1.04557, -0.00406786, -0.01805, -0.0785782, 1.09663);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineSrgb(linearP3error.r), rcplineSrgb(linearP3error.g), rcplineSrgb(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vOesTexture, textureCoordinate);\n" +
                "                    gl_FragColor = dcip3ToSrgb(gl_FragColor);\n" +
                "                }";
    }

}
