/*
 * Supplies a FetchRemoteConfigInteractor by handing a FirebaseRemoteConfig to
 * providesFetchRemoteConfigInteractor on the held TelenorNorgeModule. The FirebaseRemoteConfig is
 * resolved from its provider on each get(). provideInstance does the resolving, and the proxy does
 * the module call plus the null check.
 */
package app.dagger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

public final class TelenorNorgeModule_ProvidesFetchRemoteConfigInteractorFactory
    implements Factory<FetchRemoteConfigInteractor> {
  private final TelenorNorgeModule module;

  /**
   * The Firebase Remote Config handle is only fetched from this provider inside provideInstance,
   * so constructing the factory touches no Firebase state.
   */
  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  public TelenorNorgeModule_ProvidesFetchRemoteConfigInteractorFactory(
      TelenorNorgeModule module, Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    this.module = module;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
  }

  @Override
  public FetchRemoteConfigInteractor get() {
    return provideInstance(module, firebaseRemoteConfigProvider);
  }

  public static FetchRemoteConfigInteractor provideInstance(
      TelenorNorgeModule module, Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return proxyProvidesFetchRemoteConfigInteractor(module, firebaseRemoteConfigProvider.get());
  }

  public static TelenorNorgeModule_ProvidesFetchRemoteConfigInteractorFactory create(
      TelenorNorgeModule module, Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider) {
    return new TelenorNorgeModule_ProvidesFetchRemoteConfigInteractorFactory(
        module, firebaseRemoteConfigProvider);
  }

  /**
   * Passes the resolved FirebaseRemoteConfig straight to the module. If the module returns null,
   * NullPointerException is thrown with the message below.
   */
  public static FetchRemoteConfigInteractor proxyProvidesFetchRemoteConfigInteractor(
      TelenorNorgeModule instance, FirebaseRemoteConfig firebaseRemoteConfig) {
    return Preconditions.checkNotNull(
        instance.providesFetchRemoteConfigInteractor(firebaseRemoteConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
