/*
 * Supplies a MixpanelAnalytics instance built by TelenorNorgeModule from an Android Context that
 * is fetched from its provider on each get call.
 */
package app.dagger;

import android.content.Context;

import app.analytics.MixpanelAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelenorNorgeModule_ProvidesMixpanelAnalyticsFactory implements Factory<MixpanelAnalytics> {
  private final TelenorNorgeModule module;

  private final Provider<Context> contextProvider;

  public TelenorNorgeModule_ProvidesMixpanelAnalyticsFactory(TelenorNorgeModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MixpanelAnalytics get() {
    // There is no caching here: a second get call runs the module method again with a freshly
    // resolved Context.
    return providesMixpanelAnalytics(module, contextProvider.get());
  }

  public static TelenorNorgeModule_ProvidesMixpanelAnalyticsFactory create(
      TelenorNorgeModule module, Provider<Context> contextProvider) {
    return new TelenorNorgeModule_ProvidesMixpanelAnalyticsFactory(module, contextProvider);
  }

  public static MixpanelAnalytics providesMixpanelAnalytics(TelenorNorgeModule instance,
      Context context) {
    // Rejects a null MixpanelAnalytics from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesMixpanelAnalytics(context));
  }
}
