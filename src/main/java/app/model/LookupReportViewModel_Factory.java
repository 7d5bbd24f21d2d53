/*
 * Builds LookupReportViewModel objects for Dagger from three Providers: the report repository, the
 * lookup converter and the phone number parser. get() takes one value from each provider and
 * passes them through newInstance to the LookupReportViewModel constructor. create() makes the
 * factory, and newInstance builds a view model directly from ready dependencies.
 */
package app.model;

import app.domain.LookupDomainConverter;
import app.repository.LookupReportRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser;

public final class LookupReportViewModel_Factory implements Factory<LookupReportViewModel> {
  private final Provider<LookupReportRepository> mLookupReportRepositoryProvider;

  private final Provider<LookupDomainConverter> mLookupDomainConverterProvider;

  private final Provider<PhoneNumberParser> mPhoneNumberParserProvider;

  public LookupReportViewModel_Factory(
      Provider<LookupReportRepository> mLookupReportRepositoryProvider,
      Provider<LookupDomainConverter> mLookupDomainConverterProvider,
      Provider<PhoneNumberParser> mPhoneNumberParserProvider) {
    // Stored without checks; a null provider fails with a NullPointerException only at get().
    this.mLookupReportRepositoryProvider = mLookupReportRepositoryProvider;
    this.mLookupDomainConverterProvider = mLookupDomainConverterProvider;
    this.mPhoneNumberParserProvider = mPhoneNumberParserProvider;
  }

  @Override
  public LookupReportViewModel get() {
    // Every call yields a new LookupReportViewModel, and each of the three providers is queried
    // once, left to right.
    return newInstance(mLookupReportRepositoryProvider.get(), mLookupDomainConverterProvider.get(), mPhoneNumberParserProvider.get());
  }

  public static LookupReportViewModel_Factory create(
      Provider<LookupReportRepository> mLookupReportRepositoryProvider,
      Provider<LookupDomainConverter> mLookupDomainConverterProvider,
      Provider<PhoneNumberParser> mPhoneNumberParserProvider) {
    // Equivalent to the constructor and returns a new factory each call.
    return new LookupReportViewModel_Factory(mLookupReportRepositoryProvider, mLookupDomainConverterProvider, mPhoneNumberParserProvider);
  }

  public static LookupReportViewModel newInstance(LookupReportRepository mLookupReportRepository,
      LookupDomainConverter mLookupDomainConverter, PhoneNumberParser mPhoneNumberParser) {
    // Argument order must stay in step with the LookupReportViewModel constructor.
    return new LookupReportViewModel(mLookupReportRepository, mLookupDomainConverter, mPhoneNumberParser);
  }
}
