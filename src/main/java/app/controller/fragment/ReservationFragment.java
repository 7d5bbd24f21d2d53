/*
 * Shows a reservation screen whose button opens, in a browser, a URL passed in the fragment
 * arguments, and tracks the click either way. onCreate reads the URL and injects the analytics
 * dispatcher before the view exists, so the click handler can rely on both.
 */
package app.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import app.TelenorNorgeApplication;
import app.util.ClientAnalyticsDispatcher;

import javax.inject.Inject;

import no.telenor.sync.R;

public class ReservationFragment extends Fragment {
    public static final String ARG_URL = "arg_url";

    private String mUrl;

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mUrl stays null when there are no arguments or no string under ARG_URL.
            mUrl = getArguments().getString(ARG_URL, null);
        }
        ((TelenorNorgeApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_reservation, container, false);

        Button button = (Button) v.findViewById(R.id.reservation_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty URL shows a short toast and is tracked as a missing link; any
                // other string is parsed with Uri.parse and opened with ACTION_VIEW.
                if (mUrl != null && !mUrl.isEmpty()) {
                    mClientAnalyticsDispatcher.trackReservationLinkedOpened();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(mUrl));
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(getContext(), R.string.reservation_no_url_message, Toast.LENGTH_SHORT).show();
                    mClientAnalyticsDispatcher.trackReservationNoUrl();
                }
            }
        });

        return v;
    }
}
