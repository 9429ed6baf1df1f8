package privaza.android.baselib.callbacks;

/**
 * Receives the outcome of a request: its result, or what it failed with.
 */
public interface ResponseCallback {

    void onSuccess(Object obj);

    /**
     * Takes an Object, so the receiver must check what kind of failure it got.
     */
    void onFailure(Object obj);
}
