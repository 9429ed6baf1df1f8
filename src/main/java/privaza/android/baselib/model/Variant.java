/*
 * A bean of three strings, each with a getter and setter. The price is kept as text, and
 * ProductListFragment shows the first variant's price exactly as stored.
 */
package privaza.android.baselib.model;

import java.io.Serializable;

/**
 * One variant of a product: its id, title and price.
 */
public class Variant implements Serializable {

    private String variants_Id;
    private String title;
    private String price;

    public String getVariants_Id() {
        return variants_Id;
    }

    public void setVariants_Id(String variants_Id) {
        this.variants_Id = variants_Id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
