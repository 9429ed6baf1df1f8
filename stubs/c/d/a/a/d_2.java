// Stand-in for the storefront client's id type: an id (or email) wrapped from a String.
package c.d.a.a;

public final class d_2 {

    private final String id;

    public d_2(String id) {
        this.id = id;
    }

    /** The wrapped string. */
    public String e() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
