/*
 * Supplies a NewsDomainConverter straight from TelenorNorgeModule; the module method takes no
 * other dependencies, so the factory holds only the module.
 */
package app.dagger;

import app.domain.NewsDomainConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelenorNorgeModule_ProvidesNewsDomainConverterFactory implements Factory<NewsDomainConverter> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesNewsDomainConverterFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public NewsDomainConverter get() {
    return providesNewsDomainConverter(module);
  }

  public static TelenorNorgeModule_ProvidesNewsDomainConverterFactory create(
      TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesNewsDomainConverterFactory(module);
  }

  public static NewsDomainConverter providesNewsDomainConverter(TelenorNorgeModule instance) {
    // Each call invokes the module method again and throws a NullPointerException if it returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.providesNewsDomainConverter());
  }
}
