/*
 * Dagger factory that supplies MaintenanceWorkScheduler, resolving the Context on each get call
 * and building through JobModule without caching.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.sync.work.MaintenanceWorkScheduler;

public final class JobModule_ProvidesMaintenanceWorkSchedulerFactory implements Factory<MaintenanceWorkScheduler> {
  private final JobModule module;

  private final Provider<Context> contextProvider;

  public JobModule_ProvidesMaintenanceWorkSchedulerFactory(JobModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MaintenanceWorkScheduler get() {
    // Resolves the Context, then delegates to the static method, which can also be called directly
    // with a module and a Context.
    return providesMaintenanceWorkScheduler(module, contextProvider.get());
  }

  public static JobModule_ProvidesMaintenanceWorkSchedulerFactory create(JobModule module,
      Provider<Context> contextProvider) {
    return new JobModule_ProvidesMaintenanceWorkSchedulerFactory(module, contextProvider);
  }

  public static MaintenanceWorkScheduler providesMaintenanceWorkScheduler(JobModule instance,
      Context context) {
    // A null from the module method throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesMaintenanceWorkScheduler(context));
  }
}
