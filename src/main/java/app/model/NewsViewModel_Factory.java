/*
 * Builds NewsViewModel objects for Dagger from four Providers: news fetching, news storage, news
 * status and event tracking. get() resolves each provider once and passes the values through
 * newInstance to the NewsViewModel constructor, keeping the same order. create() makes the
 * factory, and newInstance builds a view model directly from dependencies that are already
 * resolved.
 */
package app.model;

import app.repository.NewsRepository;
import app.repository.NewsStatusRepository;
import app.repository.NewsStorageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

public final class NewsViewModel_Factory implements Factory<NewsViewModel> {
  /**
   * Held unresolved; none of the four providers is called until get().
   */
  private final Provider<NewsRepository> mNewsRepositoryProvider;

  private final Provider<NewsStorageRepository> mNewsStorageRepositoryProvider;

  private final Provider<NewsStatusRepository> mNewsStatusRepositoryProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public NewsViewModel_Factory(Provider<NewsRepository> mNewsRepositoryProvider,
      Provider<NewsStorageRepository> mNewsStorageRepositoryProvider,
      Provider<NewsStatusRepository> mNewsStatusRepositoryProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Providers are stored as passed in. A null provider fails with a NullPointerException at the
    // first get(), not here.
    this.mNewsRepositoryProvider = mNewsRepositoryProvider;
    this.mNewsStorageRepositoryProvider = mNewsStorageRepositoryProvider;
    this.mNewsStatusRepositoryProvider = mNewsStatusRepositoryProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  @Override
  public NewsViewModel get() {
    // Each call creates a new NewsViewModel and calls every provider once, left to right. Whether
    // repositories are shared between view models depends on each provider's scope.
    return newInstance(mNewsRepositoryProvider.get(), mNewsStorageRepositoryProvider.get(), mNewsStatusRepositoryProvider.get(), mEventTrackerProvider.get());
  }

  public static NewsViewModel_Factory create(Provider<NewsRepository> mNewsRepositoryProvider,
      Provider<NewsStorageRepository> mNewsStorageRepositoryProvider,
      Provider<NewsStatusRepository> mNewsStatusRepositoryProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    // Equivalent to the constructor and returns a new factory every call.
    return new NewsViewModel_Factory(mNewsRepositoryProvider, mNewsStorageRepositoryProvider, mNewsStatusRepositoryProvider, mEventTrackerProvider);
  }

  public static NewsViewModel newInstance(NewsRepository mNewsRepository,
      NewsStorageRepository mNewsStorageRepository, NewsStatusRepository mNewsStatusRepository,
      EventTracker mEventTracker) {
    // Forwards the four arguments in order to the NewsViewModel constructor. The three
    // repositories have different types, so a reordering would fail to compile rather than
    // misroute silently.
    return new NewsViewModel(mNewsRepository, mNewsStorageRepository, mNewsStatusRepository, mEventTracker);
  }
}
