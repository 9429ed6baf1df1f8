package ecommerce.plobalapps.shopify.api.callback;

/**
 * A request in flight, as handed back to the caller.
 */
public interface Cancelable {
}
