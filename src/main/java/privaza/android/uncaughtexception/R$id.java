/*
 * Integer IDs for two view resources, held as static constants in a class that cannot be
 * instantiated.
 */
package privaza.android.uncaughtexception;

public final class R$id {
    public static final int button = 2131362025;
    public static final int error = 2131362270;

    private R$id() {
    }
}
