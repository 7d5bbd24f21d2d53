/*
 * Fills the six dependency fields of a MyFirebaseMessagingService from providers supplied at
 * construction. The create factory and the constructor only store the providers, and nothing is
 * resolved until injectMembers runs. injectMembers then calls get on each provider and hands the
 * result to a static setter, which writes one field of the instance directly, so those fields must
 * be visible within this package. The static setters can also be called on their own to set a
 * single field without going through the providers.
 */
package se.melterel.contactsync.firebase;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.domain.firebase.FirebaseRepository;
import se.melterel.contactsync.notification.AppNotificationManager;

public final class MyFirebaseMessagingService_MembersInjector implements MembersInjector<MyFirebaseMessagingService> {
  /**
   * Supplies the value written into mFirebaseResponseInteractor; like the other providers it is
   * kept for the injector's whole life and queried again on every injectMembers call.
   */
  private final Provider<FirebaseResponseInteractor> mFirebaseResponseInteractorProvider;

  private final Provider<AppNotificationManager> mAppNotificationManagerProvider;

  private final Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider;

  private final Provider<MessageHandler> mMessageHandlerProvider;

  private final Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider;

  private final Provider<FirebaseRepository> mFirebaseRepositoryProvider;

  /**
   * Keeps the providers without calling them, so building the injector creates none of the
   * dependencies.
   */
  public MyFirebaseMessagingService_MembersInjector(
      Provider<FirebaseResponseInteractor> mFirebaseResponseInteractorProvider,
      Provider<AppNotificationManager> mAppNotificationManagerProvider,
      Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider,
      Provider<MessageHandler> mMessageHandlerProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider,
      Provider<FirebaseRepository> mFirebaseRepositoryProvider) {
    this.mFirebaseResponseInteractorProvider = mFirebaseResponseInteractorProvider;
    this.mAppNotificationManagerProvider = mAppNotificationManagerProvider;
    this.mRegisterDeviceInteractorProvider = mRegisterDeviceInteractorProvider;
    this.mMessageHandlerProvider = mMessageHandlerProvider;
    this.mSyncSettingsDataStoreProvider = mSyncSettingsDataStoreProvider;
    this.mFirebaseRepositoryProvider = mFirebaseRepositoryProvider;
  }

  /**
   * Static factory that does the same as the constructor but returns the injector through the
   * MembersInjector interface.
   */
  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<FirebaseResponseInteractor> mFirebaseResponseInteractorProvider,
      Provider<AppNotificationManager> mAppNotificationManagerProvider,
      Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider,
      Provider<MessageHandler> mMessageHandlerProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider,
      Provider<FirebaseRepository> mFirebaseRepositoryProvider) {
    return new MyFirebaseMessagingService_MembersInjector(mFirebaseResponseInteractorProvider, mAppNotificationManagerProvider, mRegisterDeviceInteractorProvider, mMessageHandlerProvider, mSyncSettingsDataStoreProvider, mFirebaseRepositoryProvider);
  }

  /**
   * Each call queries all six providers again, so injecting the same instance twice can replace
   * its fields with different objects, depending on how the bindings behave.
   */
  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    // Fields are set in this fixed order; if a provider's get throws, the fields already written
    // keep their values and the later ones stay unset.
    injectMFirebaseResponseInteractor(instance, mFirebaseResponseInteractorProvider.get());
    injectMAppNotificationManager(instance, mAppNotificationManagerProvider.get());
    injectMRegisterDeviceInteractor(instance, mRegisterDeviceInteractorProvider.get());
    injectMMessageHandler(instance, mMessageHandlerProvider.get());
    injectMSyncSettingsDataStore(instance, mSyncSettingsDataStoreProvider.get());
    injectMFirebaseRepository(instance, mFirebaseRepositoryProvider.get());
  }

  /**
   * Writes the field directly with no null check, so passing null clears it.
   */
  public static void injectMFirebaseResponseInteractor(MyFirebaseMessagingService instance,
      FirebaseResponseInteractor mFirebaseResponseInteractor) {
    instance.mFirebaseResponseInteractor = mFirebaseResponseInteractor;
  }

  public static void injectMAppNotificationManager(MyFirebaseMessagingService instance,
      AppNotificationManager mAppNotificationManager) {
    instance.mAppNotificationManager = mAppNotificationManager;
  }

  public static void injectMRegisterDeviceInteractor(MyFirebaseMessagingService instance,
      RegisterDeviceInteractor mRegisterDeviceInteractor) {
    instance.mRegisterDeviceInteractor = mRegisterDeviceInteractor;
  }

  public static void injectMMessageHandler(MyFirebaseMessagingService instance,
      MessageHandler mMessageHandler) {
    instance.mMessageHandler = mMessageHandler;
  }

  public static void injectMSyncSettingsDataStore(MyFirebaseMessagingService instance,
      SyncSettingsDataStore mSyncSettingsDataStore) {
    instance.mSyncSettingsDataStore = mSyncSettingsDataStore;
  }

  public static void injectMFirebaseRepository(MyFirebaseMessagingService instance,
      FirebaseRepository mFirebaseRepository) {
    instance.mFirebaseRepository = mFirebaseRepository;
  }
}
