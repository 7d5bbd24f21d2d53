/*
 * Registers SharedContactViewModel with Dagger under one class key in two maps. BindsModule adds
 * it to the ViewModel map, and KeyModule adds a Boolean entry.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedContactViewModel_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharedContactViewModel.class)
    public abstract ViewModel binds(SharedContactViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharedContactViewModel.class)
    public static boolean provide() {
      // The value never varies, so entries in this map carry meaning only through their class key.
      return true;
    }
  }

  private SharedContactViewModel_HiltModules() {
  }
}
