/*
 * Builds VelsaViaCameraViewModel objects for Dagger from an EventTracker. The factory stores a
 * Provider of the tracker, and each get fetches one and passes it through newInstance to the
 * constructor.
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

public final class VelsaViaCameraViewModel_Factory implements Factory<VelsaViaCameraViewModel> {
  private final Provider<EventTracker> mEventTrackerProvider;

  public VelsaViaCameraViewModel_Factory(Provider<EventTracker> mEventTrackerProvider) {
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public VelsaViaCameraViewModel get() {
    // Each call builds a new view model. Whether the tracker is shared between them depends on how
    // its Provider is scoped.
    return newInstance(mEventTrackerProvider.get());
  }

  public static VelsaViaCameraViewModel_Factory create(Provider<EventTracker> mEventTrackerProvider) {
    return new VelsaViaCameraViewModel_Factory(mEventTrackerProvider);
  }

  public static VelsaViaCameraViewModel newInstance(EventTracker mEventTracker) {
    return new VelsaViaCameraViewModel(mEventTracker);
  }
}
