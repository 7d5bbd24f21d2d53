/*
 * Builds ConnectivityViewModel from three providers: the Application, the EventTracker and a
 * SavedStateHandle. Providers are kept as given and resolved only inside get(), which then
 * constructs the view model through newInstance; create() and newInstance are static alternatives
 * to the constructor and to get().
 */
package app.model;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

public final class ConnectivityViewModel_Factory implements Factory<ConnectivityViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  /**
   * The SavedStateHandle comes through a provider like the other two, so each get() takes whatever
   * handle that provider supplies at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ConnectivityViewModel_Factory(Provider<Application> applicationProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.applicationProvider = applicationProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ConnectivityViewModel get() {
    return newInstance(applicationProvider.get(), eventTrackerProvider.get(), savedStateHandleProvider.get());
  }

  public static ConnectivityViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ConnectivityViewModel_Factory(applicationProvider, eventTrackerProvider, savedStateHandleProvider);
  }

  public static ConnectivityViewModel newInstance(Application application,
      EventTracker eventTracker, SavedStateHandle savedStateHandle) {
    // Parameter order is Application, EventTracker, SavedStateHandle, matching both this factory's
    // constructor and the ConnectivityViewModel constructor.
    return new ConnectivityViewModel(application, eventTracker, savedStateHandle);
  }
}
