package privaza.android.baselib.model;

/**
 * One field of a form: its id, label, whether it must be filled, and the value entered.
 */
public class FormModel {
    private String id;
    private String label;
    /**
     * Starts as an empty string, so a field with no input still has a string to read.
     */
    private String value = "";
    private boolean required;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        // Only a flag; checking it against the value is left to the form.
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
