// Stand-in for the storefront client's top-level error: a request the shop could not run as sent.
package c.d.a.a;

public final class c_2 {

    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String a() {
        return message;
    }
}
