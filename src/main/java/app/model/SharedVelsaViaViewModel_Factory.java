package app.model;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SharedVelsaViaViewModel from the handle its provider returns. Every get() calls the
 * constructor, so each call yields a new view model.
 */
public final class SharedVelsaViaViewModel_Factory implements Factory<SharedVelsaViaViewModel> {
  private final Provider<SavedStateHandle> mSavedStateHandleProvider;

  public SharedVelsaViaViewModel_Factory(Provider<SavedStateHandle> mSavedStateHandleProvider) {
    this.mSavedStateHandleProvider = mSavedStateHandleProvider;
  }

  @Override
  public SharedVelsaViaViewModel get() {
    return newInstance(mSavedStateHandleProvider.get());
  }

  public static SharedVelsaViaViewModel_Factory create(
      Provider<SavedStateHandle> mSavedStateHandleProvider) {
    return new SharedVelsaViaViewModel_Factory(mSavedStateHandleProvider);
  }

  /**
   * Builds the view model from a handle the caller already holds, without going through a
   * provider.
   */
  public static SharedVelsaViaViewModel newInstance(SavedStateHandle mSavedStateHandle) {
    return new SharedVelsaViaViewModel(mSavedStateHandle);
  }
}
