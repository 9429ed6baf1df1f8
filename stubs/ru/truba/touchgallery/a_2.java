// Stand-in for the touch gallery's image transformation (a Picasso Transformation): scales a bitmap
// to the given size, recycling the source when it makes a new one, as Picasso requires.
package ru.truba.touchgallery;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class a_2 implements Transformation {
    private final int width;
    private final int height;

    public a_2(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (width <= 0 || height <= 0
                || (source.getWidth() == width && source.getHeight() == height)) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    @Override
    public String key() {
        return "a_2(" + width + "x" + height + ")";
    }
}
