/*
 * Fills the four dependency fields of a CallBroadcastReceiver from javax.inject providers through
 * Dagger's MembersInjector interface. The providers are captured once at construction and kept for
 * the injector's whole life. Each injectMembers call pulls one value from every provider and hands
 * it to a static setter that writes the receiver's field directly. The static setters can also be
 * called on their own to set one field without any provider.
 */
package app.callerid;

import app.repository.CallerIdSubscriptionRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.notification.AppNotificationManager;

public final class CallBroadcastReceiver_MembersInjector implements MembersInjector<CallBroadcastReceiver> {
  /**
   * Providers are stored rather than values, so every injection asks each provider again; whether
   * that yields a shared or a new object is decided by the provider, not here.
   */
  private final Provider<CallerIdSubscriptionRepository> mCallerIdSubscriptionRepositoryProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<BatteryOptimizationRepository> mBatteryOptimizationRepositoryProvider;

  private final Provider<AppNotificationManager> mAppNotificationManagerProvider;

  public CallBroadcastReceiver_MembersInjector(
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
   * Does the same as the constructor, but returns the interface type so callers only depend on
   * MembersInjector.
   */
  public static MembersInjector<CallBroadcastReceiver> create(
      Provider<CallerIdSubscriptionRepository> mCallerIdSubscriptionRepositoryProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<BatteryOptimizationRepository> mBatteryOptimizationRepositoryProvider,
      Provider<AppNotificationManager> mAppNotificationManagerProvider) {
    return new CallBroadcastReceiver_MembersInjector(
        mCallerIdSubscriptionRepositoryProvider,
        mEventTrackerProvider,
        mBatteryOptimizationRepositoryProvider,
        mAppNotificationManagerProvider);
  }

  @Override
  public void injectMembers(CallBroadcastReceiver instance) {
    // Fields are set in a fixed order: subscription repository, event tracker, battery repository,
    // then notification manager. If one provider's get throws, the fields after it keep whatever
    // value they already had.
    injectMCallerIdSubscriptionRepository(instance, mCallerIdSubscriptionRepositoryProvider.get());
    injectMEventTracker(instance, mEventTrackerProvider.get());
    injectMBatteryOptimizationRepository(instance, mBatteryOptimizationRepositoryProvider.get());
    injectMAppNotificationManager(instance, mAppNotificationManagerProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so a null argument leaves the receiver's field
   * null. The field has to be visible from this package for the assignment to compile.
   */
  public static void injectMCallerIdSubscriptionRepository(CallBroadcastReceiver instance,
      CallerIdSubscriptionRepository mCallerIdSubscriptionRepository) {
    instance.mCallerIdSubscriptionRepository = mCallerIdSubscriptionRepository;
  }

  public static void injectMEventTracker(CallBroadcastReceiver instance,
      EventTracker mEventTracker) {
    instance.mEventTracker = mEventTracker;
  }

  public static void injectMBatteryOptimizationRepository(CallBroadcastReceiver instance,
      BatteryOptimizationRepository mBatteryOptimizationRepository) {
    instance.mBatteryOptimizationRepository = mBatteryOptimizationRepository;
  }

  public static void injectMAppNotificationManager(CallBroadcastReceiver instance,
      AppNotificationManager mAppNotificationManager) {
    instance.mAppNotificationManager = mAppNotificationManager;
  }
}
