/*
 * Serializes a device's identity and version fields into an indented UTF-8 user-device XML
 * document and returns it as a string. The serializer writes into a StringWriter, whose contents
 * are returned even if serialization fails midway.
 */
package core.net.util;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import sync.service.log.Log;

public class XMLBuilder {

    private static final String TAG = XMLBuilder.class.getSimpleName();

    /**
     * Generates the XML body describing a user device.
     */
    public static String generatePutDeviceBody(String userId, String deviceId,
            String liveId, String msisdn, String swv, String hwv, String fwv, String man,
            String mod, String oem, String userAgent) {
        StringWriter writer = new StringWriter();

        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "user-device");
            // Every body is marked with device type SYNCML as an attribute of the root element.
            serializer.attribute(null, "device-type", "SYNCML");
            serializer.startTag(null, "user-id");
            serializer.text(userId);
            serializer.endTag(null, "user-id");
            serializer.startTag(null, "device-id");
            // The device id is prefixed, so "123" is sent as <device-id>IMEI:123</device-id>.
            serializer.text("IMEI:" + deviceId);
            serializer.endTag(null, "device-id");
            // Optional elements: live-id and, below, msisdn are written only when the value is
            // non-null and non-empty; the remaining fields are always emitted in this fixed order.
            if (liveId != null && !liveId.equals("")) {
                serializer.startTag(null, "live-id");
                serializer.text(liveId);
                serializer.endTag(null, "live-id");
            }
            if (msisdn != null && !msisdn.equals("")) {
                serializer.startTag(null, "msisdn");
                serializer.text(msisdn);
                serializer.endTag(null, "msisdn");
            }
            serializer.startTag(null, "swv");
            serializer.text(swv);
            serializer.endTag(null, "swv");
            serializer.startTag(null, "hwv");
            serializer.text(hwv);
            serializer.endTag(null, "hwv");
            serializer.startTag(null, "fwv");
            serializer.text(fwv);
            serializer.endTag(null, "fwv");
            serializer.startTag(null, "man");
            serializer.text(man);
            serializer.endTag(null, "man");
            serializer.startTag(null, "mod");
            serializer.text(mod);
            serializer.endTag(null, "mod");
            serializer.startTag(null, "oem");
            serializer.text(oem);
            serializer.endTag(null, "oem");
            serializer.startTag(null, "user-agent");
            serializer.text(userAgent);
            serializer.endTag(null, "user-agent");
            serializer.endTag(null, "user-device");
            serializer.endDocument();
            // Flushing pushes any buffered output into the writer before its contents are read.
            serializer.flush();
        }
        catch (Exception e) {
            // The error is only logged, so the caller gets a partial or empty document rather than
            // an exception.
            Log.debug(TAG, "Exception when trying to create XML for request body");
        }

        return writer.toString();
    }

}
