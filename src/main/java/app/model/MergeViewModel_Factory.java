/*
 * Builds MergeViewModel objects for Dagger from three Providers: a merge repository, a local merge
 * repository and an event tracker. get() resolves each provider once and passes the values to
 * newInstance, which calls the MergeViewModel constructor. create() makes the factory.
 */
package app.model;

import app.repository.MergeRepository;
import app.repository.MergeRepositoryLocal;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

public final class MergeViewModel_Factory implements Factory<MergeViewModel> {
  /**
   * Only the providers are held; no repository is built until get().
   */
  private final Provider<MergeRepository> mMergeRepositoryProvider;

  private final Provider<MergeRepositoryLocal> mMergeRepositoryLocalProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public MergeViewModel_Factory(Provider<MergeRepository> mMergeRepositoryProvider,
      Provider<MergeRepositoryLocal> mMergeRepositoryLocalProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Stored without null checks; a null provider throws a NullPointerException only when get()
    // uses it.
    this.mMergeRepositoryProvider = mMergeRepositoryProvider;
    this.mMergeRepositoryLocalProvider = mMergeRepositoryLocalProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public MergeViewModel get() {
    // Every call builds a new MergeViewModel and asks each of the three providers for a value
    // once, in order.
    return newInstance(mMergeRepositoryProvider.get(), mMergeRepositoryLocalProvider.get(), mEventTrackerProvider.get());
  }

  public static MergeViewModel_Factory create(
      Provider<MergeRepository> mMergeRepositoryProvider,
      Provider<MergeRepositoryLocal> mMergeRepositoryLocalProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Returns a new factory each time.
    return new MergeViewModel_Factory(mMergeRepositoryProvider, mMergeRepositoryLocalProvider, mEventTrackerProvider);
  }

  public static MergeViewModel newInstance(MergeRepository mMergeRepository,
      MergeRepositoryLocal mMergeRepositoryLocal, EventTracker mEventTracker) {
    // Must pass arguments in the MergeViewModel constructor's order. The two repository types
    // differ, so a swap would not compile.
    return new MergeViewModel(mMergeRepository, mMergeRepositoryLocal, mEventTracker);
  }
}
