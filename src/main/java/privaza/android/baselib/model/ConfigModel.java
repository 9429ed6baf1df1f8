package privaza.android.baselib.model;

/**
 * A screen's configuration, in up to four parts whose types each screen knows.
 */
public class ConfigModel {

    public Object object1;
    /**
     * Callers cast this; for a collection fetch it is an ArrayList of ProductModel.
     */
    public Object object2;
    public Object object3;
    public Object object4;
}
