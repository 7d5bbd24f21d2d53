package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedVelsaViaViewModel_HiltModules {
  private SharedVelsaViaViewModel_HiltModules() {
  }

  /**
   * Puts SharedVelsaViaViewModel into the ViewModel map under its class key. That key must match the
   * one KeyModule uses.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharedVelsaViaViewModel.class)
    public abstract ViewModel binds(SharedVelsaViaViewModel vm);
  }

  /**
   * Adds the same class key to a boolean map, so the view model is listed as available. The value
   * is always true.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharedVelsaViaViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
