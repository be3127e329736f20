/*
 * An AlertDialog with a fixed title, a message supplied by the caller and one positive button.
 */
package com.ralbenor.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralbenor.R;

/**
 * Shows one piece of advice about deaf culture, with a button that closes it.
 */
public class AdviceDialog extends AlertDialog {

    public AdviceDialog(Context context, String message) {
        super(context);
        setTitle(R.string.advice_dialog_title);
        setMessage(message);
        // With a null listener, the click does nothing beyond the dismissal that AlertDialog
        // performs for any button.
        setButton(BUTTON_POSITIVE, context.getString(R.string.advice_dialog_button),
                (DialogInterface.OnClickListener) null);
    }
}
