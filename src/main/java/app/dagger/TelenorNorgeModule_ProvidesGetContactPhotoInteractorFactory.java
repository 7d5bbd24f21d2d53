/*
 * Assembles a GetContactPhotoInteractor from a contact-details REST client, a
 * ContactDetailsDomainConverter and a TokenInteractor via providesGetContactPhotoInteractor on the
 * held TelenorNorgeModule. get() forwards the module and the three Providers to provideInstance,
 * which resolves them and hands the results to the proxy. The proxy calls the module and turns a
 * null return into a NullPointerException.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.rest.RestClientContactDetails;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactPhotoInteractor;

public final class TelenorNorgeModule_ProvidesGetContactPhotoInteractorFactory
    implements Factory<GetContactPhotoInteractor> {
  private final TelenorNorgeModule module;

  /**
   * Held unresolved, like the two providers below, so the client is only obtained when a photo
   * interactor is requested.
   */
  private final Provider<RestClientContactDetails> restClientContactDetailsProvider;

  private final Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider;

  private final Provider<TokenInteractor> tokenInteractorProvider;

  public TelenorNorgeModule_ProvidesGetContactPhotoInteractorFactory(
      TelenorNorgeModule module,
      Provider<RestClientContactDetails> restClientContactDetailsProvider,
      Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider,
      Provider<TokenInteractor> tokenInteractorProvider) {
    this.module = module;
    this.restClientContactDetailsProvider = restClientContactDetailsProvider;
    this.contactDetailsDomainConverterProvider = contactDetailsDomainConverterProvider;
    this.tokenInteractorProvider = tokenInteractorProvider;
  }

  @Override
  public GetContactPhotoInteractor get() {
    return provideInstance(
        module,
        restClientContactDetailsProvider,
        contactDetailsDomainConverterProvider,
        tokenInteractorProvider);
  }

  /**
   * On each call this resolves the client, then the converter, then the token interactor, in
   * Java's left-to-right argument order. This class reuses nothing between calls.
   */
  public static GetContactPhotoInteractor provideInstance(
      TelenorNorgeModule module,
      Provider<RestClientContactDetails> restClientContactDetailsProvider,
      Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider,
      Provider<TokenInteractor> tokenInteractorProvider) {
    return proxyProvidesGetContactPhotoInteractor(
        module,
        restClientContactDetailsProvider.get(),
        contactDetailsDomainConverterProvider.get(),
        tokenInteractorProvider.get());
  }

  /**
   * Static counterpart to the constructor, accepting the module and the three providers in the
   * same order.
   */
  public static TelenorNorgeModule_ProvidesGetContactPhotoInteractorFactory create(
      TelenorNorgeModule module,
      Provider<RestClientContactDetails> restClientContactDetailsProvider,
      Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider,
      Provider<TokenInteractor> tokenInteractorProvider) {
    return new TelenorNorgeModule_ProvidesGetContactPhotoInteractorFactory(
        module,
        restClientContactDetailsProvider,
        contactDetailsDomainConverterProvider,
        tokenInteractorProvider);
  }

  /**
   * Usable without a factory instance when the three dependencies are already at hand. The
   * module's result is checked, and a null throws with the message below.
   */
  public static GetContactPhotoInteractor proxyProvidesGetContactPhotoInteractor(
      TelenorNorgeModule instance,
      RestClientContactDetails restClientContactDetails,
      ContactDetailsDomainConverter contactDetailsDomainConverter,
      TokenInteractor tokenInteractor) {
    return Preconditions.checkNotNull(
        instance.providesGetContactPhotoInteractor(
            restClientContactDetails, contactDetailsDomainConverter, tokenInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
