package privaza.android.baselib.model;

/**
 * An item of the customer's wish list.
 */
public class WishListItem {
}
