/*
 * Adds SubscriptionViewModel to the ViewModel map through BindsModule and a true marker entry
 * through KeyModule, both keyed by the same class.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SubscriptionViewModel_HiltModules {
  private SubscriptionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Both modules must use the same LazyClassKey, so that the view model entry and the marker
     * entry line up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SubscriptionViewModel.class)
    public abstract ViewModel binds(SubscriptionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SubscriptionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
