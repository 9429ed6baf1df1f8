// Stand-in for Picasso's Transformation (image loader, minified name): changes a loaded bitmap.
package c.e.a;

import android.graphics.Bitmap;

public interface T {
    Bitmap a(Bitmap source);
}
