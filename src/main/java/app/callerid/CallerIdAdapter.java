/*
 * Binds a list of caller ID events to list rows, filling each row's date, name, phone, address and
 * type icon, and passes delete and show button taps to a ClickListener. The list owner supplies
 * the events and the listener at construction. getView reads rows through getItem, so the list
 * must stay index-aligned with getCount. Rows are recycled, so every view state set for one event
 * is reset for the next.
 */
package app.callerid;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import no.telenor.sync.R;

// Adapter for caller ID events
public class CallerIdAdapter extends BaseAdapter {

  public interface ClickListener {

    void onCallerIdDeleteClick(CallerId callerId);

    void onCallerIdShowClick(CallerId callerId);

  }

  private Context mContext;
  private List<CallerId> mCallerIds;
  private ClickListener mListener;

  public CallerIdAdapter(Context context, List<CallerId> callerIds, ClickListener listener) {

    mContext = context;
    mCallerIds = callerIds;
    mListener = listener;
  }

  @Override
  public int getCount() {

    // A null list acts as empty, so the list view asks for no rows and getView is never reached
    // with it.
    if (mCallerIds != null) {

      return mCallerIds.size();
    }

    return 0;
  }

  @Override
  public Object getItem(int i) {

    if (mCallerIds != null) {

      return mCallerIds.get(i);
    }

    return null;
  }

  @Override
  public long getItemId(int i) {

    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {

    // Inflates only when there is no recycled row; a recycled row keeps its old contents until
    // they are overwritten below.
    if (view == null) {

      LayoutInflater inflater = LayoutInflater.from(mContext);
      view = inflater.inflate(R.layout.view_caller_id_list_item, viewGroup, false);
    }

    final CallerId callerId = (CallerId) getItem(i);

    TextView date = (TextView) view.findViewById(R.id.caller_id_list_item_date);
    TextView name = (TextView) view.findViewById(R.id.caller_id_list_item_name);
    TextView phone = (TextView) view.findViewById(R.id.caller_id_list_item_phone);
    TextView address = (TextView) view.findViewById(R.id.caller_id_list_item_address);

    date.setText(formatDate(callerId.getDate()));

    name.setText(callerId.getName());

    phone.setText(callerId.getPhoneNumberFormatted());

    // Visibility is set in both branches because a recycled row may still show the address of an
    // earlier event.
    if (callerId.getAddress() != null) {

      address.setText(callerId.getAddress());
      address.setVisibility(View.VISIBLE);

    } else {

      address.setVisibility(View.GONE);
    }

    ImageView icon = (ImageView) view.findViewById(R.id.caller_id_list_item_icon);

    // Stays null for any type other than the four handled below, which hides the icon.
    Integer iconResource = null;

    switch (callerId.getType()) {

      case "type_incoming":

        iconResource = R.drawable.caller_id_incoming_icon;
        break;

      case "type_outgoing":

        iconResource = R.drawable.caller_id_outgoing_icon;
        break;

      case "type_search":

        iconResource = R.drawable.caller_id_search_icon;
        break;

      case "type_sms":

        iconResource = R.drawable.caller_id_sms_icon;
        break;
    }

    if (iconResource != null) {

      icon.setImageDrawable(ContextCompat.getDrawable(mContext, iconResource));
      icon.setVisibility(View.VISIBLE);

    } else {

      // Clearing the drawable as well as hiding the icon keeps a recycled row from holding the
      // previous event's image.
      icon.setImageDrawable(null);
      icon.setVisibility(View.GONE);
    }

    ImageButton deleteButton = (ImageButton) view.findViewById(R.id.caller_id_list_item_delete_button);

    // The listeners are replaced on every bind, so a recycled row's buttons report the event it
    // now shows, which is captured in callerId.
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (mListener != null) {

          mListener.onCallerIdDeleteClick(callerId);
        }
      }
    });

    Button showButton = (Button) view.findViewById(R.id.caller_id_view_button);

    showButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (mListener != null) {

          mListener.onCallerIdShowClick(callerId);
        }
      }
    });

    return view;
  }

  // Events within the last week show the weekday and time, older ones the day, month and time
  private String formatDate(Date date) {

    Calendar now = Calendar.getInstance();

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(dateWithoutTime(date));
    calendar.add(Calendar.DAY_OF_MONTH, 7);

    // Compares whole days: the event's midnight plus 7 days against today's midnight. For an event
    // three days ago at 14:30, that sum lies four days ahead, so weekAgo is false and the pattern
    // is weekday and time. An event seven or more days ago reaches today's midnight or earlier and
    // gets day, month and time.
    boolean weekAgo = calendar.getTime().compareTo(dateWithoutTime(now.getTime())) <= 0;
    SimpleDateFormat dateFormat = new SimpleDateFormat(weekAgo ? "dd MMMM HH:mm" : "EEEE, HH:mm", mContext.getResources().getConfiguration().locale);
    String dateString = dateFormat.format(date);

    // Upper-cases the first character because locale weekday and month names may begin in lower
    // case.
    return dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
  }

  /**
   * Returns the same day at 00:00:00.000 in the default time zone, so day comparisons ignore the
   * time of day.
   */
  private Date dateWithoutTime(Date date) {

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    return calendar.getTime();
  }

}
