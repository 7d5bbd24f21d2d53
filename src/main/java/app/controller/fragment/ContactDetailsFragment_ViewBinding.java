/*
 * Connects a ContactDetailsFragment to the views of its inflated layout. The constructor looks up
 * the two pictures and the list by id, assigns them to the fragment's fields, and routes clicks on
 * the pictures to the fragment's two click handlers. unbind undoes this once, nulling the fields
 * and removing the listeners.
 */
package app.controller.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.telenor.sync.R;

public class ContactDetailsFragment_ViewBinding implements Unbinder {
  private ContactDetailsFragment target;

  /**
   * Keeps the clickable picture views so unbind can remove their listeners after the fragment
   * fields have been cleared.
   */
  private View view2131296543;

  private View view2131296544;

  @UiThread
  public ContactDetailsFragment_ViewBinding(final ContactDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and method if the id is missing from source, and the
    // cast on the next line checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.profile_picture_empty, "field 'mProfileEmpty' and method 'photoPlaceholderClicked'");
    target.mProfileEmpty = Utils.castView(view, R.id.profile_picture_empty, "field 'mProfileEmpty'", ImageView.class);
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.photoPlaceholderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_picture_loaded, "field 'mProfileImage' and method 'photoClicked'");
    target.mProfileImage = Utils.castView(view, R.id.profile_picture_loaded, "field 'mProfileImage'", ImageView.class);
    view2131296544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.photoClicked();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.contactdetail_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsFragment target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileEmpty = null;
    target.mProfileImage = null;
    target.mListView = null;

    view2131296543.setOnClickListener(null);
    view2131296543 = null;
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
  }
}
