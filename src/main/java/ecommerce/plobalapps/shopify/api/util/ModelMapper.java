/*
 * Copies the shop's collection, node, product and product-item objects into the app's models field
 * by field, with one map overload per source type. The node overload calls the product overload
 * once per product, so both paths build variants the same way. The product-item overload keeps
 * only the first image and first variant and tolerates empty lists.
 */
package ecommerce.plobalapps.shopify.api.util;

import com.shopify.buy3.z;

import ecommerce.plobalapps.shopify.api.model.ProductListModel;

import java.util.ArrayList;

import privaza.android.baselib.model.CategoryConfigModel;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.Variant;

/**
 * Maps the shop's answers to the app's models.
 */
public final class ModelMapper {

    private ModelMapper() {
    }

    /** A collection as the category screen's configuration. */
    public static CategoryConfigModel map(z.Collection collection) {
        CategoryConfigModel model = new CategoryConfigModel();
        model.setId(collection.id);
        model.setTitle(collection.title);
        model.setImage(collection.image);
        return model;
    }

    /** The products under an identified node, as the category screen's elements. */
    public static ArrayList<ProductModel> map(z.Node node) {
        // An empty products list gives an empty result rather than null.
        ArrayList<ProductModel> products = new ArrayList<>();
        for (z.Product product : node.products) {
            products.add(map(product));
        }
        return products;
    }

    /**
     * Builds a ProductModel with a new copy of the image list and one Variant (id, title, price)
     * for each shop variant, in the shop's order.
     */
    public static ProductModel map(z.Product product) {
        ProductModel model = new ProductModel();
        model.setProduct_id(product.id);
        model.setTitle(product.title);
        model.setImages(new ArrayList<>(product.images));
        ArrayList<Variant> variants = new ArrayList<>();
        for (z.Variant each : product.variants) {
            Variant variant = new Variant();
            variant.setVariants_Id(each.id);
            variant.setTitle(each.title);
            variant.setPrice(each.price);
            variants.add(variant);
        }
        model.setVariantList(variants);
        return model;
    }

    /** A product as a list item: its first image and first variant. */
    public static ProductListModel.Item map(z.ProductItem item) {
        z.Product product = item.product;
        // Empty image or variant lists give a null image, price and variant id instead of
        // throwing, so a product with no variants still yields a row, but with a null variant id.
        String image = product.images.isEmpty() ? null : product.images.get(0);
        z.Variant variant = product.variants.isEmpty() ? null : product.variants.get(0);
        return new ProductListModel.Item(product.id, product.title, image,
                variant == null ? null : variant.price, variant == null ? null : variant.id);
    }
}
