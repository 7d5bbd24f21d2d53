/*
 * Puts TrackerViewModel into the ViewModel map and a true marker into KeyModule's map, both under
 * the same class key.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TrackerViewModel_HiltModules {
  private TrackerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the TrackerViewModel binding as the map value; the method needs no body.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TrackerViewModel.class)
    public abstract ViewModel binds(TrackerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TrackerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
