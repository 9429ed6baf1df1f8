// Stand-in for the Intercom messaging SDK's client: keeps only which user the messenger has.
package io.intercom.android.sdk;

public final class Intercom {
    private static final Intercom CLIENT = new Intercom();

    private volatile boolean unidentifiedUser;

    private Intercom() {
    }

    public static Intercom client() {
        return CLIENT;
    }

    /** Forgets the current user: the messenger has none. */
    public void logout() {
        unidentifiedUser = false;
    }

    /** The messenger talks to an anonymous visitor. */
    public void registerUnidentifiedUser() {
        unidentifiedUser = true;
    }

    public boolean isUnidentified() {
        return unidentifiedUser;
    }
}
