package ecommerce.plobalapps.shopify.api.model;

/**
 * Products as shown in a list.
 */
public final class ProductListModel {

    /**
     * Only a holder for Item; never instantiated.
     */
    private ProductListModel() {
    }

    /**
     * One product of a list: what its row shows and the variant that adding it to the cart uses.
     */
    public static final class Item {
        private final String id;
        private final String title;
        private final String imageUrl;
        private final String price;
        private final String variantId;

        /**
         * imageUrl is null for a product without images. price and variantId are null when it has
         * no variants.
         */
        public Item(String id, String title, String imageUrl, String price, String variantId) {
            this.id = id;
            this.title = title;
            this.imageUrl = imageUrl;
            this.price = price;
            this.variantId = variantId;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getVariantId() {
            return variantId;
        }
    }
}
