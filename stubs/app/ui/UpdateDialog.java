// Stand-in for the self-update SDK's update prompt: an AlertDialog whose install and later buttons
// report -1 and -2 (as DialogInterface) to its click listener.
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class UpdateDialog {
    public interface ClickListener {
        void onButtonClick(int which);
    }

    private final AlertDialog dialog;

    public UpdateDialog(Context context, CharSequence message, ClickListener listener) {
        DialogInterface.OnClickListener onClick = (d, which) -> listener.onButtonClick(which);
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClick)
                .setNegativeButton(android.R.string.cancel, onClick)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
