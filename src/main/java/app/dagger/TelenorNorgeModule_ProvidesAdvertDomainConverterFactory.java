/*
 * Supplies an AdvertDomainConverter to the Dagger graph by handing each request to the module's
 * providesAdvertDomainConverter method, which needs no other dependencies.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.clientapi.converter.AdvertDomainConverter;

public final class TelenorNorgeModule_ProvidesAdvertDomainConverterFactory implements Factory<AdvertDomainConverter> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesAdvertDomainConverterFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public AdvertDomainConverter get() {
    return provideInstance(module);
  }

  public static AdvertDomainConverter provideInstance(TelenorNorgeModule module) {
    return proxyProvidesAdvertDomainConverter(module);
  }

  public static TelenorNorgeModule_ProvidesAdvertDomainConverterFactory create(
      TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesAdvertDomainConverterFactory(module);
  }

  public static AdvertDomainConverter proxyProvidesAdvertDomainConverter(TelenorNorgeModule instance) {
    // Rejects a null result: checkNotNull throws a NullPointerException with this message, so a
    // module method that returns null fails at injection time rather than passing null to a
    // consumer.
    return Preconditions.checkNotNull(instance.providesAdvertDomainConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
