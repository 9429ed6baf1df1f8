// Stand-in for the storefront SDK's schema: the query and mutation builders, the field selections
// handed to them, the inputs and arguments, the payloads, and the shop's data types. Written from the
// calls in ecommerce.plobalapps.shopify.request, with the names those calls use; types and members
// that no caller names read plainly. The Shop (Shop.java) answers what is built here.
//
// Query:  u call = client.a(z.a((z.bd) root -> root.a(<arguments>, fields -> ...)));
//         call.a(handler, response -> { ...; return Unit.INSTANCE; });
//
// Mutation, customer update by access token (email, first and last name, password; a null field is
// left as it is):
//     v call = client.a(z.b(root -> root.a(accessToken,
//             new z.CustomerInput().email(email).firstName(first).lastName(last).password(password),
//             fields -> {
//                 fields.a(new CustomerFieldsFragment());
//                 fields.a((z.Rb) errorFields -> { errorFields.b(); errorFields.c(); });
//             })));
//     call.a(handler, response -> {
//         // response is a k_2.b_2 or a k_2.a_2, as for a query; the data is a z._c:
//         z.Result<z.xc, z.Pb> payload = ((z._c) ((k_2.b_2) response).a().a()).r();
//         return Unit.INSTANCE;
//     });
//     (the request layer hands the call back wrapped in its mutation handle, as queries in theirs)
// payload.b() is the updated customer, or null with the user errors in payload.c(): TAKEN when
// another customer has the email, INVALID for an email without '@' or a password under 5
// characters, UNIDENTIFIED_CUSTOMER for an unknown token. A blank token is a top-level error.
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import java.util.ArrayList;
import java.util.List;

public final class z {

    private z() {
    }

    /** Builds a query from its root definition. */
    public static Query a(bd definition) {
        // Cart line and checkout changes are built as query root fields here, though the
        // storefront takes them as mutations.
        Query query = new Query();
        definition.a(query);
        return query;
    }

    /** Builds a mutation from its root definition. */
    public static Mutation b(MutationDef definition) {
        Mutation mutation = new Mutation();
        definition.a(mutation);
        return mutation;
    }

    // ---- building ----

    /** What a request asks: one root field, its arguments and the selection under it. */
    abstract static class Op {
        String name;
        Object[] args;
        final S selection = new S();

        void set(String name, F fields, Object... args) {
            this.name = name;
            this.args = args;
            fields.a(selection);
        }
    }

    /** A query's root: each a(...) asks for one root field. */
    public static final class Query extends Op {
        /** An access token for an email and a password. */
        public void a(ID email, String password, ub payload) {
            set("token", payload, email, password);
        }

        /** A cart by id. */
        public void a(String cartId, gb fields) {
            set("cart", fields, cartId);
        }

        /** Lines added to and removed from a cart. */
        public void a(ab input, F fields) {
            set("cartLines", fields, input);
        }

        /** A checkout updated. */
        public void a(yb input, F fields) {
            set("checkout", fields, input);
        }

        /** A product by id, as a list item. */
        public void a(String productId, mb fields) {
            set("product", fields, productId);
        }

        /** The shipping rates of a checkout: only their errors. */
        public void a(String checkoutId, Ib payload) {
            set("shipping", payload, checkoutId);
        }

        /** A collection by id with its products. */
        public void a(ID collectionId, Wa args, F fields) {
            set("config", fields, collectionId, args);
        }

        /** A product of a collection. */
        public void a(ID collectionId, Pe args, F fields) {
            set("productModel", fields, collectionId, args);
        }

        /** The customer of an access token. */
        public void a(String accessToken, Ec args, F fields) {
            set("customer", fields, accessToken, args);
        }

        /** The customer of an access token, when its id is customerId. */
        public void a(String accessToken, ID customerId, Ec args, F fields) {
            set("customerById", fields, accessToken, customerId, args);
        }
    }

    /** A mutation's root. */
    public static final class Mutation extends Op {
        /** Updates the customer of an access token. */
        public void a(String accessToken, CustomerInput input, F fields) {
            set("customerUpdate", fields, accessToken, input);
        }
    }

    public interface bd {
        void a(Query root);
    }

    public interface MutationDef {
        void a(Mutation root);
    }

    /** A field selection: picks fields of the selection under construction. */
    public interface F {
        void a(S fields);
    }

    public interface gb extends F {
    }

    public interface jb extends F {
    }

    public interface Rb extends F {
    }

    public interface ub extends F {
    }

    public interface mb extends F {
    }

    public interface cf extends F {
    }

    public interface Ib extends F {
    }

    public interface Kd extends F {
    }

    public interface Fa extends F {
    }

    /**
     * The selection under construction. Field picks are taken as written (the shop answers with
     * whole objects); nested selections run at once; image arguments limit the images answered.
     */
    public static final class S {
        xa images;

        public void a() {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }

        public void a(F nested) {
            nested.a(this);
        }

        public void a(xa args) {
            images = args;
        }
    }

    // ---- inputs and arguments ----

    /** Cart lines to add (merged into a line of the same variant) and to remove, in one cart. */
    public static final class ab {
        final String cartId;
        final List<Line> add = new ArrayList<>();
        final List<String> remove = new ArrayList<>();

        public ab(String cartId) {
            this.cartId = cartId;
        }

        public ab add(String variantId, int quantity) {
            Line line = new Line();
            line.variantId = variantId;
            line.quantity = quantity;
            add.add(line);
            return this;
        }

        public ab remove(String variantId) {
            remove.add(variantId);
            return this;
        }
    }

    /** A checkout update: the fields set here replace the checkout's. */
    public static final class yb {
        final String checkoutId;
        String email;
        String shippingAddress;

        public yb(String checkoutId) {
            this.checkoutId = checkoutId;
        }

        public yb email(String email) {
            this.email = email;
            return this;
        }

        public yb shippingAddress(String shippingAddress) {
            this.shippingAddress = shippingAddress;
            return this;
        }
    }

    /** Collection arguments: at most this many products. */
    public static final class Wa {
        final int first;

        public Wa(int first) {
            this.first = first;
        }
    }

    /** Image arguments: at most this many images per product. */
    public static final class xa {
        final int first;

        public xa(int first) {
            this.first = first;
        }
    }

    /** Customer arguments: at most this many orders. */
    public static final class Ec {
        final int first;

        public Ec(int first) {
            this.first = first;
        }
    }

    /** Product arguments: which product of the collection. */
    public static final class Pe {
        final String productId;

        public Pe(String productId) {
            this.productId = productId;
        }
    }

    /** A customer update; null fields are left as they are. */
    public static final class CustomerInput {
        String email;
        String firstName;
        String lastName;
        String password;

        public CustomerInput email(String email) {
            this.email = email;
            return this;
        }

        public CustomerInput firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public CustomerInput lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public CustomerInput password(String password) {
            this.password = password;
            return this;
        }
    }

    // ---- payloads and errors ----

    /** The data of a response; only the accessor of the root field asked for is set. */
    public static final class _c {
        Found<Collection> config;
        Found<Product> productModel;
        Result<_a, Pb> cartLines;
        Result<_a, Pb> cart;
        Result<ProductItem, af> product;
        Result<xc, Pb> customer;
        Token token;
        Result<xc, Pb> customerById;
        Result<Za, Pb> checkout;
        Errors shipping;
        Result<xc, Pb> customerUpdate;

        public Found<Collection> b() {
            return config;
        }

        public Found<Product> c() {
            return productModel;
        }

        public Result<_a, Pb> i() {
            return cartLines;
        }

        public Result<_a, Pb> j() {
            return cart;
        }

        public Result<ProductItem, af> k() {
            return product;
        }

        public Result<xc, Pb> l() {
            return customer;
        }

        public Token m() {
            return token;
        }

        public Result<xc, Pb> o() {
            return customerById;
        }

        public Result<Za, Pb> p() {
            return checkout;
        }

        public Errors q() {
            return shipping;
        }

        /** The customer update (mutation). */
        public Result<xc, Pb> r() {
            return customerUpdate;
        }
    }

    /** A payload: the result (b), or null and the errors (c). */
    public static class Result<T, E> {
        final T value;
        final List<E> errors;

        Result(T value, List<E> errors) {
            this.value = value;
            this.errors = errors;
        }

        public T b() {
            return value;
        }

        public List<E> c() {
            return errors;
        }
    }

    /** A payload that also names the node the query identified (d), with the products under it. */
    public static final class Found<T> extends Result<T, Da> {
        final Node node;

        Found(T value, List<Da> errors, Node node) {
            super(value, errors);
            this.node = node;
        }

        public Node d() {
            return node;
        }
    }

    /** A payload of user errors only. */
    public static class Errors {
        final List<Pb> errors;

        Errors(List<Pb> errors) {
            this.errors = errors;
        }

        public List<Pb> b() {
            return errors;
        }
    }

    /** The access token payload: the token (c), or null and the user errors (b). */
    public static final class Token extends Errors {
        final String token;

        Token(String token, List<Pb> errors) {
            super(errors);
            this.token = token;
        }

        public String c() {
            return token;
        }
    }

    public enum ErrorCode {
        INVALID, NOT_FOUND, TAKEN, UNIDENTIFIED_CUSTOMER
    }

    /** A user error with its code. */
    public static final class Pb {
        final ErrorCode code;
        final String message;

        Pb(ErrorCode code, String message) {
            this.code = code;
            this.message = message;
        }

        public ErrorCode b() {
            return code;
        }

        public String c() {
            return message;
        }
    }

    /** An error with a message only. */
    public static class Da {
        final String message;

        Da(String message) {
            this.message = message;
        }

        public String b() {
            return message;
        }
    }

    /** A product lookup's error. */
    public static final class af extends Da {
        af(String message) {
            super(message);
        }
    }

    // ---- the shop's data (filled from the shop's data file; answers hold copies) ----

    /** A customer and their orders. */
    public static final class xc {
        public String id;
        public String email;
        public String firstName;
        public String lastName;
        public List<Order> orders = new ArrayList<>();
    }

    /** A customer's order: its number, total and line titles. */
    public static final class Order {
        public int number;
        public String total;
        public List<String> lines = new ArrayList<>();
    }

    public static final class Product {
        public String id;
        public String title;
        public String description;
        public List<String> images = new ArrayList<>();
        public List<Variant> variants = new ArrayList<>();
    }

    public static final class Variant {
        public String id;
        public String title;
        public String price;
    }

    /** A product as a list item. */
    public static final class ProductItem {
        public final Product product;

        ProductItem(Product product) {
            this.product = product;
        }
    }

    /** A collection: the ids of its products are resolved by the shop. */
    public static final class Collection {
        public String id;
        public String title;
        public String image;
        public List<String> productIds = new ArrayList<>();
    }

    /** The node a query identified: its id (e) and the products under it. */
    public static final class Node {
        public final String id;
        public final List<Product> products;

        Node(String id, List<Product> products) {
            this.id = id;
            this.products = products;
        }

        public String e() {
            return id;
        }
    }

    /** A cart. */
    public static final class _a {
        public String id;
        public List<Line> lines = new ArrayList<>();
    }

    /** A cart line: a variant and its quantity; title and price are the shop's, as answered. */
    public static final class Line {
        public String variantId;
        public int quantity;
        public String title;
        public String price;
    }

    /** A checkout. */
    public static final class Za {
        public String id;
        public String email;
        public String shippingAddress;
    }
}
