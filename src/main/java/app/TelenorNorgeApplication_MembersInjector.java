/*
 * Fills four fields of a TelenorNorgeApplication from Providers held since construction. Each
 * injectMembers call reads every provider once, in the order connect API manager, sync settings
 * store, event tracker, Firebase facade. Each value is written through a public static setter,
 * which can also be called on its own.
 */
package app;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.facade.FirebaseFacade;
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager;

public final class TelenorNorgeApplication_MembersInjector implements MembersInjector<TelenorNorgeApplication> {
  /**
   * Providers are stored instead of instances, so each injectMembers call resolves its
   * dependencies at injection time.
   */
  private final Provider<ConnectApiManager> connectApiManagerProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<FirebaseFacade> firebaseFacadeProvider;

  public TelenorNorgeApplication_MembersInjector(
      Provider<ConnectApiManager> connectApiManagerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<FirebaseFacade> firebaseFacadeProvider) {
    this.connectApiManagerProvider = connectApiManagerProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.firebaseFacadeProvider = firebaseFacadeProvider;
  }

  /**
   * Static factory equivalent to the constructor; it returns the MembersInjector interface type.
   */
  public static MembersInjector<TelenorNorgeApplication> create(
      Provider<ConnectApiManager> connectApiManagerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<FirebaseFacade> firebaseFacadeProvider) {
    return new TelenorNorgeApplication_MembersInjector(connectApiManagerProvider, syncSettingsDataStoreProvider, eventTrackerProvider, firebaseFacadeProvider);
  }

  @Override
  public void injectMembers(TelenorNorgeApplication instance) {
    // Each get() runs once per call, and whether the same object comes back depends on how the
    // binding is scoped in the component.
    injectConnectApiManager(instance, connectApiManagerProvider.get());
    injectSyncSettingsDataStore(instance, syncSettingsDataStoreProvider.get());
    injectEventTracker(instance, eventTrackerProvider.get());
    injectFirebaseFacade(instance, firebaseFacadeProvider.get());
  }

  /**
   * Lets a caller inject one field with a value it already holds, without building this injector.
   */
  public static void injectConnectApiManager(TelenorNorgeApplication instance,
      ConnectApiManager connectApiManager) {
    // The direct assignment requires the target field to be non-private and visible from package
    // app.
    instance.connectApiManager = connectApiManager;
  }

  public static void injectSyncSettingsDataStore(TelenorNorgeApplication instance,
      SyncSettingsDataStore syncSettingsDataStore) {
    instance.syncSettingsDataStore = syncSettingsDataStore;
  }

  public static void injectEventTracker(TelenorNorgeApplication instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void injectFirebaseFacade(TelenorNorgeApplication instance,
      FirebaseFacade firebaseFacade) {
    instance.firebaseFacade = firebaseFacade;
  }
}
