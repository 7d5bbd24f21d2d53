/*
 * Dagger MembersInjector that fills the @Inject fields of ClientMaintenanceService. It holds one
 * Provider per dependency. injectMembers pulls a value from each provider at injection time, hands
 * the three inherited fields to BasicMaintenanceService_MembersInjector, and sets the two fields
 * declared on the subclass directly. The provider order in the constructor and in create must
 * match, since all five are passed by position.
 */
package se.melterel.contactsync.customization;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.autosync.RepeatingSynchronizationManager;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceService_MembersInjector;
import se.melterel.contactsync.sync.maintenance.RegistryRepository;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.SubscriptionCheckJobInteractor;

public final class ClientMaintenanceService_MembersInjector implements MembersInjector<ClientMaintenanceService> {
  /**
   * Providers for the three fields that injectMembers sets through
   * BasicMaintenanceService_MembersInjector.
   */
  private final Provider<RepeatingSynchronizationManager> mRepeatingSynchronizationManagerProvider;

  private final Provider<RegistryRepository> mRegistryRepositoryProvider;

  private final Provider<PermissionInterface> mPermissionModelProvider;

  /**
   * Providers for the two fields declared on ClientMaintenanceService itself.
   */
  private final Provider<SubscriptionCheckJobInteractor> mSubscriptionCheckJobInteractorProvider;

  private final Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider;

  public ClientMaintenanceService_MembersInjector(
      Provider<RepeatingSynchronizationManager> mRepeatingSynchronizationManagerProvider, 
      Provider<RegistryRepository> mRegistryRepositoryProvider, 
      Provider<PermissionInterface> mPermissionModelProvider, 
      Provider<SubscriptionCheckJobInteractor> mSubscriptionCheckJobInteractorProvider, 
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider) {  
    this.mRepeatingSynchronizationManagerProvider = mRepeatingSynchronizationManagerProvider;  
    this.mRegistryRepositoryProvider = mRegistryRepositoryProvider;  
    this.mPermissionModelProvider = mPermissionModelProvider;  
    this.mSubscriptionCheckJobInteractorProvider = mSubscriptionCheckJobInteractorProvider;  
    this.mCallerIDSettingsInteractorProvider = mCallerIDSettingsInteractorProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ClientMaintenanceService> create(
      Provider<RepeatingSynchronizationManager> mRepeatingSynchronizationManagerProvider, 
      Provider<RegistryRepository> mRegistryRepositoryProvider, 
      Provider<PermissionInterface> mPermissionModelProvider, 
      Provider<SubscriptionCheckJobInteractor> mSubscriptionCheckJobInteractorProvider, 
      Provider<CallerIDSettingsInteractor> mCallerIDSettingsInteractorProvider) {  
      return new ClientMaintenanceService_MembersInjector(
          mRepeatingSynchronizationManagerProvider, 
          mRegistryRepositoryProvider, 
          mPermissionModelProvider, 
          mSubscriptionCheckJobInteractorProvider, 
          mCallerIDSettingsInteractorProvider);
  }

  @Override
  public void injectMembers(ClientMaintenanceService instance) {
    // Base-class fields are set first, then the subclass's own. Each value comes from a get() call
    // made now, so whether instances are shared depends on how the providers are scoped.
    BasicMaintenanceService_MembersInjector.injectMRepeatingSynchronizationManager(instance, mRepeatingSynchronizationManagerProvider.get());
    BasicMaintenanceService_MembersInjector.injectMRegistryRepository(instance, mRegistryRepositoryProvider.get());
    BasicMaintenanceService_MembersInjector.injectMPermissionModel(instance, mPermissionModelProvider.get());
    // These two helpers are also public static, so the same writes can be done without a
    // MembersInjector instance.
    injectMSubscriptionCheckJobInteractor(instance, mSubscriptionCheckJobInteractorProvider.get());
    injectMCallerIDSettingsInteractor(instance, mCallerIDSettingsInteractorProvider.get());
  }

  /**
   * Writes the package-private field directly, which is why this class sits in the same package as
   * the service.
   */
  public static void injectMSubscriptionCheckJobInteractor(ClientMaintenanceService instance, SubscriptionCheckJobInteractor mSubscriptionCheckJobInteractor) {
    instance.mSubscriptionCheckJobInteractor = mSubscriptionCheckJobInteractor;
  }

  /**
   * The same direct write for the caller ID interactor. No null check is made, so a null from a
   * provider is stored as is.
   */
  public static void injectMCallerIDSettingsInteractor(ClientMaintenanceService instance, CallerIDSettingsInteractor mCallerIDSettingsInteractor) {
    instance.mCallerIDSettingsInteractor = mCallerIDSettingsInteractor;
  }
}
