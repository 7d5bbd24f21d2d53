/*
 * Lets the user pick one of several verified accounts from a list, start a new account, or cancel,
 * and reports the choice to the host context through SelectNumberDialogListener. newInstance
 * copies the accounts into a parcelable list in the arguments, so they survive recreation.
 * onCreateDialog reads them back and shows each account's user id and last-sync text in a two-line
 * row. It passes the chosen id, together with the full list, to the listener.
 */
package app.controller.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.viewentity.ConnectVerifiedUserView;

import java.util.ArrayList;
import java.util.List;

import no.telenor.sync.R;

public class SelectNumberDialog extends DialogFragment {

    public interface SelectNumberDialogListener {
        void onNumberSelected(String selectNumber, List<ConnectVerifiedUserView> verifiedUsers);
        void onNewSelected();
        void onCancel();
    }

    private SelectNumberDialogListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the listener, or attaching fails with a
            // ClassCastException.
            mListener = (SelectNumberDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SelectNumberDialogListener");
        }
    }

    private static final String NUMBERS = "numbers";

    public static SelectNumberDialog newInstance(List<ConnectVerifiedUserView> verifiedUserViews) {
        Bundle args = new Bundle();
        // The copy into a new ArrayList meets putParcelableArrayList's parameter type, and the
        // dialog does not keep the caller's list.
        args.putParcelableArrayList(NUMBERS, new ArrayList<>(verifiedUserViews));
        SelectNumberDialog dialog = new SelectNumberDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments must be non-null here, so the dialog has to be built through newInstance;
        // the same list backs both the adapter and the item click handler.
        final List<ConnectVerifiedUserView> numbers = getArguments().getParcelableArrayList(NUMBERS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_selectnumber_dialog, null);
        ListView accountsListView = (ListView) v.findViewById(R.id.account_list);
        accountsListView.setAdapter(new VerfiedUserAdapter(getContext(), android.R.layout.simple_list_item_2, numbers));
        accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap reports that row's user id along with the whole list; for example, tapping
                // the second row sends numbers.get(1).getUserId(). The tap does not dismiss the
                // dialog by itself.
                mListener.onNumberSelected(numbers.get(position).getUserId(), numbers);
            }
        });
        builder.setView(v);
        builder.setPositiveButton(getString(R.string.select_number_new_account),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onNewSelected();
                    }
                })
                .setNegativeButton(getString(R.string.alert_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mListener.onCancel();
                            }
                        });
        return builder.create();
    }

    /**
     * Reuses convert views and keeps the two text views in a ViewHolder stored as the row's tag,
     * so a recycled row skips findViewById.
     */
    private static class VerfiedUserAdapter extends ArrayAdapter<ConnectVerifiedUserView> {

        static class ViewHolder {
            private TextView mUserId;
            private TextView mLastSync;
        }

        public VerfiedUserAdapter(@NonNull Context context, @LayoutRes int resource) {
            super(context, resource);
        }

        public VerfiedUserAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ConnectVerifiedUserView> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows always use the platform two-line layout, whatever resource id was passed to
                // the constructor.
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, null);
                holder = new ViewHolder();
                holder.mUserId = (TextView) convertView.findViewById(android.R.id.text1);
                holder.mLastSync = (TextView) convertView.findViewById(android.R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ConnectVerifiedUserView verifiedUserEntity = getItem(position);
            holder.mUserId.setText(verifiedUserEntity.getUserId());
            // String.valueOf turns a null last-sync value into the text "null" instead of failing.
            holder.mLastSync.setText(getContext().getString(R.string.select_number_last_sync, String.valueOf(verifiedUserEntity.getLastSyncString())));

            return convertView;
        }
    }
}
