/*
 * Produces a CallerIDWizardDataHolder by giving the Application to the module's
 * providesCallerIDWizardDataHolder and rejecting a null result. get(), provideInstance and the
 * proxy form a chain in which each step adds one thing: reading the stored fields, resolving the
 * provider, and checking the return value.
 */
package app.dagger;

import android.app.Application;

import app.viewentity.CallerIDWizardDataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelenorNorgeModule_ProvidesCallerIDWizardDataHolderFactory implements Factory<CallerIDWizardDataHolder> {
  private final TelenorNorgeModule module;

  /**
   * Yields the Application, which the module receives under the name context.
   */
  private final Provider<Application> contextProvider;

  public TelenorNorgeModule_ProvidesCallerIDWizardDataHolderFactory(TelenorNorgeModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CallerIDWizardDataHolder get() {
    return provideInstance(module, contextProvider);
  }

  public static CallerIDWizardDataHolder provideInstance(TelenorNorgeModule module,
      Provider<Application> contextProvider) {
    return proxyProvidesCallerIDWizardDataHolder(module, contextProvider.get());
  }

  public static TelenorNorgeModule_ProvidesCallerIDWizardDataHolderFactory create(
      TelenorNorgeModule module, Provider<Application> contextProvider) {
    return new TelenorNorgeModule_ProvidesCallerIDWizardDataHolderFactory(module, contextProvider);
  }

  public static CallerIDWizardDataHolder proxyProvidesCallerIDWizardDataHolder(
      TelenorNorgeModule instance, Application context) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.providesCallerIDWizardDataHolder(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
