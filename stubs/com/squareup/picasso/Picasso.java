// Stand-in for Picasso (image loader, under its full name): with(context).load(url), served by
// the same loader as c.e.a.C.
package com.squareup.picasso;

import android.content.Context;

public class Picasso extends c.e.a.C {
    private Picasso(Context context) {
        super(context);
    }

    public static Picasso with(Context context) {
        return new Picasso(context);
    }

    public RequestCreator load(String url) {
        return new RequestCreator(url);
    }
}
