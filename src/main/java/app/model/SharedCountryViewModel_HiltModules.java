/*
 * Registers SharedCountryViewModel with Dagger under one class key in two maps. BindsModule adds
 * the view model to the ViewModel map, and KeyModule adds a true Boolean.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedCountryViewModel_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharedCountryViewModel.class)
    public abstract ViewModel binds(SharedCountryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharedCountryViewModel.class)
    public static boolean provide() {
      // The value is always true, so the Boolean map only marks the class key as present.
      return true;
    }
  }

  private SharedCountryViewModel_HiltModules() {
  }
}
