package app.callerid;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * A caller id of the older caller-id list: what the backend answered for a number (name, address,
 * the number as the backend writes it), with where it came from (type) and when (date). Room row
 * of {@link CallerIdDatabase}; Serializable, as the details dialog keeps it in its arguments.
 */
@Entity
@JsonIgnoreProperties(ignoreUnknown = true)
public class CallerId implements Serializable {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String name;
    @ColumnInfo(name = "phone_number")
    private String phoneNumber;
    @ColumnInfo(name = "phone_number_full")
    private String phoneNumberFull;
    @ColumnInfo(name = "phone_number_api")
    private String phoneNumberApi;
    private String address;
    private Date date;
    // Where the caller id came from: type_incoming, type_outgoing, type_search or type_sms.
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumberFull() {
        return phoneNumberFull;
    }

    public void setPhoneNumberFull(String phoneNumberFull) {
        this.phoneNumberFull = phoneNumberFull;
    }

    public String getPhoneNumberApi() {
        return phoneNumberApi;
    }

    public void setPhoneNumberApi(String phoneNumberApi) {
        this.phoneNumberApi = phoneNumberApi;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The full number formatted for the phone's country; the full number as stored when it can't
     * be formatted.
     */
    public String getPhoneNumberFormatted() {
        if (phoneNumberFull == null) {
            return phoneNumber;
        }
        String formatted = Utils.formatPhoneNumber(phoneNumberFull);
        return formatted != null ? formatted : phoneNumberFull;
    }

    /**
     * The caller id's notification is posted under its row id (as a lookup's is); -1 when the id
     * does not fit in an int.
     */
    public int getNoficationId() {
        return id < Integer.MAX_VALUE ? (int) id : -1;
    }
}
