/*
 * Supplies a CallInteractor by delegating to the module's providesCallInteractor, which takes no
 * arguments, so the factory holds nothing but the module.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;

public final class TelenorNorgeModule_ProvidesCallInteractorFactory implements Factory<CallInteractor> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesCallInteractorFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public CallInteractor get() {
    return provideInstance(module);
  }

  public static CallInteractor provideInstance(TelenorNorgeModule module) {
    return proxyProvidesCallInteractor(module);
  }

  public static TelenorNorgeModule_ProvidesCallInteractorFactory create(TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesCallInteractorFactory(module);
  }

  public static CallInteractor proxyProvidesCallInteractor(TelenorNorgeModule instance) {
    // The module method runs on every get(), and a null return becomes a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(instance.providesCallInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
