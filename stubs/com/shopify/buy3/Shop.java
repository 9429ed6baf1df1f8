// Stand-in for the shop behind the storefront API: an in-memory shop loaded from a JSON data file
// (stubs/shop.json, or the file named by the system property "shop.data") or from JSON a test
// supplies, answering each request (z.Query, z.Mutation) from its data and the request's input.
// Customers sign in with their email and password and get an access token (kept in memory, token ->
// customer id); "tokens" in the data are tokens issued beforehand. Unknown ids and a wrong password
// give user errors with a code, a blank id a top-level error, and an unreachable shop
// (setReachable(false)) a failure with an IOException.
package com.shopify.buy3;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shopify.graphql.support.Error;
import com.shopify.graphql.support.ID;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds a shop's data in memory, parsed once from JSON into maps keyed by id, and answers each
 * built request synchronously in answer(). That method checks the key arguments for blanks,
 * dispatches on the request's root field name, then reads or changes those maps and wraps the
 * payload in a response. Payloads hold Gson copies of the stored objects rather than the objects
 * themselves. Unlike the real storefront, nothing goes over a network: being unreachable is only
 * the flag that setReachable sets, and requests are served under this object's lock on the
 * caller's thread.
 */
public final class Shop {

    private static final Gson GSON = new Gson();

    /** The data file's shape. */
    private static final class Data {
        List<JsonObject> customers = new ArrayList<>();
        Map<String, String> tokens = new HashMap<>();
        List<z.Product> products = new ArrayList<>();
        List<z.Collection> collections = new ArrayList<>();
        List<z._a> carts = new ArrayList<>();
        List<z.Za> checkouts = new ArrayList<>();
    }

    private final Map<String, z.xc> customers = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, z.Product> products = new LinkedHashMap<>();
    private final Map<String, z.Collection> collections = new LinkedHashMap<>();
    private final Map<String, z._a> carts = new LinkedHashMap<>();
    private final Map<String, z.Za> checkouts = new LinkedHashMap<>();
    private volatile boolean reachable = true;

    private Shop(String json) {
        Data data = GSON.fromJson(json, Data.class);
        for (JsonObject account : data.customers) {
            z.xc customer = GSON.fromJson(account, z.xc.class);
            customers.put(customer.id, customer);
            if (account.has("password")) {
                passwords.put(customer.id, account.get("password").getAsString());
            }
        }
        tokens.putAll(data.tokens);
        for (z.Product product : data.products) {
            products.put(product.id, product);
        }
        for (z.Collection collection : data.collections) {
            collections.put(collection.id, collection);
        }
        for (z._a cart : data.carts) {
            carts.put(cart.id, cart);
        }
        for (z.Za checkout : data.checkouts) {
            checkouts.put(checkout.id, checkout);
        }
    }

    /** The shop of load(); null (unreachable) if it can't be read. */
    static Shop loadOrNull() {
        try {
            return load();
        } catch (IOException e) {
            return null;
        }
    }

    /** The shop of the file named by the system property "shop.data", by default stubs/shop.json. */
    public static Shop load() throws IOException {
        return load(System.getProperty("shop.data", "stubs/shop.json"));
    }

    public static Shop load(String path) throws IOException {
        return fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** A shop from JSON of the data file's shape. */
    public static Shop fromJson(String json) {
        return new Shop(json);
    }

    /** While false, every request fails as if the shop could not be reached. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    synchronized k_2 answer(z.Op op) {
        if (!reachable) {
            return new k_2.a_2(new IOException("The shop can't be reached"));
        }
        Object[] a = op.args;
        // Every id, email and token must be given (a password may be anything: it is just wrong);
        // argument objects may be left out.
        for (int i = 0; i < (op.name.equals("token") ? 1 : a.length); i++) {
            if (blank(key(a[i]))) {
                return new k_2.b_2(new k_2.Response(null, Collections.singletonList(
                        new Error("Invalid request: argument " + (i + 1) + " of " + op.name + " is blank"))));
            }
        }
        z._c data = new z._c();
        switch (op.name) {
            case "token": {
                String email = a[0].toString();
                z.xc customer = null;
                for (z.xc each : customers.values()) {
                    if (email.equalsIgnoreCase(each.email)) {
                        customer = each;
                    }
                }
                if (customer == null || a[1] == null || !a[1].equals(passwords.get(customer.id))) {
                    data.token = new z.Token(null, errors(z.ErrorCode.UNIDENTIFIED_CUSTOMER, "Unidentified customer"));
                } else {
                    // Tokens issued here stay valid for the life of this Shop object, and none
                    // ever expires or is revoked. The storefront's customer access tokens, by
                    // contrast, carry an expiry time.
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, customer.id);
                    data.token = new z.Token(token, new ArrayList<>());
                }
                break;
            }
            case "cart": {
                String id = (String) a[0];
                data.cart = carts.containsKey(id) ? ok(cart(carts.get(id)))
                        : fail(z.ErrorCode.NOT_FOUND, "Cart " + id + " does not exist");
                break;
            }
            case "cartLines":
                data.cartLines = updateCart((z.ab) a[0]);
                break;
            case "checkout": {
                z.yb input = (z.yb) a[0];
                z.Za checkout = checkouts.get(input.checkoutId);
                if (checkout == null) {
                    data.checkout = fail(z.ErrorCode.NOT_FOUND, "Checkout " + input.checkoutId + " does not exist");
                } else if (input.email != null && !input.email.contains("@")) {
                    data.checkout = fail(z.ErrorCode.INVALID, "Email is invalid");
                } else {
                    checkout.email = input.email != null ? input.email : checkout.email;
                    checkout.shippingAddress = input.shippingAddress != null ? input.shippingAddress : checkout.shippingAddress;
                    data.checkout = ok(copy(checkout, z.Za.class));
                }
                break;
            }
            case "product": {
                String id = (String) a[0];
                data.product = products.containsKey(id)
                        ? new z.Result<>(new z.ProductItem(product(id, null)), new ArrayList<>())
                        : new z.Result<>(null, Collections.singletonList(new z.af("Product " + id + " does not exist")));
                break;
            }
            case "shipping": {
                String id = (String) a[0];
                z.Za checkout = checkouts.get(id);
                data.shipping = new z.Errors(checkout == null ? errors(z.ErrorCode.NOT_FOUND, "Checkout " + id + " does not exist")
                        : blank(checkout.shippingAddress) ? errors(z.ErrorCode.INVALID, "A shipping address is required")
                        : new ArrayList<>());
                break;
            }
            case "config": {
                String id = a[0].toString();
                z.Collection collection = collections.get(id);
                if (collection == null) {
                    data.config = new z.Found<>(null, daErrors("Collection " + id + " does not exist"), null);
                } else {
                    List<z.Product> list = new ArrayList<>();
                    for (String productId : collection.productIds) {
                        if (a[1] == null || list.size() < ((z.Wa) a[1]).first) {
                            list.add(product(productId, op.selection.images));
                        }
                    }
                    data.config = new z.Found<>(copy(collection, z.Collection.class), new ArrayList<>(), new z.Node(id, list));
                }
                break;
            }
            case "productModel": {
                String id = a[0].toString();
                String productId = ((z.Pe) a[1]).productId;
                z.Collection collection = collections.get(id);
                if (collection == null || !collection.productIds.contains(productId)) {
                    String message = collection == null ? "Collection " + id + " does not exist"
                            : "Product " + productId + " is not in collection " + id;
                    data.productModel = new z.Found<>(null, daErrors(message), null);
                } else {
                    z.Product product = product(productId, op.selection.images);
                    data.productModel = new z.Found<>(product, new ArrayList<>(),
                            new z.Node(productId, Collections.singletonList(product)));
                }
                break;
            }
            case "customer":
            case "customerById": {
                String token = (String) a[0];
                boolean byId = op.name.equals("customerById");
                String id = byId ? a[1].toString() : null;
                z.xc customer = customers.get(tokens.get(token));
                z.Result<z.xc, z.Pb> result = customer == null ? fail(z.ErrorCode.UNIDENTIFIED_CUSTOMER, "Unidentified customer")
                        : byId && !customer.id.equals(id) ? fail(z.ErrorCode.NOT_FOUND, "Customer " + id + " does not exist")
                        : ok(customer(customer, a[byId ? 2 : 1] == null
                        ? Integer.MAX_VALUE : ((z.Ec) a[byId ? 2 : 1]).first));
                if (byId) {
                    data.customerById = result;
                } else {
                    data.customer = result;
                }
                break;
            }
            case "customerUpdate":
                data.customerUpdate = updateCustomer((String) a[0], (z.CustomerInput) a[1]);
                break;
            default:
                throw new IllegalArgumentException(op.name);
        }
        return new k_2.b_2(new k_2.Response(data, new ArrayList<>()));
    }

    /** Adds and removes the input's lines; nothing changes on an error. */
    private z.Result<z._a, z.Pb> updateCart(z.ab input) {
        z._a cart = carts.get(input.cartId);
        if (cart == null) {
            return fail(z.ErrorCode.NOT_FOUND, "Cart " + input.cartId + " does not exist");
        }
        List<z.Pb> errors = new ArrayList<>();
        for (z.Line line : input.add) {
            if (variant(line.variantId) == null) {
                errors.add(new z.Pb(z.ErrorCode.INVALID, "Variant " + line.variantId + " does not exist"));
            } else if (line.quantity < 1) {
                errors.add(new z.Pb(z.ErrorCode.INVALID, "Quantity must be at least 1"));
            }
        }
        for (String variantId : input.remove) {
            if (line(cart, variantId) == null) {
                errors.add(new z.Pb(z.ErrorCode.NOT_FOUND, "No line of variant " + variantId + " in the cart"));
            }
        }
        if (!errors.isEmpty()) {
            return new z.Result<>(null, errors);
        }
        for (z.Line line : input.add) {
            z.Line held = line(cart, line.variantId);
            if (held != null) {
                held.quantity += line.quantity;
            } else {
                cart.lines.add(copy(line, z.Line.class));
            }
        }
        for (String variantId : input.remove) {
            cart.lines.remove(line(cart, variantId));
        }
        return ok(cart(cart));
    }

    private z.Result<z.xc, z.Pb> updateCustomer(String token, z.CustomerInput input) {
        z.xc customer = customers.get(tokens.get(token));
        if (customer == null) {
            return fail(z.ErrorCode.UNIDENTIFIED_CUSTOMER, "Unidentified customer");
        }
        List<z.Pb> errors = new ArrayList<>();
        if (input.email != null && !input.email.contains("@")) {
            errors.add(new z.Pb(z.ErrorCode.INVALID, "Email is invalid"));
        }
        for (z.xc other : customers.values()) {
            if (other != customer && input.email != null && input.email.equalsIgnoreCase(other.email)) {
                errors.add(new z.Pb(z.ErrorCode.TAKEN, "Email has already been taken"));
            }
        }
        if (input.password != null && input.password.length() < 5) {
            errors.add(new z.Pb(z.ErrorCode.INVALID, "Password is too short (minimum is 5 characters)"));
        }
        if (!errors.isEmpty()) {
            return new z.Result<>(null, errors);
        }
        customer.email = input.email != null ? input.email : customer.email;
        customer.firstName = input.firstName != null ? input.firstName : customer.firstName;
        customer.lastName = input.lastName != null ? input.lastName : customer.lastName;
        if (input.password != null) {
            passwords.put(customer.id, input.password);
        }
        return ok(customer(customer, Integer.MAX_VALUE));
    }

    /** A copy of the cart with each line's title and price from its variant. */
    private z._a cart(z._a held) {
        z._a cart = copy(held, z._a.class);
        for (z.Line line : cart.lines) {
            z.Variant variant = variant(line.variantId);
            line.title = variantProduct(line.variantId).title + " - " + variant.title;
            line.price = variant.price;
        }
        return cart;
    }

    /** A copy of the customer with at most `first` orders. */
    private static z.xc customer(z.xc held, int first) {
        z.xc customer = copy(held, z.xc.class);
        if (customer.orders.size() > first) {
            customer.orders = new ArrayList<>(customer.orders.subList(0, first));
        }
        return customer;
    }

    /** A copy of the product, with at most images.first images when images is given. */
    private z.Product product(String id, z.xa images) {
        z.Product product = copy(products.get(id), z.Product.class);
        if (images != null && product.images.size() > images.first) {
            product.images = new ArrayList<>(product.images.subList(0, images.first));
        }
        return product;
    }

    private z.Product variantProduct(String variantId) {
        for (z.Product product : products.values()) {
            if (variantOf(product, variantId) != null) {
                return product;
            }
        }
        return null;
    }

    private z.Variant variant(String variantId) {
        z.Product product = variantProduct(variantId);
        return product == null ? null : variantOf(product, variantId);
    }

    private static z.Variant variantOf(z.Product product, String variantId) {
        for (z.Variant variant : product.variants) {
            if (variant.id.equals(variantId)) {
                return variant;
            }
        }
        return null;
    }

    private static z.Line line(z._a cart, String variantId) {
        for (z.Line line : cart.lines) {
            if (line.variantId.equals(variantId)) {
                return line;
            }
        }
        return null;
    }

    /** The id, email or token an argument names; "-" for one that names none. */
    private static String key(Object arg) {
        return arg instanceof String ? (String) arg
                : arg instanceof ID ? arg.toString()
                : arg instanceof z.ab ? ((z.ab) arg).cartId
                : arg instanceof z.yb ? ((z.yb) arg).checkoutId
                : arg instanceof z.Pe ? ((z.Pe) arg).productId
                : "-";
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static <T> T copy(T value, Class<T> type) {
        return GSON.fromJson(GSON.toJson(value), type);
    }

    private static List<z.Pb> errors(z.ErrorCode code, String message) {
        return Collections.singletonList(new z.Pb(code, message));
    }

    private static List<z.Da> daErrors(String message) {
        return Collections.singletonList(new z.Da(message));
    }

    private static <T> z.Result<T, z.Pb> ok(T value) {
        return new z.Result<>(value, new ArrayList<>());
    }

    private static <T> z.Result<T, z.Pb> fail(z.ErrorCode code, String message) {
        return new z.Result<>(null, errors(code, message));
    }
}
