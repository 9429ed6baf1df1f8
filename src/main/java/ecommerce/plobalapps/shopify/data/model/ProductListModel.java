package ecommerce.plobalapps.shopify.data.model;

/**
 * The signed-in customer as the session stores it (JSON, read with Gson).
 */
public class ProductListModel {
    /**
     * Gson fills these by name, so they must match the stored JSON keys.
     */
    public String id;
    public String firstName;
    public String lastName;
    public String email;
}
