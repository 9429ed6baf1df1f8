package privaza.android.baselib.model;

/**
 * A response's detail: its message (or body) and, for an error, its code's name.
 */
public class ResponseModel {

    /**
     * For a user error this is its message, e.g. a cart's not-found text.
     */
    private Object response;
    /**
     * Null for a top-level error, which has a message but no code.
     */
    private String responseCodeString;

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public String getResponseCodeString() {
        return responseCodeString;
    }

    public void setResponseCodeString(String responseCodeString) {
        this.responseCodeString = responseCodeString;
    }
}
