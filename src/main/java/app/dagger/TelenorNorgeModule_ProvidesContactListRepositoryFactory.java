/*
 * Supplies a ContactListRepository by calling providesContactListRepository on the held
 * TelenorNorgeModule. No other dependencies are needed, so get(), provideInstance and the proxy
 * simply pass the module down the chain.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.telenorcommonlibrary.repository.ContactListRepository;

public final class TelenorNorgeModule_ProvidesContactListRepositoryFactory
    implements Factory<ContactListRepository> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesContactListRepositoryFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public ContactListRepository get() {
    return provideInstance(module);
  }

  public static ContactListRepository provideInstance(TelenorNorgeModule module) {
    return proxyProvidesContactListRepository(module);
  }

  public static TelenorNorgeModule_ProvidesContactListRepositoryFactory create(
      TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesContactListRepositoryFactory(module);
  }

  /**
   * Nothing is kept between calls, so every call reaches the module again. A null return fails
   * with NullPointerException.
   */
  public static ContactListRepository proxyProvidesContactListRepository(
      TelenorNorgeModule instance) {
    return Preconditions.checkNotNull(
        instance.providesContactListRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
