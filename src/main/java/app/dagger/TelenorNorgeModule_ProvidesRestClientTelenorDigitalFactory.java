/*
 * Creates the RestClientTelenorNorge that the module's providesRestClientTelenorDigital builds
 * from four dependencies: a RestServiceTelenorNorge, a TelenorConnectRepository, a UserRepository
 * and a DeviceRepository. get() forwards the four stored providers to provideInstance, which
 * resolves each and passes the values to proxyProvidesRestClientTelenorDigital; that proxy calls
 * the module and rejects null. The factory caches nothing, so every get() resolves all four
 * providers and calls the module again.
 */
package app.dagger;

import app.net.RestClientTelenorNorge;
import app.net.RestServiceTelenorNorge;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.UserRepository;

public final class TelenorNorgeModule_ProvidesRestClientTelenorDigitalFactory implements Factory<RestClientTelenorNorge> {
  private final TelenorNorgeModule module;

  /**
   * Supplies the RestServiceTelenorNorge given to the module as its first argument; this is the
   * same type that the RestServiceTelenorDigital factory in this package produces.
   */
  private final Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider;

  private final Provider<TelenorConnectRepository> telenorConnectRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public TelenorNorgeModule_ProvidesRestClientTelenorDigitalFactory(TelenorNorgeModule module,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    this.module = module;
    this.restServiceTelenorNorgeProvider = restServiceTelenorNorgeProvider;
    this.telenorConnectRepositoryProvider = telenorConnectRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public RestClientTelenorNorge get() {
    return provideInstance(module, restServiceTelenorNorgeProvider, telenorConnectRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider);
  }

  public static RestClientTelenorNorge provideInstance(TelenorNorgeModule module,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    // The four providers are resolved left to right in argument order, service first and device
    // repository last; an exception from any of them aborts before the module runs.
    return proxyProvidesRestClientTelenorDigital(module, restServiceTelenorNorgeProvider.get(), telenorConnectRepositoryProvider.get(), userRepositoryProvider.get(), deviceRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesRestClientTelenorDigitalFactory create(
      TelenorNorgeModule module,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<TelenorConnectRepository> telenorConnectRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new TelenorNorgeModule_ProvidesRestClientTelenorDigitalFactory(module, restServiceTelenorNorgeProvider, telenorConnectRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider);
  }

  public static RestClientTelenorNorge proxyProvidesRestClientTelenorDigital(
      TelenorNorgeModule instance, RestServiceTelenorNorge restServiceTelenorNorge,
      TelenorConnectRepository telenorConnectRepository, UserRepository userRepository,
      DeviceRepository deviceRepository) {
    // A null client from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesRestClientTelenorDigital(restServiceTelenorNorge, telenorConnectRepository, userRepository, deviceRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
