/*
 * Supplies a FirebaseResponseInteractor built by TelenorNorgeModule from a MobicalRepository. get
 * resolves the repository provider when it is called, not at construction, then hands the
 * repository and the module to the static helper. The helper calls the module method and throws a
 * NullPointerException if it returns null.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.firebase.FirebaseResponseInteractor;
import se.melterel.contactsync.repository.MobicalRepository;

public final class TelenorNorgeModule_ProvidesFirebaseResponseInteractorFactory implements Factory<FirebaseResponseInteractor> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<MobicalRepository> mobicalRepositoryProvider;

  public TelenorNorgeModule_ProvidesFirebaseResponseInteractorFactory(TelenorNorgeModule module,
      javax.inject.Provider<MobicalRepository> mobicalRepositoryProvider) {
    this.module = module;
    this.mobicalRepositoryProvider = mobicalRepositoryProvider;
  }

  @Override
  public FirebaseResponseInteractor get() {
    // The repository is fetched on every get, so each new interactor receives whatever the
    // provider returns at that moment.
    return providesFirebaseResponseInteractor(module, mobicalRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesFirebaseResponseInteractorFactory create(
      TelenorNorgeModule module,
      javax.inject.Provider<MobicalRepository> mobicalRepositoryProvider) {
    return new TelenorNorgeModule_ProvidesFirebaseResponseInteractorFactory(module, mobicalRepositoryProvider);
  }

  public static FirebaseResponseInteractor providesFirebaseResponseInteractor(
      TelenorNorgeModule instance, MobicalRepository mobicalRepository) {
    return Preconditions.checkNotNullFromProvides(instance.providesFirebaseResponseInteractor(mobicalRepository));
  }
}
