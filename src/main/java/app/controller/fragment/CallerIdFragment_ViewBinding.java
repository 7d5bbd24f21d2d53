/*
 * ButterKnife binding for CallerIdFragment. The constructor looks up each bound id in the inflated
 * view and assigns it to the fragment's field, and unbind sets those fields back to null.
 * findRequiredViewAsType throws when an id is missing or has the wrong view type, and names the
 * field in the message.
 */
package app.controller.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.viewcomponent.SearchEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class CallerIdFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the bindings as cleared.
   */
  private CallerIdFragment target;

  @UiThread
  public CallerIdFragment_ViewBinding(CallerIdFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.caller_id_list, "field 'mList'", ListView.class);
    target.mSearchButton = Utils.findRequiredViewAsType(source, R.id.caller_id_search_button, "field 'mSearchButton'", Button.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.caller_id_search_input, "field 'mSearchInput'", SearchEditText.class);
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.caller_id_list_container, "field 'mListContainer'", LinearLayout.class);
    target.mListEmptyMessage = Utils.findRequiredViewAsType(source, R.id.caller_id_list_empty_message, "field 'mListEmptyMessage'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallerIdFragment target = this.target;
    // A second call throws, so unbind may run at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mSearchButton = null;
    target.mSearchInput = null;
    target.mListContainer = null;
    target.mListEmptyMessage = null;
  }
}
