/*
 * Assembles a GetContactListInteractor by calling providesGetContactListInteractor on the held
 * TelenorNorgeModule. Its inputs are a contact-details REST client, a
 * ContactDetailsDomainConverter, a TokenInteractor and a SyncInteractor. The four dependencies
 * stay as Providers until provideInstance, which resolves each of them on every get() and passes
 * the results to the proxy method. That proxy performs the module call and throws
 * NullPointerException if the module returns null, so the interactor handed out is never null.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.rest.RestClientContactDetails;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactListInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.SyncInteractor;

public final class TelenorNorgeModule_ProvidesGetContactListInteractorFactory
    implements Factory<GetContactListInteractor> {
  private final TelenorNorgeModule module;

  /**
   * None of these four providers is asked at construction. They are read only inside
   * provideInstance, so building this factory creates no client, converter or interactor.
   */
  private final Provider<RestClientContactDetails> restClientContactDetailsProvider;

  private final Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider;

  private final Provider<TokenInteractor> tokenInteractorProvider;

  private final Provider<SyncInteractor> syncInteractorProvider;

  public TelenorNorgeModule_ProvidesGetContactListInteractorFactory(
      TelenorNorgeModule module,
      Provider<RestClientContactDetails> restClientContactDetailsProvider,
      Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider,
      Provider<TokenInteractor> tokenInteractorProvider,
      Provider<SyncInteractor> syncInteractorProvider) {
    this.module = module;
    this.restClientContactDetailsProvider = restClientContactDetailsProvider;
    this.contactDetailsDomainConverterProvider = contactDetailsDomainConverterProvider;
    this.tokenInteractorProvider = tokenInteractorProvider;
    this.syncInteractorProvider = syncInteractorProvider;
  }

  @Override
  public GetContactListInteractor get() {
    // Passes the stored module and providers on unchanged; all resolution happens in
    // provideInstance.
    return provideInstance(
        module,
        restClientContactDetailsProvider,
        contactDetailsDomainConverterProvider,
        tokenInteractorProvider,
        syncInteractorProvider);
  }

  public static GetContactListInteractor provideInstance(
      TelenorNorgeModule module,
      Provider<RestClientContactDetails> restClientContactDetailsProvider,
      Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider,
      Provider<TokenInteractor> tokenInteractorProvider,
      Provider<SyncInteractor> syncInteractorProvider) {
    // Resolution follows the argument list: REST client, converter, token interactor, then sync
    // interactor. A throw from an earlier provider means the later ones are never asked. The
    // resolved values go to the proxy positionally in that same order.
    return proxyProvidesGetContactListInteractor(
        module,
        restClientContactDetailsProvider.get(),
        contactDetailsDomainConverterProvider.get(),
        tokenInteractorProvider.get(),
        syncInteractorProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same module and four providers in the same
   * order.
   */
  public static TelenorNorgeModule_ProvidesGetContactListInteractorFactory create(
      TelenorNorgeModule module,
      Provider<RestClientContactDetails> restClientContactDetailsProvider,
      Provider<ContactDetailsDomainConverter> contactDetailsDomainConverterProvider,
      Provider<TokenInteractor> tokenInteractorProvider,
      Provider<SyncInteractor> syncInteractorProvider) {
    return new TelenorNorgeModule_ProvidesGetContactListInteractorFactory(
        module,
        restClientContactDetailsProvider,
        contactDetailsDomainConverterProvider,
        tokenInteractorProvider,
        syncInteractorProvider);
  }

  /**
   * Takes already resolved objects, so callers can reach the module method without any Provider. A
   * null return fails with the message below.
   */
  public static GetContactListInteractor proxyProvidesGetContactListInteractor(
      TelenorNorgeModule instance,
      RestClientContactDetails restClientContactDetails,
      ContactDetailsDomainConverter contactDetailsDomainConverter,
      TokenInteractor tokenInteractor,
      SyncInteractor syncInteractor) {
    return Preconditions.checkNotNull(
        instance.providesGetContactListInteractor(
            restClientContactDetails,
            contactDetailsDomainConverter,
            tokenInteractor,
            syncInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
