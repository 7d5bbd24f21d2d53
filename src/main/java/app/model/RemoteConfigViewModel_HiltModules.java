/*
 * Registers RemoteConfigViewModel with Dagger under one class key in two maps. BindsModule adds
 * the view model to the ViewModel map, and KeyModule adds a Boolean entry.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RemoteConfigViewModel_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RemoteConfigViewModel.class)
    public abstract ViewModel binds(RemoteConfigViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RemoteConfigViewModel.class)
    public static boolean provide() {
      // The value is always true, so only the presence of the key is recorded.
      return true;
    }
  }

  private RemoteConfigViewModel_HiltModules() {
  }
}
