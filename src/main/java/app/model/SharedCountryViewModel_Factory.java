/*
 * Builds SharedCountryViewModel objects for Dagger from a SavedStateHandle. A stored Provider is
 * asked for a handle on each get, and newInstance passes that handle to the constructor.
 */
package app.model;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedCountryViewModel_Factory implements Factory<SharedCountryViewModel> {
  private final Provider<SavedStateHandle> mSavedStateHandleProvider;

  public SharedCountryViewModel_Factory(Provider<SavedStateHandle> mSavedStateHandleProvider) {
    this.mSavedStateHandleProvider = mSavedStateHandleProvider;
  }

  @Override
  public SharedCountryViewModel get() {
    // Every call creates a new view model, and if the Provider throws, no view model is built.
    return newInstance(mSavedStateHandleProvider.get());
  }

  public static SharedCountryViewModel_Factory create(
      Provider<SavedStateHandle> mSavedStateHandleProvider) {
    return new SharedCountryViewModel_Factory(mSavedStateHandleProvider);
  }

  public static SharedCountryViewModel newInstance(SavedStateHandle mSavedStateHandle) {
    return new SharedCountryViewModel(mSavedStateHandle);
  }
}
