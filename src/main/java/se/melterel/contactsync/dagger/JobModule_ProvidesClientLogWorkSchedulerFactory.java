/*
 * Dagger factory that supplies LogWorkScheduler from the module's client-log provider method,
 * resolving the Context on each get call.
 */
package se.melterel.contactsync.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.sync.work.LogWorkScheduler;

public final class JobModule_ProvidesClientLogWorkSchedulerFactory implements Factory<LogWorkScheduler> {
  private final JobModule module;

  private final Provider<Context> contextProvider;

  public JobModule_ProvidesClientLogWorkSchedulerFactory(JobModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LogWorkScheduler get() {
    // The Context is taken from its Provider when get runs, not when the factory is built.
    return providesClientLogWorkScheduler(module, contextProvider.get());
  }

  public static JobModule_ProvidesClientLogWorkSchedulerFactory create(JobModule module,
      Provider<Context> contextProvider) {
    return new JobModule_ProvidesClientLogWorkSchedulerFactory(module, contextProvider);
  }

  public static LogWorkScheduler providesClientLogWorkScheduler(JobModule instance,
      Context context) {
    // Each call runs the module method again, which also hands the new scheduler to the root
    // logger's upload appender; a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesClientLogWorkScheduler(context));
  }
}
