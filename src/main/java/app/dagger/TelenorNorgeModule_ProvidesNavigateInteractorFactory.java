/*
 * Supplies a NavigateInteractor by calling the module's providesNavigateInteractor with no
 * arguments; get() and provideInstance both route to the static proxy, which checks the result for
 * null.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;

public final class TelenorNorgeModule_ProvidesNavigateInteractorFactory implements Factory<NavigateInteractor> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesNavigateInteractorFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public NavigateInteractor get() {
    return provideInstance(module);
  }

  public static NavigateInteractor provideInstance(TelenorNorgeModule module) {
    return proxyProvidesNavigateInteractor(module);
  }

  public static TelenorNorgeModule_ProvidesNavigateInteractorFactory create(
      TelenorNorgeModule module) {
    // The module is stored unchecked; a null module only fails later, when get() calls a method on
    // it.
    return new TelenorNorgeModule_ProvidesNavigateInteractorFactory(module);
  }

  public static NavigateInteractor proxyProvidesNavigateInteractor(TelenorNorgeModule instance) {
    return Preconditions.checkNotNull(instance.providesNavigateInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
