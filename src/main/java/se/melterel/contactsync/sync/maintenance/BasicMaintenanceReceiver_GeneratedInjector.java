/*
 * Entry point installed in the singleton component that lets that component inject
 * BasicMaintenanceReceiver's fields.
 */
package se.melterel.contactsync.sync.maintenance;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface BasicMaintenanceReceiver_GeneratedInjector {
  void injectBasicMaintenanceReceiver(BasicMaintenanceReceiver basicMaintenanceReceiver);
}
