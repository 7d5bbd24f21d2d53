/*
 * Holds the property names, values and prebuilt VNode instances used to write and recognize
 * vMessage documents. Each prebuilt node pairs a property name with one value, for example
 * BEGIN_VMSG is BEGIN with VMSG, while N_EMPTY and TEL_EMPTY carry only a name. BEGIN and END
 * nodes come in pairs for the VMSG, VCARD, VENV and VBODY sections.
 */
package zaldero.rpc.sms;

import se.melterel.keso.pim.zaldero.VNode;
import se.melterel.keso.pim.zaldero.VValue;

/**
 * VMessage constants
 */
public class VMessage {

  /**
   * Mixed case here; SMSDataSource looks formats up case-insensitively, so this still matches its
   * lower-case keys.
   */
  public static final String MIME_TYPE = "text/x-vMessage";

  public static final String X_SERVICE_CENTER = "X-SERVICE-CENTER";

  public static final String N = "N";

  public static final String TEL = "TEL";

  public static final String X_IRMC_BOX = "X-IRMC-BOX";

  public static final String X_IRMC_STATUS = "X-IRMC-STATUS";

  public static final String X_DELIVERY = "X-DELIVERY";

  /**
   * These values are shared by the X_DELIVERY nodes below and match the delivery values listed in
   * SMSDataService.
   */
  public static final String X_VALUE_COMPLETE = "COMPLETE";

  public static final String X_VALUE_FAILED = "FAILED";

  public static final String X_VALUE_PENDING = "PENDING";

  public static final String X_VALUE_NONE = "NONE";

  public static final String BEGIN = "BEGIN";

  public static final String END = "END";

  public static final String VALUE_VMSG = "VMSG";

  /**
   * Each BEGIN node has an END twin with the same value, and the two bracket one section.
   */
  public static final VNode BEGIN_VMSG = new VNode(BEGIN, new VValue(VALUE_VMSG));

  public static final VNode END_VMSG = new VNode(END, new VValue(VALUE_VMSG));

  public static final String VALUE_VCARD = "VCARD";

  public static final VNode BEGIN_VCARD = new VNode(BEGIN, new VValue(VALUE_VCARD));

  public static final VNode END_VCARD = new VNode(END, new VValue(VALUE_VCARD));

  public static final String VALUE_VENV = "VENV";

  public static final VNode BEGIN_VENV = new VNode(BEGIN, new VValue(VALUE_VENV));

  public static final VNode END_VENV = new VNode(END, new VValue(VALUE_VENV));

  public static final String VALUE_VBODY = "VBODY";

  public static final VNode BEGIN_VBODY = new VNode(BEGIN, new VValue(VALUE_VBODY));

  public static final VNode END_VBODY = new VNode(END, new VValue(VALUE_VBODY));

  public static final String VERSION = "VERSION";

  /**
   * VALUE_11 is the ctVersion SMSDataService advertises; VALUE_21 is listed there only as an
   * accepted VERSION property value.
   */
  public static final String VALUE_11 = "1.1";

  public static final VNode VERSION_11 = new VNode(VERSION, new VValue(VALUE_11));

  public static final String VALUE_21 = "2.1";

  public static final VNode VERSION_21 = new VNode(VERSION, new VValue(VALUE_21));

  /**
   * A property with a name and no value.
   */
  public static final VNode N_EMPTY = new VNode(N);

  public static final VNode TEL_EMPTY = new VNode(TEL);

  /**
   * Box nodes carry the mailbox name as their single value.
   */
  public static final VNode X_IRMC_BOX_INBOX = new VNode(X_IRMC_BOX, new VValue("INBOX"));

  public static final VNode X_IRMC_BOX_OUTBOX = new VNode(X_IRMC_BOX, new VValue("OUTBOX"));

  public static final VNode X_IRMC_BOX_DRAFT = new VNode(X_IRMC_BOX, new VValue("DRAFTS"));

  public static final VNode X_IRMC_BOX_FAILED = new VNode(X_IRMC_BOX, new VValue("FAILED"));

  public static final VNode X_IRMC_BOX_SENTBOX = new VNode(X_IRMC_BOX, new VValue("SENT"));

  /**
   * Status nodes carry the message's read or send state as their single value.
   */
  public static final VNode X_STATUS_READ = new VNode(X_IRMC_STATUS, new VValue("READ"));

  public static final VNode X_STATUS_UNREAD = new VNode(X_IRMC_STATUS, new VValue("UNREAD"));

  public static final VNode X_STATUS_SENT = new VNode(X_IRMC_STATUS, new VValue("SENT"));

  public static final VNode X_STATUS_UNSENT = new VNode(X_IRMC_STATUS, new VValue("UNSENT"));

  public static final VNode X_STATUS_FAILED = new VNode(X_IRMC_STATUS, new VValue("FAILED"));

  public static final VNode X_DELIVERY_NONE = new VNode(X_DELIVERY, new VValue(X_VALUE_NONE));

  public static final VNode X_DELIVERY_COMPLETE = new VNode(X_DELIVERY,
      new VValue(X_VALUE_COMPLETE));

  public static final VNode X_DELIVERY_PENDING = new VNode(X_DELIVERY, new VValue(X_VALUE_PENDING));

  public static final VNode X_DELIVERY_FAILED = new VNode(X_DELIVERY, new VValue(X_VALUE_FAILED));

}
