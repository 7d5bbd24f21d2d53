/*
 * Registers NewsViewModel with Dagger in two maps keyed by its class. BindsModule puts the view
 * model into the ViewModel map, and KeyModule puts a Boolean under the same key.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewsViewModel_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewsViewModel.class)
    public abstract ViewModel binds(NewsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewsViewModel.class)
    public static boolean provide() {
      // The value is fixed at true, so entries in the Boolean map differ only by their key.
      return true;
    }
  }

  private NewsViewModel_HiltModules() {
  }
}
