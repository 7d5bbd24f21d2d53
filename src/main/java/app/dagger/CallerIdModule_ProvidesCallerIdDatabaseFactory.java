/*
 * Supplies the caller ID Room database by taking the Application from its provider and passing it
 * to CallerIdModule, which builds the database named "callers". get() stores nothing, so two calls
 * would run the builder twice unless the caller caches the result.
 */
package app.dagger;

import android.app.Application;

import app.callerid.CallerIdDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CallerIdModule_ProvidesCallerIdDatabaseFactory implements Factory<CallerIdDatabase> {
  private final CallerIdModule module;

  private final Provider<Application> contextProvider;

  public CallerIdModule_ProvidesCallerIdDatabaseFactory(CallerIdModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CallerIdDatabase get() {
    return provideInstance(module, contextProvider);
  }

  public static CallerIdDatabase provideInstance(CallerIdModule module,
      Provider<Application> contextProvider) {
    return proxyProvidesCallerIdDatabase(module, contextProvider.get());
  }

  public static CallerIdModule_ProvidesCallerIdDatabaseFactory create(CallerIdModule module,
      Provider<Application> contextProvider) {
    return new CallerIdModule_ProvidesCallerIdDatabaseFactory(module, contextProvider);
  }

  public static CallerIdDatabase proxyProvidesCallerIdDatabase(CallerIdModule instance,
      Application context) {
    // Guards the non-@Nullable binding: a null database fails here with this message.
    return Preconditions.checkNotNull(instance.providesCallerIdDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
