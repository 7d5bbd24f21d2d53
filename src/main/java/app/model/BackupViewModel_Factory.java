/*
 * Builds BackupViewModel instances for Dagger from five providers. The constructor and create()
 * only store the providers; nothing is resolved until get(), which pulls one value from each
 * provider and passes them through newInstance to the BackupViewModel constructor. newInstance is
 * that same construction step for callers already holding the five dependencies.
 */
package app.model;

import app.repository.ContactRepositoryServer;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.sync.data.contacts.usecase.RestoreContactsUseCase;
import se.melterel.contactsync.usecase.CheckContactChangesUseCase;

public final class BackupViewModel_Factory implements Factory<BackupViewModel> {
  /**
   * Each field is a Provider rather than a value, so dependencies are resolved on every get() call
   * instead of when the factory is built.
   */
  private final Provider<ContactRepositoryServer> contactRepositoryProvider;

  private final Provider<RestoreContactsUseCase> restoreContactsUseCaseProvider;

  private final Provider<CheckContactChangesUseCase> checkContactChangesUseCaseProvider;

  /**
   * Despite its name this field is the Provider of a ConstantsProvider; get() unwraps it before
   * passing it on.
   */
  private final Provider<ConstantsProvider> constantsProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public BackupViewModel_Factory(Provider<ContactRepositoryServer> contactRepositoryProvider,
      Provider<RestoreContactsUseCase> restoreContactsUseCaseProvider,
      Provider<CheckContactChangesUseCase> checkContactChangesUseCaseProvider,
      Provider<ConstantsProvider> constantsProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.restoreContactsUseCaseProvider = restoreContactsUseCaseProvider;
    this.checkContactChangesUseCaseProvider = checkContactChangesUseCaseProvider;
    this.constantsProvider = constantsProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public BackupViewModel get() {
    // Providers are read in constructor-argument order and every call ends in a new
    // BackupViewModel; whether dependencies are shared between those instances depends only on how
    // each provider is bound.
    return newInstance(contactRepositoryProvider.get(), restoreContactsUseCaseProvider.get(), checkContactChangesUseCaseProvider.get(), constantsProvider.get(), eventTrackerProvider.get());
  }

  public static BackupViewModel_Factory create(
      Provider<ContactRepositoryServer> contactRepositoryProvider,
      Provider<RestoreContactsUseCase> restoreContactsUseCaseProvider,
      Provider<CheckContactChangesUseCase> checkContactChangesUseCaseProvider,
      Provider<ConstantsProvider> constantsProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new BackupViewModel_Factory(contactRepositoryProvider, restoreContactsUseCaseProvider, checkContactChangesUseCaseProvider, constantsProvider, eventTrackerProvider);
  }

  public static BackupViewModel newInstance(ContactRepositoryServer contactRepository,
      RestoreContactsUseCase restoreContactsUseCase,
      CheckContactChangesUseCase checkContactChangesUseCase, ConstantsProvider constantsProvider,
      EventTracker eventTracker) {
    // Argument order must match the BackupViewModel constructor, which takes the
    // ContactRepositoryServer first and the EventTracker last.
    return new BackupViewModel(contactRepository, restoreContactsUseCase, checkContactChangesUseCase, constantsProvider, eventTracker);
  }
}
