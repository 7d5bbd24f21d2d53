/*
 * Injects an SmsBroadcastReceiver the same way its four fields are filled elsewhere in the app.
 * Four providers are fixed at construction. Each injectMembers call resolves them one by one and
 * passes each result to a static setter that assigns the matching field. Because the setters are
 * static and public, a single field can be set directly with an already built value.
 */
package app.callerid;

import app.repository.CallerIdSubscriptionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.notification.AppNotificationManager;

public final class SmsBroadcastReceiver_MembersInjector implements MembersInjector<SmsBroadcastReceiver> {
  /**
   * Each provider is asked once per injectMembers call. It is never resolved at construction, so a
   * provider whose dependency is not ready yet can still be passed in.
   */
  private final Provider<CallerIdSubscriptionRepository> mCallerIdSubscriptionRepositoryProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<BatteryOptimizationRepository> mBatteryOptimizationRepositoryProvider;

  private final Provider<AppNotificationManager> mAppNotificationManagerProvider;

  public SmsBroadcastReceiver_MembersInjector(
      Provider<CallerIdSubscriptionRepository> mCallerIdSubscriptionRepositoryProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<BatteryOptimizationRepository> mBatteryOptimizationRepositoryProvider,
      Provider<AppNotificationManager> mAppNotificationManagerProvider) {
    this.mCallerIdSubscriptionRepositoryProvider = mCallerIdSubscriptionRepositoryProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
    this.mBatteryOptimizationRepositoryProvider = mBatteryOptimizationRepositoryProvider;
    this.mAppNotificationManagerProvider = mAppNotificationManagerProvider;
  }

  /**
   * Builds a new injector on every call; nothing is cached. Two calls with the same providers give
   * two separate injectors.
   */
  public static MembersInjector<SmsBroadcastReceiver> create(
      Provider<CallerIdSubscriptionRepository> mCallerIdSubscriptionRepositoryProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<BatteryOptimizationRepository> mBatteryOptimizationRepositoryProvider,
      Provider<AppNotificationManager> mAppNotificationManagerProvider) {
    return new SmsBroadcastReceiver_MembersInjector(
        mCallerIdSubscriptionRepositoryProvider,
        mEventTrackerProvider,
        mBatteryOptimizationRepositoryProvider,
        mAppNotificationManagerProvider);
  }

  @Override
  public void injectMembers(SmsBroadcastReceiver instance) {
    // Provider lookups run in this sequence, and an exception from any one stops the rest. The
    // receiver may then be left with only the earlier fields set.
    injectMCallerIdSubscriptionRepository(instance, mCallerIdSubscriptionRepositoryProvider.get());
    injectMEventTracker(instance, mEventTrackerProvider.get());
    injectMBatteryOptimizationRepository(instance, mBatteryOptimizationRepositoryProvider.get());
    injectMAppNotificationManager(instance, mAppNotificationManagerProvider.get());
  }

  public static void injectMCallerIdSubscriptionRepository(SmsBroadcastReceiver instance,
      CallerIdSubscriptionRepository mCallerIdSubscriptionRepository) {
    instance.mCallerIdSubscriptionRepository = mCallerIdSubscriptionRepository;
  }

  /**
   * Plain field assignment; a later call replaces the earlier tracker on the same receiver.
   */
  public static void injectMEventTracker(SmsBroadcastReceiver instance, EventTracker mEventTracker) {
    instance.mEventTracker = mEventTracker;
  }

  public static void injectMBatteryOptimizationRepository(SmsBroadcastReceiver instance,
      BatteryOptimizationRepository mBatteryOptimizationRepository) {
    instance.mBatteryOptimizationRepository = mBatteryOptimizationRepository;
  }

  public static void injectMAppNotificationManager(SmsBroadcastReceiver instance,
      AppNotificationManager mAppNotificationManager) {
    instance.mAppNotificationManager = mAppNotificationManager;
  }
}
