/*
 * Registers LookupViewModel in two Dagger map multibindings keyed by its class. KeyModule adds a
 * Boolean marker and BindsModule adds the view model itself, as a ViewModel.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LookupViewModel_HiltModules {
  private LookupViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LookupViewModel.class)
    public static boolean provide() {
      // Always true, so only the presence of the key in the map matters.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body: Dagger binds the injected LookupViewModel into the map under the LookupViewModel
     * key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LookupViewModel.class)
    public abstract ViewModel binds(LookupViewModel vm);
  }
}
