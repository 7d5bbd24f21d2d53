/*
 * Supplies an EmailInteractor from TelenorNorgeModule.providesEmailInteractor. The factory holds
 * only the module, and get() reaches it through provideInstance and the proxy.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.telenorcommonlibrary.usecase.EmailInteractor;

public final class TelenorNorgeModule_ProvidesEmailInteractorFactory
    implements Factory<EmailInteractor> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesEmailInteractorFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public EmailInteractor get() {
    return provideInstance(module);
  }

  public static EmailInteractor provideInstance(TelenorNorgeModule module) {
    return proxyProvidesEmailInteractor(module);
  }

  public static TelenorNorgeModule_ProvidesEmailInteractorFactory create(
      TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesEmailInteractorFactory(module);
  }

  /**
   * Fails fast with NullPointerException if the module returns null, so a missing interactor shows
   * up here rather than at its first use. Nothing is cached between calls.
   */
  public static EmailInteractor proxyProvidesEmailInteractor(TelenorNorgeModule instance) {
    return Preconditions.checkNotNull(
        instance.providesEmailInteractor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
