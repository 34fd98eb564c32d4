/*
 * Supplies three GLSL ES fragment shaders that re-encode pixel colors from DCI-P3 to Display P3:
 * one for an ordinary 2D texture, one for an external OES texture, and one that converts only
 * selected vertical quarters of the frame. All three share the same per-pixel path. Each of r, g
 * and b is decoded with a power of 2.6. The linear triple is multiplied by a fixed 3x3 matrix,
 * then re-encoded with a piecewise curve and clamped to [0, 1], leaving alpha untouched. Only the
 * source strings are produced here; nothing in this class compiles them.
 */
package com.oplus.gallery.foundation.effect;

import org.jetbrains.annotations.NotNull;

/**
 * Converts colors from DCI-P3 to Display P3.
 */
public final class DCIP3ToDisplayP3Filter extends ColorSpaceFilter {
    @Override
    @NotNull
    public String getRectFrameShader() {
        // convertRectIndex holds four flags for the bands ending at x = 0.25, 0.5, 0.75 and 1.0.
        // The else-if chain converts a pixel once when some flag i equals 1 and x is at most (i +
        // 1) / 4. For example, with flags {0, 0, 1, 0} a pixel at x = 0.6 is converted, while one
        // at x = 0.8 keeps its sampled color.
        return "precision highp float;\n"
                + "                varying vec2 textureCoordinate;\n"
                + "                uniform sampler2D vTexture;\n"
                + "                uniform int convertRectIndex[4];\n"
                + "                float dcip3Line(float x){\n"
                + "                    return pow(x, 2.6);\n"
                + "                }\n"
                + "                float rcplineDisplay3(float x) {\n"
                + "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n"
                + "                    return clamp(res, 0.0, 1.0);\n"
                + "                }\n"
                + "                vec4 dcip3ToDisplayp3(vec4 tempvalue) {\n"
                + "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), "
                + "dcip3Line(tempvalue.b));\n"
                + "                    mat3 rgb2xyz2rgb = mat3(0.944646, 0.0581774,-0.00282285,-0.00169975,1.00572,"
                + "-0.0040176,0.000334008, 0.00150222, 0.998164);\n"
                + "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n"
                + "                    return vec4(rcplineDisplay3(linearP3error.r), rcplineDisplay3(linearP3error.g), "
                + "rcplineDisplay3(linearP3error.b), tempvalue.a);\n"
                + "                }\n"
                + "                void main() {\n"
                + "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n"
                + "                    if(convertRectIndex[0] == 1 && textureCoordinate.x <= 0.25){\n"
                + "                        gl_FragColor = dcip3ToDisplayp3(gl_FragColor);\n"
                + "                    } else if(convertRectIndex[1] == 1 && textureCoordinate.x <= 0.5){\n"
                + "                        gl_FragColor = dcip3ToDisplayp3(gl_FragColor);\n"
                + "                    } else if(convertRectIndex[2] == 1 && textureCoordinate.x <= 0.75){\n"
                + "                        gl_FragColor = dcip3ToDisplayp3(gl_FragColor);\n"
                + "                    } else if(convertRectIndex[3] == 1 && textureCoordinate.x <= 1.0){\n"
                + "                        gl_FragColor = dcip3ToDisplayp3(gl_FragColor);\n"
                + "                    }\n"
                + "                }";
    }

    @Override
    @NotNull
    public String getWholeFrameShader() {
        // Applies the same conversion to every texel of a sampler2D. In GLSL, mat3 fills columns
        // first and a vector times a matrix takes dot products with those columns, so red out is
        // 0.944646 r + 0.0581774 g - 0.00282285 b. Each output channel's weights add up to about
        // 1, so greys barely shift. Traced for a grey of 0.5: pow(0.5, 2.6) is about 0.165, the
        // matrix keeps it near 0.165, and 1.055 * 0.165^0.41666667 - 0.055 gives about 0.443.
        return "precision highp float;\n"
                + "                varying vec2 textureCoordinate;\n"
                + "                uniform sampler2D vTexture;\n"
                + "                float dcip3Line(float x){\n"
                + "                    return pow(x, 2.6);\n"
                + "                }\n"
                + "                float rcplineDisplay3(float x) {\n"
                + "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n"
                + "                    return clamp(res, 0.0, 1.0);\n"
                + "                }\n"
                + "                vec4 dcip3ToDisplayp3(vec4 tempvalue) {\n"
                + "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), "
                + "dcip3Line(tempvalue.b));\n"
                + "                    mat3 rgb2xyz2rgb = mat3(0.944646, 0.0581774,-0.00282285,-0.00169975,1.00572,"
                + "-0.0040176,0.000334008, 0.00150222, 0.998164);\n"
                + "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n"
                + "                    return vec4(rcplineDisplay3(linearP3error.r), rcplineDisplay3(linearP3error.g), "
                + "rcplineDisplay3(linearP3error.b), tempvalue.a);\n"
                + "                }\n"
                + "                void main() {\n"
                + "                    gl_FragColor = texture2D(vTexture, textureCoordinate);\n"
                + "                    gl_FragColor = dcip3ToDisplayp3(gl_FragColor);\n"
                + "                }";
    }

    @Override
    @NotNull
    public String getWholeOesFrameShader() {
        // The extension directive must come first; it enables samplerExternalOES, which is why
        // this variant samples vOesTexture instead of vTexture. The encode curve switches to x *
        // 12.92 below 0.0030186, where both branches give about 0.039. Negative values from the
        // matrix take the linear branch and are clamped to 0.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "                precision highp float;\n"
                + "                varying vec2 textureCoordinate;\n"
                + "                uniform samplerExternalOES vOesTexture;\n"
                + "                float dcip3Line(float x){\n"
                + "                    return pow(x, 2.6);\n"
                + "                }\n"
                + "                float rcplineDisplay3(float x) {\n"
                + "                    float res = x < 0.0030186 ? x * 12.92 : pow(x, 0.41666667)* 1.055 - 0.055;\n"
                + "                    return clamp(res, 0.0, 1.0);\n"
                + "                }\n"
                + "                vec4 dcip3ToDisplayp3(vec4 tempvalue) {\n"
                + "                    vec3 linearrgb = vec3(dcip3Line(tempvalue.r), dcip3Line(tempvalue.g), "
                + "dcip3Line(tempvalue.b));\n"
                + "                    mat3 rgb2xyz2rgb = mat3(0.944646, 0.0581774,-0.00282285,-0.00169975,1.00572,"
                + "-0.0040176,0.000334008, 0.00150222, 0.998164);\n"
                + "                    vec3 linearP3error = linearrgb * rgb2xyz2rgb;\n"
                + "                    return vec4(rcplineDisplay3(linearP3error.r), rcplineDisplay3(linearP3error.g), "
                + "rcplineDisplay3(linearP3error.b), tempvalue.a);\n"
                + "                }\n"
                + "                void main() {\n"
                + "                    gl_FragColor = texture2D(vOesTexture, textureCoordinate);\n"
                + "                    gl_FragColor = dcip3ToDisplayp3(gl_FragColor);\n"
                + "                }";
    }
}
