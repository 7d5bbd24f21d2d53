/*
 * Builds SharedLookupViewModel objects for Dagger from a SavedStateHandle. The factory keeps a
 * Provider, and each get fetches a handle and passes it through newInstance to the constructor.
 */
package app.model;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedLookupViewModel_Factory implements Factory<SharedLookupViewModel> {
  private final Provider<SavedStateHandle> mSavedStateHandleProvider;

  public SharedLookupViewModel_Factory(Provider<SavedStateHandle> mSavedStateHandleProvider) {
    this.mSavedStateHandleProvider = mSavedStateHandleProvider;
  }

  @Override
  public SharedLookupViewModel get() {
    // The handle is fetched fresh on each call, and a new view model is built every time.
    return newInstance(mSavedStateHandleProvider.get());
  }

  public static SharedLookupViewModel_Factory create(
      Provider<SavedStateHandle> mSavedStateHandleProvider) {
    return new SharedLookupViewModel_Factory(mSavedStateHandleProvider);
  }

  public static SharedLookupViewModel newInstance(SavedStateHandle mSavedStateHandle) {
    return new SharedLookupViewModel(mSavedStateHandle);
  }
}
