// Stand-in for Picasso's RequestCreator (under its full name): the c.e.a.J loader, with the
// display options it is given kept as flags (b() no fade, a() fit) and into(view).
package com.squareup.picasso;

import android.widget.ImageView;

public class RequestCreator extends c.e.a.J {
    boolean noFade;
    boolean fit;

    RequestCreator(String url) {
        super(url);
    }

    /** No fade-in. */
    public RequestCreator b() {
        noFade = true;
        return this;
    }

    /** Fit the image to the view. */
    public RequestCreator a() {
        fit = true;
        return this;
    }

    public void into(ImageView view) {
        a(view, null);
    }
}
