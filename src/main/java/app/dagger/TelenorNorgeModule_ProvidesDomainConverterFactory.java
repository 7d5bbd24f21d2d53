/*
 * Supplies a ConnectUserDomainConverter by calling providesDomainConverter on the held
 * TelenorNorgeModule, with get() going through provideInstance to the null-checking proxy.
 */
package app.dagger;

import app.domain.ConnectUserDomainConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelenorNorgeModule_ProvidesDomainConverterFactory
    implements Factory<ConnectUserDomainConverter> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesDomainConverterFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public ConnectUserDomainConverter get() {
    return provideInstance(module);
  }

  public static ConnectUserDomainConverter provideInstance(TelenorNorgeModule module) {
    return proxyProvidesDomainConverter(module);
  }

  public static TelenorNorgeModule_ProvidesDomainConverterFactory create(
      TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesDomainConverterFactory(module);
  }

  /**
   * Nothing is cached here, so every call invokes the module afresh. A null result throws
   * NullPointerException with the message below instead of reaching an injection site.
   */
  public static ConnectUserDomainConverter proxyProvidesDomainConverter(
      TelenorNorgeModule instance) {
    return Preconditions.checkNotNull(
        instance.providesDomainConverter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
