package se.melterel.contactsync.net.restclient.payload.telenorNorge;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of the request that moves an older sync account to the Connect user: the account's number
 * (msisdn), and either its sync token and device id or the verified numbers to move. Unset fields
 * are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectTransformAccountRequest {

    private String msisdn;
    private String syncToken;
    private String did;
    private String[] verifiedNumbers;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String[] getVerifiedNumbers() {
        return verifiedNumbers;
    }

    public void setVerifiedNumbers(String[] verifiedNumbers) {
        this.verifiedNumbers = verifiedNumbers;
    }
}
