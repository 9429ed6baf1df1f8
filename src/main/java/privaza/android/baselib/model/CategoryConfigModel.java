/*
 * A plain bean of id, title and image strings, with a getter and setter for each. The tests read
 * its title from object1 of a collection's ConfigModel.
 */
package privaza.android.baselib.model;

/**
 * The category screen's configuration: the collection it shows.
 */
public class CategoryConfigModel {

    private String id;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
