package privaza.android.baselib.model;

/**
 * A customer address; the screens of this part pass none.
 */
public class AddressModel {
}
