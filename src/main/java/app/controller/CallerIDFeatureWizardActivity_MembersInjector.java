/*
 * Sets the two @Inject fields of CallerIDFeatureWizardActivity from Dagger Providers.
 * injectMembers asks each Provider for a value at call time and assigns it straight into the
 * package-visible field, which is why this class shares the activity's package. The static inject
 * methods let a component set one field without an injector instance.
 */
package app.controller;

import app.util.ClientAnalyticsDispatcher;
import app.viewentity.CallerIDWizardDataHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallerIDFeatureWizardActivity_MembersInjector
    implements MembersInjector<CallerIDFeatureWizardActivity> {
  /**
   * Providers are held instead of values, so each injectMembers call fetches its values at that
   * moment. Whether those are new or shared depends on the providers' bindings.
   */
  private final Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider;
  private final Provider<CallerIDWizardDataHolder> mCallerIDWizardDataHolderProvider;

  public CallerIDFeatureWizardActivity_MembersInjector(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<CallerIDWizardDataHolder> mCallerIDWizardDataHolderProvider) {
    this.mClientAnalyticsDispatcherProvider = mClientAnalyticsDispatcherProvider;
    this.mCallerIDWizardDataHolderProvider = mCallerIDWizardDataHolderProvider;
  }

  public static MembersInjector<CallerIDFeatureWizardActivity> create(
      Provider<ClientAnalyticsDispatcher> mClientAnalyticsDispatcherProvider,
      Provider<CallerIDWizardDataHolder> mCallerIDWizardDataHolderProvider) {
    return new CallerIDFeatureWizardActivity_MembersInjector(
        mClientAnalyticsDispatcherProvider, mCallerIDWizardDataHolderProvider);
  }

  @Override
  public void injectMembers(CallerIDFeatureWizardActivity instance) {
    // Each provider's get runs once per injection, with the dispatcher assigned before the data
    // holder.
    injectMClientAnalyticsDispatcher(
        instance, mClientAnalyticsDispatcherProvider.get());
    injectMCallerIDWizardDataHolder(
        instance, mCallerIDWizardDataHolderProvider.get());
  }

  public static void injectMClientAnalyticsDispatcher(
      CallerIDFeatureWizardActivity instance,
      ClientAnalyticsDispatcher mClientAnalyticsDispatcher) {
    instance.mClientAnalyticsDispatcher = mClientAnalyticsDispatcher;
  }

  public static void injectMCallerIDWizardDataHolder(
      CallerIDFeatureWizardActivity instance,
      CallerIDWizardDataHolder mCallerIDWizardDataHolder) {
    instance.mCallerIDWizardDataHolder = mCallerIDWizardDataHolder;
  }
}
