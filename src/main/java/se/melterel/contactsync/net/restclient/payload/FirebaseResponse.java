package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Acknowledges a handled push request to the server's fcmcallback endpoint. The request is the
 * value of the push message that was handled, for example "REQUEST_CLIENT_LOGS".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirebaseResponse {

    private String request;

    public FirebaseResponse() {
    }

    public FirebaseResponse(String request) {
        this.request = request;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return "FirebaseResponse{request='" + request + "'}";
    }
}
