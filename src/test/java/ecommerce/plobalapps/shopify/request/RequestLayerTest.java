/*
 * Robolectric tests of this package's request classes. Each runs against a Shop loaded from
 * stubs/shop.json through a client built on it, or against a shop built from inline JSON. Every
 * request goes through run, which checks that nothing is delivered during the call, idles the main
 * looper the source's Handler posts to, and checks that exactly one callback fired. Got records
 * whichever callback came, so tests read value, error or model from it. The shop keeps state
 * across calls within one test, so a mutation shows in a later fetch; setUp reloads it before each
 * test.
 */
package ecommerce.plobalapps.shopify.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.shopify.buy3.Shop;
import com.shopify.buy3.l;
import com.shopify.buy3.z;
import com.shopify.graphql.support.ID;

import ecommerce.plobalapps.shopify.api.callback.ModelResponseCallback;
import ecommerce.plobalapps.shopify.api.callback.ResponseCallback;
import ecommerce.plobalapps.shopify.api.model.ProductListModel;
import ecommerce.plobalapps.shopify.api.util.ShopifyClientSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import privaza.android.baselib.model.CategoryConfigModel;
import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ResponseModel;

/**
 * The nine request classes against the stand-in shop of stubs/shop.json (or a shop built here).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Gives every request a Handler on the main looper, so deliveries queue there until run idles
     * it.
     */
    private final ShopifyClientSource source = () -> new Handler(Looper.getMainLooper());
    private Shop shop;
    /**
     * Rebuilt in setUp. Some tests replace it mid-test, and since the helpers read this field on
     * every call, later requests in that test use the new client.
     */
    private l client;

    /** What a request delivered: exactly one call is checked for. */
    static final class Got<T> implements ResponseCallback<T>, ModelResponseCallback<T> {
        T value;
        Throwable error;
        ResponseModel model;
        /**
         * Counts deliveries of every kind; run expects 0 before the looper is idled and 1 after.
         */
        int calls;

        public void onResponse(T response) {
            value = response;
            calls++;
        }

        public void onError(Throwable e) {
            error = e;
            calls++;
        }

        /**
         * The two-argument form also keeps the error model. Tests of user errors read it, and
         * tests of malformed or transport failures check it stays null.
         */
        public void onError(Throwable e, ResponseModel errorModel) {
            error = e;
            model = errorModel;
            calls++;
        }
    }

    @Before
    public void setUp() throws IOException {
        shop = Shop.load("stubs/shop.json");
        client = new l(shop);
    }

    /** Sends the request, then delivers what the main looper was handed. */
    private static <T> Got<T> run(Consumer<Got<T>> request) {
        Got<T> got = new Got<>();
        request.accept(got);
        // 0 here proves the delivery is posted rather than made inside the request call.
        assertEquals(0, got.calls);
        // Runs everything queued on the main looper, including the posted delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.calls);
        return got;
    }

    /**
     * Each helper sends one request through run with fixed extra arguments, so the tests vary only
     * ids and inputs.
     */
    private Got<z.xc> customer(String token, String id) {
        return run(g -> new CustomerAddressFetcher(source, client).fetchCustomer(token, id, new z.Ec(1), g));
    }

    private Got<z._a> cart(String id) {
        return run(g -> new CartFetcher(source, client).fetchCart(id, g));
    }

    private Got<z._a> updateCart(z.ab input) {
        return run(g -> new CartUpdater(source, client).executeCartMutation(input, g));
    }

    private Got<z.Za> updateCheckout(z.yb input) {
        return run(g -> new CheckoutUpdater(source, client).updateCheckout(input, g));
    }

    private Got<String> shipping(String checkoutId) {
        return run(g -> new ShippingRatesFetcher(source, client).fetchShippingRates(checkoutId, g));
    }

    private Got<ConfigModel> config(String id, String key) {
        // The id and key are passed separately because identifierThatDoesNotMatchIsAnError gives
        // them different values.
        return run(g -> new ConfigFetcher(source, client).fetchConfig(new ID(id), key, new z.Wa(10), new z.xa(1), g));
    }

    /**
     * The collection is fixed to collection-1; the not-in-collection error for product-3 depends
     * on that.
     */
    private Got<ProductModel> productModel(String productId, String asked) {
        return run(g -> new ProductModelFetcher(source, client)
                .fetchModel(new ID("collection-1"), productId, new z.Pe(asked), new z.xa(5), g));
    }

    @Test
    public void accessTokenForTheRightPasswordOnly() {
        // The token from the matching password is fed to the customer fetch, which checks that it
        // identifies the right account.
        Got<String> token = run(g -> new AccessTokenFetcher(source, client).fetchAccessToken("tote2024", "jane@example.com", g));
        assertEquals("Jane", customer(token.value, "").value.firstName);

        // A wrong password delivers no value, only the shop's error through onError, and nothing
        // is thrown.
        Got<String> wrong = run(g -> new AccessTokenFetcher(source, client).fetchAccessToken("nope", "jane@example.com", g));
        assertNull(wrong.value);
        assertEquals("Unidentified customer", wrong.error.getMessage());
    }

    @Test
    public void fetchesCart() {
        z._a cart = cart("cart-1").value;
        assertEquals(2, cart.lines.size());
        assertEquals("variant-11", cart.lines.get(0).variantId);
        assertEquals(2, cart.lines.get(0).quantity);
        assertEquals("Canvas Tote - Natural", cart.lines.get(0).title);
    }

    @Test
    public void cartMutationAddsAndRemovesLines() {
        // Trace: cart-1 starts with two lines, the first variant-11 with quantity 2. Adding 1 of
        // variant-11 merges into that line (2 + 1 = 3), removing variant-21 drops the second line,
        // and variant-31 with quantity 2 is appended, so two lines remain.
        z._a cart = updateCart(new z.ab("cart-1").add("variant-11", 1).add("variant-31", 2).remove("variant-21")).value;
        assertEquals(2, cart.lines.size());
        assertEquals(3, cart.lines.get(0).quantity);
        assertEquals("variant-31", cart.lines.get(1).variantId);
        // The fresh fetch shows the mutation was stored in the shop, not only returned.
        assertEquals(2, cart("cart-1").value.lines.get(1).quantity);
    }

    @Test
    public void updatesCheckout() {
        z.Za checkout = updateCheckout(new z.yb("checkout-1").email("j.doe@example.com")).value;
        assertEquals("j.doe@example.com", checkout.email);
        assertEquals("checkout-1", checkout.id);
    }

    @Test
    public void fetchesConfigOfCollection() {
        ConfigModel config = config("collection-1", "collection-1").value;
        // object1 holds the collection's CategoryConfigModel and object2 its ProductModel list,
        // the shapes the product screens cast to.
        assertEquals("Summer", ((CategoryConfigModel) config.object1).getTitle());
        ArrayList<?> products = (ArrayList<?>) config.object2;
        assertEquals(2, products.size());
        assertEquals("product-2", ((ProductModel) products.get(1)).getProduct_id());
        assertEquals(1, ((ProductModel) products.get(0)).getImages().size());
    }

    @Test
    public void fetchesCustomerInBothForms() {
        // An empty or null id means the token's own customer; a given id must match that customer,
        // otherwise the does-not-exist error is delivered.
        z.xc byToken = customer("token-jane", "").value;
        assertEquals("jane@example.com", byToken.email);
        assertEquals(1, byToken.orders.size());
        assertEquals(1002, byToken.orders.get(0).number);
        assertEquals("Doe", customer("token-jane", null).value.lastName);

        assertEquals("customer-1", customer("token-jane", "customer-1").value.id);
        assertEquals("Customer customer-2 does not exist", customer("token-jane", "customer-2").error.getMessage());
        // An unknown token fails as unidentified whether or not an id is given, so the token is
        // checked before the id.
        assertEquals("Unidentified customer", customer("token-unknown", "").error.getMessage());
        assertEquals("Unidentified customer", customer("token-unknown", "customer-1").error.getMessage());
    }

    @Test
    public void fetchesProductAsItem() {
        // The lambda parameter is typed explicitly because .value is read straight from run's
        // result, leaving no target type to infer T from.
        ProductListModel.Item item = run((Got<ProductListModel.Item> g) -> new ProductFetcher(source, client).fetchProduct("product-2", g)).value;
        assertEquals("Linen Shirt", item.getTitle());
        assertEquals("variant-21", item.getVariantId());
        assertEquals("40.00", item.getPrice());

        Got<ProductListModel.Item> unknown = run(g -> new ProductFetcher(source, client).fetchProduct("product-9", g));
        assertEquals("Product product-9 does not exist", unknown.error.getMessage());
    }

    @Test
    public void fetchesProductModel() {
        // Id and asked match here; with different values identifierThatDoesNotMatchIsAnError
        // expects neither value nor error.
        ProductModel product = productModel("product-1", "product-1").value;
        assertEquals("product-1", product.getProduct_id());
        assertEquals("variant-12", product.getVariantList().get(1).getVariants_Id());
        assertEquals(2, product.getImages().size());
    }

    @Test
    public void shippingRatesListErrorsUntilTheCheckoutHasAnAddress() {
        // checkout-2 succeeds from the start, while checkout-1 needs the address update first;
        // success delivers an empty string.
        assertEquals("", shipping("checkout-2").value);
        assertEquals("A shipping address is required", shipping("checkout-1").error.getMessage());
        updateCheckout(new z.yb("checkout-1").shippingAddress("2 Quay Street, Bristol"));
        assertEquals("", shipping("checkout-1").value);

        // The shipping helper reads the client field, so from here it queries this inline
        // one-checkout shop.
        client = new l(Shop.fromJson("{\"checkouts\": [{\"id\": \"c\", \"shippingAddress\": \"1 Main Street\"}]}"));
        Got<String> own = shipping("c");
        assertEquals("", own.value);
        // A null error confirms the empty value is a success rather than a failure with nothing
        // set.
        assertNull(own.error);
    }

    @Test
    public void userErrorsCarryMessageAndCode() {
        // User errors arrive through the two-argument onError: the message becomes the model's
        // response and the code's name its code string.
        ResponseModel model = cart("cart-9").model;
        assertEquals("Cart cart-9 does not exist", model.getResponse());
        assertEquals("NOT_FOUND", model.getResponseCodeString());
        // A variant the shop does not know gives INVALID, while removing a line the cart lacks
        // gives NOT_FOUND.
        assertEquals("INVALID", updateCart(new z.ab("cart-1").add("variant-99", 1)).model.getResponseCodeString());
        assertEquals("NOT_FOUND", updateCart(new z.ab("cart-1").remove("variant-31")).model.getResponseCodeString());
        Got<z.Za> checkout = updateCheckout(new z.yb("checkout-1").email("no-at-sign"));
        assertEquals("INVALID", checkout.model.getResponseCodeString());
        assertEquals("Email is invalid", checkout.error.getMessage());
        // After all the failed mutations above, the cart still has its original two lines.
        assertEquals(2, cart("cart-1").value.lines.size());
    }

    @Test
    public void malformedRequestsGiveTopLevelErrors() {
        // A blank argument is rejected as a top-level error. For cart it comes as a plain error
        // with no model; for checkout the message sits in a model with no code.
        Got<z._a> cart = cart(" ");
        assertEquals("Invalid request: argument 1 of cart is blank", cart.error.getMessage());
        assertNull(cart.model);
        Got<z.Za> checkout = updateCheckout(new z.yb(""));
        assertEquals("Invalid request: argument 1 of checkout is blank", checkout.model.getResponse());
        assertNull(checkout.model.getResponseCodeString());
        assertEquals("Invalid request: argument 1 of token is blank",
                run((Got<String> g) -> new AccessTokenFetcher(source, client).fetchAccessToken("x", "", g)).error.getMessage());
    }

    @Test
    public void unreachableShopFails() {
        // An unreachable shop makes requests fail with IOException and no model; a client built on
        // a null shop fails the same way.
        shop.setReachable(false);
        Got<z._a> cart = cart("cart-1");
        assertTrue(cart.error instanceof IOException);
        assertNull(cart.model);
        assertTrue(shipping("checkout-2").error instanceof IOException);
        client = new l((Shop) null);
        assertTrue(customer("token-jane", "").error instanceof IOException);
    }

    @Test
    public void identifierThatDoesNotMatchIsAnError() {
        // run still counted one callback, yet that callback left both value and error null.
        Got<ConfigModel> config = config("collection-1", "collection-2");
        assertNull(config.value);
        assertNull(config.error);
        assertEquals("Collection collection-7 does not exist", config("collection-7", "collection-7").error.getMessage());

        // Asking for product-2 under the name product-1 likewise delivers nothing. product-3 fails
        // because the fixed collection-1 does not hold it.
        Got<ProductModel> product = productModel("product-2", "product-1");
        assertNull(product.value);
        assertNull(product.error);
        assertEquals("Product product-3 is not in collection collection-1",
                productModel("product-3", "product-3").error.getMessage());
    }
}
