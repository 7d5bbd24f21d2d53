/*
 * Dagger factory that supplies ContactChangeWorkerScheduler, taking the Context from its Provider
 * on each get call and building through JobModule.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.sync.work.ContactChangeWorkerScheduler;

public final class JobModule_ProvidesContactChangeWorkerSchedulerFactory implements Factory<ContactChangeWorkerScheduler> {
  private final JobModule module;

  private final Provider<Context> contextProvider;

  public JobModule_ProvidesContactChangeWorkerSchedulerFactory(JobModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactChangeWorkerScheduler get() {
    return providesContactChangeWorkerScheduler(module, contextProvider.get());
  }

  public static JobModule_ProvidesContactChangeWorkerSchedulerFactory create(JobModule module,
      Provider<Context> contextProvider) {
    // Static entry that builds this factory from a module and a Context provider; it only calls
    // the constructor.
    return new JobModule_ProvidesContactChangeWorkerSchedulerFactory(module, contextProvider);
  }

  public static ContactChangeWorkerScheduler providesContactChangeWorkerScheduler(JobModule instance,
      Context context) {
    // Rejects a null scheduler from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesContactChangeWorkerScheduler(context));
  }
}
