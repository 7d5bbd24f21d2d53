/*
 * Holds a purchase response's result and try count as plain strings; the getters and setters do no
 * parsing or validation.
 */
package app.entity;

/**
 * Telenor Sms Purchase response data object
 */
public class TelenorSmsPurchaseResponse {
    private String result;
    private String tries;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTries() {
        return tries;
    }

    public void setTries(String tries) {
        this.tries = tries;
    }
}
