package app.dagger;

/**
 * The older main component's type, as far as its callers in the build use it
 * (AnalyticsApplication.getMainAppComponent()); TelenorNorgeComponent, out of the build, extends it.
 */
public interface MainAppComponent {
}
