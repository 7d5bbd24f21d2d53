/*
 * Injects the scheduler and constants provider into BasicMaintenanceReceiver. It holds one
 * Provider per field and resolves each Provider anew on every injectMembers call. The static
 * per-field methods write the receiver's package-private fields directly, so they can also be
 * called one field at a time.
 */
package se.melterel.contactsync.sync.maintenance;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.sync.work.MaintenanceWorkScheduler;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BasicMaintenanceReceiver_MembersInjector implements MembersInjector<BasicMaintenanceReceiver> {
  // Supplies the value written to the receiver's mMaintenanceWorkScheduler field.
  private final Provider<MaintenanceWorkScheduler> mMaintenanceWorkSchedulerProvider;

  // Supplies the value written to the receiver's constantsProvider field; the Provider shares the
  // field's name.
  private final Provider<ConstantsProvider> constantsProvider;

  public BasicMaintenanceReceiver_MembersInjector(
      Provider<MaintenanceWorkScheduler> mMaintenanceWorkSchedulerProvider,
      Provider<ConstantsProvider> constantsProvider) {
    this.mMaintenanceWorkSchedulerProvider = mMaintenanceWorkSchedulerProvider;
    this.constantsProvider = constantsProvider;
  }

  // Static factory equivalent to the constructor, returned as the MembersInjector interface.
  public static MembersInjector<BasicMaintenanceReceiver> create(
      Provider<MaintenanceWorkScheduler> mMaintenanceWorkSchedulerProvider,
      Provider<ConstantsProvider> constantsProvider) {
    return new BasicMaintenanceReceiver_MembersInjector(mMaintenanceWorkSchedulerProvider, constantsProvider);
  }

  @Override
  public void injectMembers(BasicMaintenanceReceiver instance) {
    injectMMaintenanceWorkScheduler(instance, mMaintenanceWorkSchedulerProvider.get());
    injectConstantsProvider(instance, constantsProvider.get());
  }

  @InjectedFieldSignature("se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver.mMaintenanceWorkScheduler")
  public static void injectMMaintenanceWorkScheduler(BasicMaintenanceReceiver instance,
      MaintenanceWorkScheduler mMaintenanceWorkScheduler) {
    instance.mMaintenanceWorkScheduler = mMaintenanceWorkScheduler;
  }

  @InjectedFieldSignature("se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver.constantsProvider")
  public static void injectConstantsProvider(BasicMaintenanceReceiver instance,
      ConstantsProvider constantsProvider) {
    instance.constantsProvider = constantsProvider;
  }
}
