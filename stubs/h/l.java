// Stand-in for the unit type that the storefront client's callbacks return: one value, h.l.a.
package h;

public final class l {

    /** The only value. */
    public static final l a = new l();

    private l() {
    }
}
