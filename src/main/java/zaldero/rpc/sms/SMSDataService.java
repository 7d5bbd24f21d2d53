/*
 * Describes the SMS store to the sync framework. createDataSource hands each request to a new
 * SMSDataSource for the requested content type. fillDataInformation advertises a single content
 * type, vMessage 1.1, both for receiving and for sending, together with the vMessage properties
 * and values it handles.
 */
package zaldero.rpc.sms;

import android.net.Uri;

import sync.service.SyncConstants;
import sync.service.rpc.ICTType;
import sync.service.rpc.IContentInformation;
import sync.service.rpc.IDataInformation;
import sync.service.rpc.IDataSource;
import sync.service.rpc.IPropertyInformation;

import zaldero.rpc.VDataService;

public class SMSDataService extends VDataService {

  @Override
  protected IDataSource createDataSource(final Uri databaseUri, final int mode,
      final ICTType ctType) {
    // The service itself is passed as the Context; databaseUri and mode play no part in building
    // the source.
    return new SMSDataSource(this, ctType);
  }

  @Override
  protected void fillDataInformation(final int protocolVersion, final IDataInformation inf) {
    inf.uri = SyncConstants.URI_SMS;
    inf.name = 0;
    inf.description = 0;
    // With no change-log declared, HashedDataSource's constructor check passes and its deltas
    // compare every item against stored hashes.
    inf.supportsChangeLog = false;
    inf.supportsHierarchicalSync = false;
    inf.supportsLargeObjectTransfers = false;
    inf.requiresIdentifiers = false;

    final ICTType type = new ICTType();
    type.ctType = VMessage.MIME_TYPE;
    type.ctVersion = VMessage.VALUE_11;
    // One array serves as both receivable and transmittable, so both directions always list the
    // same types.
    final ICTType[] types = new ICTType[]{type};
    inf.receivable = types;
    inf.transmittable = types;

    final IContentInformation cinf = new IContentInformation();
    cinf.ctType = type;
    cinf.supportsFieldLevelModifications = false;
    // Each prop call names a property first, followed by the values listed for it; the last three
    // are given without values.
    cinf.properties = new IPropertyInformation[]{
        // structural properties
        prop(VMessage.BEGIN, VMessage.VALUE_VMSG, VMessage.VALUE_VCARD, VMessage.VALUE_VENV,
            VMessage.VALUE_VBODY),
        prop(VMessage.VERSION, VMessage.VALUE_11, VMessage.VALUE_21),
        prop(VMessage.END, VMessage.VALUE_VMSG, VMessage.VALUE_VCARD, VMessage.VALUE_VENV,
            VMessage.VALUE_VBODY),

        // supported properties
        prop(VMessage.X_IRMC_BOX, "INBOX", "OUTBOX", "SENT", "DRAFT", "FAILED"),
        prop(VMessage.X_IRMC_STATUS, "UNSENT", "SENT", "UNREAD", "READ"),
        prop(VMessage.X_DELIVERY, "COMPLETE", "FAILED", "PENDING", "NONE"),
        prop(VMessage.X_SERVICE_CENTER), prop(VMessage.N), prop(VMessage.TEL)};
    inf.contentInformation = new IContentInformation[]{cinf};
  }

}
