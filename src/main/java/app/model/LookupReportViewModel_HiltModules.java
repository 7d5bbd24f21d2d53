/*
 * Registers LookupReportViewModel in two Dagger map multibindings under its class key. KeyModule
 * supplies a Boolean marker and BindsModule supplies the view model typed as ViewModel.
 */
package app.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LookupReportViewModel_HiltModules {
  private LookupReportViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LookupReportViewModel.class)
    public static boolean provide() {
      // Constant true, so the entry only records that the LookupReportViewModel key exists.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger fills this binding with the injected LookupReportViewModel and adds it to the map
     * under the same key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LookupReportViewModel.class)
    public abstract ViewModel binds(LookupReportViewModel vm);
  }
}
