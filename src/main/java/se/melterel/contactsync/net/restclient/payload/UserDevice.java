package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A device as registered with the sync server. The short names are the server's field names:
 * fwv, hwv and swv are the firmware, hardware and software versions, man and mod the manufacturer
 * and model, and cloudId the Firebase token used for push messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDevice {

    private String deviceId;
    private String fwv;
    private String hwv;
    private String swv;
    private String man;
    private String mod;
    private String oem;
    private String userAgent;
    private String cloudId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFwv() {
        return fwv;
    }

    public void setFwv(String fwv) {
        this.fwv = fwv;
    }

    public String getHwv() {
        return hwv;
    }

    public void setHwv(String hwv) {
        this.hwv = hwv;
    }

    public String getSwv() {
        return swv;
    }

    public void setSwv(String swv) {
        this.swv = swv;
    }

    public String getMan() {
        return man;
    }

    public void setMan(String man) {
        this.man = man;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getOem() {
        return oem;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}
