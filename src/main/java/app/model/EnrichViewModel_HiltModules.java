/*
 * Registers EnrichViewModel in two Dagger map multibindings keyed by its class. One map receives a
 * Boolean marker and the other receives the view model bound as a ViewModel.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EnrichViewModel_HiltModules {
  private EnrichViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EnrichViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the key's presence in the map means anything.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding: Dagger supplies the injected EnrichViewModel under the EnrichViewModel
     * key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EnrichViewModel.class)
    public abstract ViewModel binds(EnrichViewModel vm);
  }
}
