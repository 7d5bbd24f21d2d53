/*
 * Registers SharedLookupViewModel with Dagger under one class key in two maps. BindsModule adds it
 * to the ViewModel map, and KeyModule adds a Boolean entry.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedLookupViewModel_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharedLookupViewModel.class)
    public abstract ViewModel binds(SharedLookupViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharedLookupViewModel.class)
    public static boolean provide() {
      // The value is fixed, so entries differ only by their class key.
      return true;
    }
  }

  private SharedLookupViewModel_HiltModules() {
  }
}
