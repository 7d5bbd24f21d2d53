/*
 * Adds CountryViewModel to two Dagger map multibindings keyed by its class. KeyModule contributes
 * a Boolean entry and BindsModule contributes the view model itself, typed as ViewModel, under
 * that same key.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CountryViewModel_HiltModules {
  private CountryViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CountryViewModel.class)
    public static boolean provide() {
      // Always true, so only the presence of the CountryViewModel key carries meaning.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body is needed: Dagger puts the injected CountryViewModel into the map as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CountryViewModel.class)
    public abstract ViewModel binds(CountryViewModel vm);
  }
}
