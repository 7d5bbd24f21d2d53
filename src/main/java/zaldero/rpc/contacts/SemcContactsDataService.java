/*
 * Contacts data service that builds a SemcContactsDataSource for every request, ignoring URI and
 * sync type, and adds three capability flags to the parent's data information.
 */
package zaldero.rpc.contacts;

import android.net.Uri;

import sync.service.rpc.ICTType;
import sync.service.rpc.IDataInformation;
import sync.service.rpc.IDataSource;

public class SemcContactsDataService extends ContactsDataService {
  
  @Override
  protected IDataSource createDataSource(Uri uri, int syncType, ICTType cT) {
    return new SemcContactsDataSource(this, cT);
  }

  @Override
  protected void fillDataInformation(int protocolVersion, IDataInformation inf) {
    super.fillDataInformation(protocolVersion, inf);
    
    inf.repeatsModifications = true;
    inf.requiresIdentifiers = true;
    inf.supportsChangeLog = true;
  }

}
