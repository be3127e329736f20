/*
 * A title-less dialog whose only content is a ProgressBar and which the user cannot cancel.
 */
package com.ralbenor.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a request runs; the caller shows it before the request and
 * dismisses it from the request's callbacks.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must run before setContentView(), because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back presses and outside touches no longer close it, so only an explicit dismiss() does.
        setCancelable(false);
    }
}
