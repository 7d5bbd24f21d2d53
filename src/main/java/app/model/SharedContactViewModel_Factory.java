/*
 * Builds SharedContactViewModel objects for Dagger from a SavedStateHandle. The factory stores a
 * Provider, and each get fetches a handle and passes it through newInstance to the constructor.
 */
package app.model;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedContactViewModel_Factory implements Factory<SharedContactViewModel> {
  private final Provider<SavedStateHandle> mSavedStateHandleProvider;

  public SharedContactViewModel_Factory(
      Provider<SavedStateHandle> mSavedStateHandleProvider) {
    this.mSavedStateHandleProvider = mSavedStateHandleProvider;
  }

  @Override
  public SharedContactViewModel get() {
    // A handle is requested from the Provider on every call, so each new view model receives
    // whatever handle the Provider supplies at that moment.
    return newInstance(mSavedStateHandleProvider.get());
  }

  public static SharedContactViewModel_Factory create(
      Provider<SavedStateHandle> mSavedStateHandleProvider) {
    return new SharedContactViewModel_Factory(mSavedStateHandleProvider);
  }

  public static SharedContactViewModel newInstance(SavedStateHandle mSavedStateHandle) {
    return new SharedContactViewModel(mSavedStateHandle);
  }
}
