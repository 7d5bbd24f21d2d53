/*
 * Builds a FirebaseRemoteConfig for injection by passing a Context from its provider to
 * TelenorNorgeModule.providesFirebaseRemoteConfig through the static helper, which rejects a null
 * result. Each get call runs the module method again, since nothing is stored between calls.
 */
package app.dagger;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelenorNorgeModule_ProvidesFirebaseRemoteConfigFactory implements Factory<FirebaseRemoteConfig> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public TelenorNorgeModule_ProvidesFirebaseRemoteConfigFactory(TelenorNorgeModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseRemoteConfig get() {
    return providesFirebaseRemoteConfig(module, contextProvider.get());
  }

  public static TelenorNorgeModule_ProvidesFirebaseRemoteConfigFactory create(
      TelenorNorgeModule module, javax.inject.Provider<Context> contextProvider) {
    return new TelenorNorgeModule_ProvidesFirebaseRemoteConfigFactory(module, contextProvider);
  }

  public static FirebaseRemoteConfig providesFirebaseRemoteConfig(TelenorNorgeModule instance,
      Context context) {
    // A null return from the module becomes a NullPointerException. Being static, this can build
    // the value without a factory instance.
    return Preconditions.checkNotNullFromProvides(instance.providesFirebaseRemoteConfig(context));
  }
}
