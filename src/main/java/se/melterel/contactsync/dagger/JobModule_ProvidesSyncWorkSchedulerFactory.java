/*
 * Dagger factory that supplies SyncWorkScheduler from JobModule, taking the Context from its
 * Provider on every get call and keeping no instance.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.sync.work.SyncWorkScheduler;

public final class JobModule_ProvidesSyncWorkSchedulerFactory implements Factory<SyncWorkScheduler> {
  private final JobModule module;

  private final Provider<Context> contextProvider;

  public JobModule_ProvidesSyncWorkSchedulerFactory(JobModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncWorkScheduler get() {
    // The Provider is queried on each call, not at construction.
    return providesSyncWorkScheduler(module, contextProvider.get());
  }

  public static JobModule_ProvidesSyncWorkSchedulerFactory create(JobModule module,
      Provider<Context> contextProvider) {
    return new JobModule_ProvidesSyncWorkSchedulerFactory(module, contextProvider);
  }

  public static SyncWorkScheduler providesSyncWorkScheduler(JobModule instance, Context context) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so
    // callers never receive a null scheduler.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncWorkScheduler(context));
  }
}
