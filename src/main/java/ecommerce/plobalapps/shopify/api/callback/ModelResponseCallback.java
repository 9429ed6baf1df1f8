package ecommerce.plobalapps.shopify.api.callback;

import privaza.android.baselib.model.ResponseModel;

/**
 * Receives a request's result, or its error with the shop's message and error code when there are
 * any (the model is null otherwise).
 */
public interface ModelResponseCallback<T> {

    void onResponse(T response);

    /**
     * The error may be null too; the cart screen handles both being null.
     */
    void onError(Throwable error, ResponseModel errorModel);
}
