/*
 * A Parcelable cart line: product, quantity, variant index, availability, variant id and a map of
 * custom attributes. writeToParcel and the private Parcel constructor must keep the same field
 * order, because Parcel reads are positional. The product and the attribute map travel as
 * Serializable, which relies on ProductModel and Variant implementing it. CREATOR is how Android
 * rebuilds items, for example from an Intent or Bundle.
 */
package privaza.android.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * A product's variant with a quantity, as a cart request carries it.
 */
public class ShoppingCartItem implements Parcelable {

    private ProductModel product;
    private int quantity;
    private int variantIndex;
    private boolean availableForSale;
    private String variant_id;
    private LinkedHashMap customAttributes;

    public ShoppingCartItem() {
    }

    private ShoppingCartItem(Parcel in) {
        product = (ProductModel) in.readSerializable();
        quantity = in.readInt();
        variantIndex = in.readInt();
        // The flag travels as an int: writeToParcel writes 1 or 0, and any value other than 1
        // reads back as false.
        availableForSale = in.readInt() == 1;
        variant_id = in.readString();
        // Read last because it was written last.
        customAttributes = (LinkedHashMap) in.readSerializable();
    }

    public static final Creator<ShoppingCartItem> CREATOR = new Creator<ShoppingCartItem>() {
        @Override
        public ShoppingCartItem createFromParcel(Parcel in) {
            return new ShoppingCartItem(in);
        }

        @Override
        public ShoppingCartItem[] newArray(int size) {
            return new ShoppingCartItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adding or reordering a field here needs the same change in the Parcel constructor, or
        // later fields read the wrong values.
        out.writeSerializable(product);
        out.writeInt(quantity);
        out.writeInt(variantIndex);
        out.writeInt(availableForSale ? 1 : 0);
        out.writeString(variant_id);
        out.writeSerializable(customAttributes);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setVariantIndex(int variantIndex) {
        this.variantIndex = variantIndex;
    }

    public void setAvailableForSale(boolean availableForSale) {
        this.availableForSale = availableForSale;
    }

    public String getVariant_id() {
        return variant_id;
    }

    public void setVariant_id(String variant_id) {
        this.variant_id = variant_id;
    }

    public void setCustomAttributes(LinkedHashMap customAttributes) {
        this.customAttributes = customAttributes;
    }
}
