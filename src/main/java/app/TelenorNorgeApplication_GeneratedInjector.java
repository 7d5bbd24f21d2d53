/*
 * Declares a single method that injects a TelenorNorgeApplication instance.
 */
package app;

public interface TelenorNorgeApplication_GeneratedInjector {
  void injectTelenorNorgeApplication(TelenorNorgeApplication telenorNorgeApplication);
}
