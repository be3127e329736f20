package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView. The real 1.2.19 can't be used here: its native
 * decoder (libpl_droidsonroids_gif.so) does not load in this host. This plain ImageView shows a
 * .gif's first frame, and has only the members EndingEvaluationActivity calls.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library's GifImageView animates the resource here; this adds nothing to ImageView.
     */
    @Override
    public void setImageResource(int resId) {
        // The platform decodes a GIF resource as a still image: its first frame.
        super.setImageResource(resId);
    }
}
