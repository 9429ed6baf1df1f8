// Stand-in for the touch gallery's image transformation: scales a bitmap to the given size.
package ru.truba.touchgallery;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 implements c.e.a.T {
    private final int width;
    private final int height;

    public a_2(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap a(Bitmap source) {
        if (width <= 0 || height <= 0
                || (source.getWidth() == width && source.getHeight() == height)) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
