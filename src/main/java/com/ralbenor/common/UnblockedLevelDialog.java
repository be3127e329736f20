/*
 * An AlertDialog built entirely from string resources: a title, a message and one positive button.
 */
package com.ralbenor.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralbenor.R;

/**
 * Tells the user that a new level was unblocked. HomeActivity shows it when it is started with
 * LEVEL_UNBLOCKED set; the button only closes it.
 */
public class UnblockedLevelDialog extends AlertDialog {

    public UnblockedLevelDialog(Context context) {
        super(context);
        setTitle(R.string.unblocked_level_dialog_title);
        setMessage(context.getString(R.string.unblocked_level_dialog_message));
        // A null listener leaves only AlertDialog's own dismissal on click, so nothing else
        // happens when it closes.
        setButton(BUTTON_POSITIVE, context.getString(R.string.unblocked_level_dialog_button),
                (DialogInterface.OnClickListener) null);
    }
}
