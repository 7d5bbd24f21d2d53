/*
 * Provides a GetEmailUseCase by resolving a UserRepository and passing it to
 * TelenorNorgeModule.providesGetEmailUseCase through the static helper, which turns a null result
 * into a NullPointerException. The factory keeps only the module and the provider, so each get
 * returns whatever the module method produces for that call.
 */
package app.dagger;

import app.repository.UserRepository;
import app.usecase.GetEmailUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelenorNorgeModule_ProvidesGetEmailUseCaseFactory implements Factory<GetEmailUseCase> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  public TelenorNorgeModule_ProvidesGetEmailUseCaseFactory(TelenorNorgeModule module,
      javax.inject.Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetEmailUseCase get() {
    return providesGetEmailUseCase(module, userRepositoryProvider.get());
  }

  public static TelenorNorgeModule_ProvidesGetEmailUseCaseFactory create(TelenorNorgeModule module,
      javax.inject.Provider<UserRepository> userRepositoryProvider) {
    // Neither create nor the constructor touches the provider, so no UserRepository is built until
    // get runs.
    return new TelenorNorgeModule_ProvidesGetEmailUseCaseFactory(module, userRepositoryProvider);
  }

  public static GetEmailUseCase providesGetEmailUseCase(TelenorNorgeModule instance,
      UserRepository userRepository) {
    return Preconditions.checkNotNullFromProvides(instance.providesGetEmailUseCase(userRepository));
  }
}
