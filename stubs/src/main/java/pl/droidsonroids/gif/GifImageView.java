/*
 * Small working replacement of android-gif-drawable's GifImageView (pl.droidsonroids.gif) for this
 * app's build: the served package decodes through a native library that can't load on the JVM, so
 * this is a plain ImageView that shows the resource it is given (the GIF's first frame).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
