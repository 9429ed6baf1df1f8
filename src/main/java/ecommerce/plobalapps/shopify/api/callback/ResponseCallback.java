package ecommerce.plobalapps.shopify.api.callback;

/**
 * Receives a request's result, or its error (which may be null when the shop gave no detail).
 */
public interface ResponseCallback<T> {

    void onResponse(T response);

    /**
     * Implementations must accept a null error; the login screen shows a generic text then.
     */
    void onError(Throwable error);
}
