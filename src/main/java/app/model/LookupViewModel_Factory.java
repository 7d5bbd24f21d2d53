/*
 * Builds LookupViewModel objects for Dagger from six Providers covering lookup queries, lookup
 * history, conversion, phone number parsing, notifications and event tracking. get() resolves each
 * provider once and passes the values to newInstance, which calls the LookupViewModel constructor
 * in the same order. create() is the static way to obtain the factory. newInstance also builds a
 * view model directly when all six dependencies are already at hand.
 */
package app.model;

import app.domain.LookupDomainConverter;
import app.repository.LookupHistoryRepository;
import app.repository.LookupQueryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.notification.AppNotificationManager;
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser;

public final class LookupViewModel_Factory implements Factory<LookupViewModel> {
  /**
   * None of these providers is called at construction; dependencies are fetched only when a view
   * model is built.
   */
  private final Provider<LookupQueryRepository> mLookupQueryRepositoryProvider;

  private final Provider<LookupHistoryRepository> mLookupHistoryRepositoryProvider;

  private final Provider<LookupDomainConverter> mLookupDomainConverterProvider;

  private final Provider<PhoneNumberParser> mPhoneNumberParserProvider;

  private final Provider<AppNotificationManager> mAppNotificationManagerProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public LookupViewModel_Factory(Provider<LookupQueryRepository> mLookupQueryRepositoryProvider,
      Provider<LookupHistoryRepository> mLookupHistoryRepositoryProvider,
      Provider<LookupDomainConverter> mLookupDomainConverterProvider,
      Provider<PhoneNumberParser> mPhoneNumberParserProvider,
      Provider<AppNotificationManager> mAppNotificationManagerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Providers are assigned as given with no validation, so a null provider only fails, with a
    // NullPointerException, inside get().
    this.mLookupQueryRepositoryProvider = mLookupQueryRepositoryProvider;
    this.mLookupHistoryRepositoryProvider = mLookupHistoryRepositoryProvider;
    this.mLookupDomainConverterProvider = mLookupDomainConverterProvider;
    this.mPhoneNumberParserProvider = mPhoneNumberParserProvider;
    this.mAppNotificationManagerProvider = mAppNotificationManagerProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public LookupViewModel get() {
    // Each call constructs a new LookupViewModel and calls get() on all six providers exactly
    // once, in declaration order. Two LookupViewModels share a repository or notification manager
    // only if the matching provider returns the same object, which depends on its scope, not on
    // this code.
    return newInstance(mLookupQueryRepositoryProvider.get(), mLookupHistoryRepositoryProvider.get(), mLookupDomainConverterProvider.get(), mPhoneNumberParserProvider.get(), mAppNotificationManagerProvider.get(), mEventTrackerProvider.get());
  }

  public static LookupViewModel_Factory create(
      Provider<LookupQueryRepository> mLookupQueryRepositoryProvider,
      Provider<LookupHistoryRepository> mLookupHistoryRepositoryProvider,
      Provider<LookupDomainConverter> mLookupDomainConverterProvider,
      Provider<PhoneNumberParser> mPhoneNumberParserProvider,
      Provider<AppNotificationManager> mAppNotificationManagerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Returns a fresh factory on every call, the same as using the constructor.
    return new LookupViewModel_Factory(mLookupQueryRepositoryProvider, mLookupHistoryRepositoryProvider, mLookupDomainConverterProvider, mPhoneNumberParserProvider, mAppNotificationManagerProvider, mEventTrackerProvider);
  }

  public static LookupViewModel newInstance(LookupQueryRepository mLookupQueryRepository,
      LookupHistoryRepository mLookupHistoryRepository,
      LookupDomainConverter mLookupDomainConverter, PhoneNumberParser mPhoneNumberParser,
      AppNotificationManager mAppNotificationManager, EventTracker mEventTracker) {
    // Parameters are forwarded unchanged and in order to the LookupViewModel constructor. If that
    // constructor's parameter list changes, this call and the three lists above must change with
    // it.
    return new LookupViewModel(mLookupQueryRepository, mLookupHistoryRepository, mLookupDomainConverter, mPhoneNumberParser, mAppNotificationManager, mEventTracker);
  }
}
