/*
 * Click handler that calls one of ten static COUIUserStatementDialog methods chosen by kind. Each
 * call gets the dialog and the clicked view.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.garberex.appcompat.statement.COUIUserStatementDialog;

public final class UserStatementClickListener implements View.OnClickListener {
    public final COUIUserStatementDialog dialog;
    public final int kind;

    public UserStatementClickListener(COUIUserStatementDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            COUIUserStatementDialog.m(this.dialog, view);
        } else if (i == 1) {
            COUIUserStatementDialog.k(this.dialog, view);
        } else if (i == 2) {
            COUIUserStatementDialog.i(this.dialog, view);
        } else if (i == 3) {
            COUIUserStatementDialog.d(this.dialog, view);
        } else if (i == 4) {
            COUIUserStatementDialog.c(this.dialog, view);
        } else if (i == 5) {
            COUIUserStatementDialog.f(this.dialog, view);
        } else if (i == 6) {
            COUIUserStatementDialog.n(this.dialog, view);
        } else if (i == 7) {
            COUIUserStatementDialog.h(this.dialog, view);
        } else if (i != 8) {
            COUIUserStatementDialog.e(this.dialog, view);
        } else {
            COUIUserStatementDialog.j(this.dialog, view);
        }
    }
}
