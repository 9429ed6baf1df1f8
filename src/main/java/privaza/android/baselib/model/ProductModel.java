/*
 * A bean for a product: its id, title, image URLs and variants. Getters return the live lists and
 * setters replace them. Both lists start empty, so isEmpty and size work without a null check
 * unless a setter was passed null.
 */
package privaza.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product with its images and variants; serializable, since it travels in an Intent.
 */
public class ProductModel implements Serializable {

    private String product_id;
    private String title;
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Serializing this list needs Variant to be Serializable as well, which it is.
     */
    private ArrayList<Variant> variantList = new ArrayList<>();

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<Variant> getVariantList() {
        return variantList;
    }

    public void setVariantList(ArrayList<Variant> variantList) {
        this.variantList = variantList;
    }
}
