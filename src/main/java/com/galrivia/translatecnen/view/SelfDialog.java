/*
 * AlertDialog whose positive and negative buttons are set from a label and a one-method listener,
 * hiding the DialogInterface arguments.
 */
package com.galrivia.translatecnen.view;

import android.app.AlertDialog;
import android.content.Context;

public class SelfDialog extends AlertDialog {

    public SelfDialog(Context context) {
        super(context);
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // Call before show, since AlertDialog ignores buttons set after it is shown; the dialog
        // dismisses itself after the listener runs.
        setButton(BUTTON_POSITIVE, str, (dialog, which) -> onYesOnclickListener.onYesClick());
    }

    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        setButton(BUTTON_NEGATIVE, str, (dialog, which) -> onNoOnclickListener.onNoClick());
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
