/*
 * Sets the single event tracker field of a NotificationDismissedReceiver. It takes one value from
 * the stored provider on each injectMembers call and writes it through a static setter, which can
 * also be used on its own.
 */
package app.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

public final class NotificationDismissedReceiver_MembersInjector implements MembersInjector<NotificationDismissedReceiver> {
  private final Provider<EventTracker> mEventTrackerProvider;

  public NotificationDismissedReceiver_MembersInjector(Provider<EventTracker> mEventTrackerProvider) {
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  public static MembersInjector<NotificationDismissedReceiver> create(
      Provider<EventTracker> mEventTrackerProvider) {
    return new NotificationDismissedReceiver_MembersInjector(mEventTrackerProvider);
  }

  @Override
  public void injectMembers(NotificationDismissedReceiver instance) {
    injectMEventTracker(instance, mEventTrackerProvider.get());
  }

  public static void injectMEventTracker(NotificationDismissedReceiver instance,
      EventTracker mEventTracker) {
    // Direct field write with no null check; the field must be reachable from this package.
    instance.mEventTracker = mEventTracker;
  }
}
