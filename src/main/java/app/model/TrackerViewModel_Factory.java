/*
 * Builds TrackerViewModel from the single EventTracker its provider returns, creating a new view
 * model on each get().
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

public final class TrackerViewModel_Factory implements Factory<TrackerViewModel> {
  private final Provider<EventTracker> mEventTrackerProvider;

  public TrackerViewModel_Factory(Provider<EventTracker> mEventTrackerProvider) {
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public TrackerViewModel get() {
    // The provider is queried at call time, so an unscoped provider hands each view model its own
    // tracker.
    return newInstance(mEventTrackerProvider.get());
  }

  public static TrackerViewModel_Factory create(
      Provider<EventTracker> mEventTrackerProvider) {
    return new TrackerViewModel_Factory(mEventTrackerProvider);
  }

  public static TrackerViewModel newInstance(EventTracker mEventTracker) {
    return new TrackerViewModel(mEventTracker);
  }
}
