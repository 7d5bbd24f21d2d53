/*
 * Binds the three @BindView fields of ContactListFragment to views found by id in the given root
 * view, and sets them back to null on unbind.
 */
package app.controller.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.viewcomponent.SearchEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  @UiThread
  public ContactListFragment_ViewBinding(ContactListFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so the layout must contain all three views.
    target.mContactList = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'mContactList'", ListView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mSpinner'", ProgressBar.class);
    target.mSearchField = Utils.findRequiredViewAsType(source, R.id.search_field, "field 'mSearchField'", SearchEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactList = null;
    target.mSpinner = null;
    target.mSearchField = null;
  }
}
