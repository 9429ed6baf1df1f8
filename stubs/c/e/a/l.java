// Stand-in for Picasso's Callback (image loader, minified name): told whether an image loaded.
package c.e.a;

public interface l {
    void onSuccess();

    void onError();
}
