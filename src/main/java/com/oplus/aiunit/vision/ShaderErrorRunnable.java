/*
 * Defers a call that hands a captured exception and a shader program to one of two static methods
 * of BaseGlShaderProgram, picked by kind: 0 or any other value.
 */
package com.oplus.aiunit.vision;

import com.oplus.tbl.exoplayer2.effect.BaseGlShaderProgram;

public final class ShaderErrorRunnable implements Runnable {

    public final int kind;

    public final BaseGlShaderProgram program;

    /**
     * Captured at construction and passed on unchanged when the task runs.
     */
    public final Exception exception;

    public ShaderErrorRunnable(BaseGlShaderProgram baseGlShaderProgram, Exception exc, int i) {
        this.kind = i;
        this.program = baseGlShaderProgram;
        this.exception = exc;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseGlShaderProgram.a(this.program, this.exception);
                break;
            default:
                BaseGlShaderProgram.c(this.program, this.exception);
                break;
        }
    }
}
