/*
 * Click listener that routes a click to one of four handlers of a COUIIndividualStatementDialog,
 * chosen by type.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.garberex.appcompat.statement.COUIIndividualStatementDialog;

public final class StatementDialogClickListener implements View.OnClickListener {
    public final COUIIndividualStatementDialog dialog;
    public final int type;

    public StatementDialogClickListener(COUIIndividualStatementDialog cOUIIndividualStatementDialog, int type) {
        this.type = type;
        this.dialog = cOUIIndividualStatementDialog;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 maps to the second option, 1 to the third and 2 to the first; any other value,
        // not only 3, goes to the dialog-view handler.
        switch (this.type) {
            case 0:
                COUIIndividualStatementDialog.onSecondOptionClick(this.dialog, view);
                break;
            case 1:
                COUIIndividualStatementDialog.onThirdOptionClick(this.dialog, view);
                break;
            case 2:
                COUIIndividualStatementDialog.onFirstOptionClick(this.dialog, view);
                break;
            default:
                COUIIndividualStatementDialog.onDialogViewClick(this.dialog, view);
                break;
        }
    }
}
