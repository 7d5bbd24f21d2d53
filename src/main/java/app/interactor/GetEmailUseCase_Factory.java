/*
 * Dagger factory that builds a GetEmailUseCase from a Provider of UserRepository. create wraps the
 * provider, get resolves it, and newInstance does the construction.
 */
package app.interactor;

import app.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetEmailUseCase_Factory implements Factory<GetEmailUseCase> {
  private final Provider<UserRepository> userRepositoryProvider;

  public GetEmailUseCase_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetEmailUseCase get() {
    // The provider is asked on every call, and each call constructs a new GetEmailUseCase.
    return newInstance(userRepositoryProvider.get());
  }

  public static GetEmailUseCase_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new GetEmailUseCase_Factory(userRepositoryProvider);
  }

  public static GetEmailUseCase newInstance(UserRepository userRepository) {
    return new GetEmailUseCase(userRepository);
  }
}
