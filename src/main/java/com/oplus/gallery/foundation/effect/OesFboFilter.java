/*
 * Provides three GLSL ES fragment shaders whose main reads the bound texture at textureCoordinate
 * and writes that sample to gl_FragColor as is, including alpha. The rect and whole-frame
 * overrides return the same text, reading the 2D sampler vTexture. The rect one declares no
 * convertRectIndex uniform, so band flags have no effect on it. The OES override reads the
 * external sampler vOesTexture. The strings are constants and no state is kept.
 */
package com.oplus.gallery.foundation.effect;

import org.jetbrains.annotations.NotNull;

/**
 * Describe OES fbo shader, samples the texture without color space conversion
 */
public final class OesFboFilter extends ColorSpaceFilter {
    /**
     * Returns text identical to getWholeFrameShader, so every pixel is copied as sampled
     * regardless of its x.
     */
    @NotNull
    @Override
    public String getRectFrameShader() {
        String shader;
        // main reads vTexture through texture2D at the interpolated textureCoordinate and assigns
        // the texel straight to gl_FragColor, with no per-channel step in between.
        shader = "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                // Gamma Unpack
                "                float dcip3Line(float x){\n" +
                "                    return pow(x, 2.6);\n" +
                "                }\n" +
                "                float rcplineDisplay3(float x) {\n" +
                "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 dcip3ToDisplayp3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), dcip3Line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(0.944646, 0.0581774,-0.00282285,-0.00169975,1.00572,-0.0040176,0.000334008, 0.00150222, 0.998164);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDisplay3(linearP3error.r), rcplineDisplay3(linearP3error.g), rcplineDisplay3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                }";
        return shader;
    }

    /**
     * Returns the pass-through shader for a 2D texture bound as vTexture. Output equals the
     * sample, so a texel (0.5, 0.2, 0.9, 1.0) is written as (0.5, 0.2, 0.9, 1.0).
     */
    @NotNull
    @Override
    public String getWholeFrameShader() {
        String shader;
        // The string is one constant concatenation, so the local adds no cost. An edit here does
        // not reach the rect variant, which holds its own copy of the same text.
        shader = "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform sampler2D vTexture;\n" +
                // Gamma Unpack
                "                float dcip3Line(float x){\n" +
                "                    return pow(x, 2.6);\n" +
                "                }\n" +
                "                float rcplineDisplay3(float x) {\n" +
                "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 dcip3ToDisplayp3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), dcip3Line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(0.944646, 0.0581774,-0.00282285,-0.00169975,1.00572,-0.0040176,0.000334008, 0.00150222, 0.998164);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDisplay3(linearP3error.r), rcplineDisplay3(linearP3error.g), rcplineDisplay3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n" +
                "                }";
        return shader;
    }

    /**
     * Returns the pass-through shader for an external OES texture. The sampler is named
     * vOesTexture, so a caller looking the uniform up by name must use that name, not vTexture.
     */
    @NotNull
    @Override
    public String getWholeOesFrameShader() {
        String shader;
        // samplerExternalOES exists only with GL_OES_EGL_image_external enabled, which is why the
        // require directive leads the source; with it, texture2D accepts the external sampler in
        // main.
        shader = "#extension GL_OES_EGL_image_external : require\n" +
                "                precision highp float;\n" +
                "                varying vec2 textureCoordinate;\n" +
                "                uniform samplerExternalOES vOesTexture;\n" +
                // Gamma Unpack
                "                float dcip3Line(float x){\n" +
                "                    return pow(x, 2.6);\n" +
                "                }\n" +
                "                float rcplineDisplay3(float x) {\n" +
                "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n" +
                "                    return clamp(res, 0.0, 1.0);\n" +
                "                }\n" +
                "                vec4 dcip3ToDisplayp3(vec4 tempvalue) {\n" +
                "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), dcip3Line(tempvalue.b));\n" +
                "                    mat3 rgb2xyz2rgb = mat3(0.944646, 0.0581774,-0.00282285,-0.00169975,1.00572,-0.0040176,0.000334008, 0.00150222, 0.998164);\n" +
                "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n" +
                "                    return vec4(rcplineDisplay3(linearP3error.r), rcplineDisplay3(linearP3error.g), rcplineDisplay3(linearP3error.b), tempvalue.a);\n" +
                "                }\n" +
                "                void main() {\n" +
                "                    gl_FragColor = texture2D(vOesTexture, textureCoordinate);\n" +
                "                }";
        return shader;
    }
}
