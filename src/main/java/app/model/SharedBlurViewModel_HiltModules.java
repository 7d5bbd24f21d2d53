/*
 * Registers SharedBlurViewModel with Dagger under one class key in two maps. BindsModule adds it
 * to the ViewModel map, and KeyModule adds a true Boolean.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SharedBlurViewModel_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SharedBlurViewModel.class)
    public abstract ViewModel binds(SharedBlurViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SharedBlurViewModel.class)
    public static boolean provide() {
      // The value is always true, so only the key matters in that map.
      return true;
    }
  }

  private SharedBlurViewModel_HiltModules() {
  }
}
