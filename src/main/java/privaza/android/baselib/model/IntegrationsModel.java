package privaza.android.baselib.model;

/**
 * A web integration that a screen's config lists: its kind, the URL to post to, and where it shows.
 */
public class IntegrationsModel {
    private String type;
    private String label;
    private String id;
    private String value;
    private String position;

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    /**
     * The URL to post to, which IntegrationWebViewCallback also uses as the base of the reply's
     * HTML.
     */
    public String getValue() {
        return value;
    }

    public String getPosition() {
        return position;
    }
}
