/*
 * Hands Dagger the JobService subclass reported by the module's providesMaintenanceServiceClass,
 * as a Class object rather than an instance. It has no other dependencies, so get(),
 * provideInstance and the proxy all reduce to one call on the stored module.
 */
package app.dagger;

import com.firebase.jobdispatcher.JobService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelenorNorgeModule_ProvidesMaintenanceServiceClassFactory implements Factory<Class<? extends JobService>> {
  private final TelenorNorgeModule module;

  public TelenorNorgeModule_ProvidesMaintenanceServiceClassFactory(TelenorNorgeModule module) {
    this.module = module;
  }

  @Override
  public Class<? extends JobService> get() {
    return provideInstance(module);
  }

  public static Class<? extends JobService> provideInstance(TelenorNorgeModule module) {
    return proxyProvidesMaintenanceServiceClass(module);
  }

  public static TelenorNorgeModule_ProvidesMaintenanceServiceClassFactory create(
      TelenorNorgeModule module) {
    return new TelenorNorgeModule_ProvidesMaintenanceServiceClassFactory(module);
  }

  public static Class<? extends JobService> proxyProvidesMaintenanceServiceClass(
      TelenorNorgeModule instance) {
    // A null class from the module causes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesMaintenanceServiceClass(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
