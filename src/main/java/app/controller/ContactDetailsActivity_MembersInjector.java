/*
 * Fills the four @Inject fields of a ContactDetailsActivity from Providers. The constructor or the
 * static create factory keeps one Provider per field. injectMembers asks each Provider for a value
 * in turn and passes it to a static setter that writes the field directly.
 */
package app.controller;

import app.util.ClientAnalyticsDispatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.EmailInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;

/**
 * Stateless apart from its Providers, so a single instance can inject many activities.
 */
public final class ContactDetailsActivity_MembersInjector implements MembersInjector<ContactDetailsActivity> {
  /**
   * One Provider per injected field, fixed at construction.
   */
  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;

  private final Provider<CallInteractor> mCallInteractorProvider;

  private final Provider<EmailInteractor> mEmailInteractorProvider;

  private final Provider<NavigateInteractor> mNavigateInteractorProvider;

  public ContactDetailsActivity_MembersInjector(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<CallInteractor> mCallInteractorProvider,
      Provider<EmailInteractor> mEmailInteractorProvider,
      Provider<NavigateInteractor> mNavigateInteractorProvider) {
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mCallInteractorProvider = mCallInteractorProvider;
    this.mEmailInteractorProvider = mEmailInteractorProvider;
    this.mNavigateInteractorProvider = mNavigateInteractorProvider;
  }

  /**
   * Static factory matching the constructor, with the parameters in field order.
   */
  public static MembersInjector<ContactDetailsActivity> create(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<CallInteractor> mCallInteractorProvider,
      Provider<EmailInteractor> mEmailInteractorProvider,
      Provider<NavigateInteractor> mNavigateInteractorProvider) {
    return new ContactDetailsActivity_MembersInjector(
        mClientAnalyticsDispatcherProvider,
        mCallInteractorProvider,
        mEmailInteractorProvider,
        mNavigateInteractorProvider);
  }

  /**
   * Calls get once per field on every injection, and nothing is cached here, so instance sharing
   * depends on each Provider's binding.
   */
  @Override
  public void injectMembers(ContactDetailsActivity instance) {
    injectMClientAnalyticsDispatcher(instance, mClientAnalyticsDispatcherProvider.get());
    injectMCallInteractor(instance, mCallInteractorProvider.get());
    injectMEmailInteractor(instance, mEmailInteractorProvider.get());
    injectMNavigateInteractor(instance, mNavigateInteractorProvider.get());
  }

  /**
   * Writes the field directly, which works because the activity's fields are package-private and
   * this class shares their package.
   */
  public static void injectMClientAnalyticsDispatcher(
      ContactDetailsActivity instance, ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMCallInteractor(
      ContactDetailsActivity instance, CallInteractor mCallInteractor) {
    instance.mCallInteractor = mCallInteractor;
  }

  public static void injectMEmailInteractor(
      ContactDetailsActivity instance, EmailInteractor mEmailInteractor) {
    instance.mEmailInteractor = mEmailInteractor;
  }

  public static void injectMNavigateInteractor(
      ContactDetailsActivity instance, NavigateInteractor mNavigateInteractor) {
    instance.mNavigateInteractor = mNavigateInteractor;
  }
}
