package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers VelsaViaCameraViewModel in two maps under the same class key, so the two entries stay
 * paired.
 */
public final class VelsaViaCameraViewModel_HiltModules {

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Makes VelsaViaCameraViewModel available through the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(VelsaViaCameraViewModel.class)
    public abstract ViewModel binds(VelsaViaCameraViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * true only marks presence; map lookups depend on the key alone.
     */
    @Provides
    @IntoMap
    @LazyClassKey(VelsaViaCameraViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  private VelsaViaCameraViewModel_HiltModules() {
  }
}
