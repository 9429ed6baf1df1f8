/*
 * Integer IDs for three string resources; the private constructor leaves only the static fields
 * for use.
 */
package privaza.android.uncaughtexception;

public final class R$string {
    public static final int action_settings = 2131820615;
    public static final int app_name = 2131820672;
    public static final int hello_world = 2131821072;

    private R$string() {
    }
}
