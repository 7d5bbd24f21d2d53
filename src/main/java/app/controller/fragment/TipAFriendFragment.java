/*
 * Lets the user pass an invite on to others. The share button sends tip text plus a link through
 * the system share chooser. The copy button puts the link on the clipboard and shows a short
 * toast. Each action is reported to the injected analytics dispatcher, the share action to Adjust
 * as well, and each onStart records a screen view. The dispatcher is injected in onCreate, so it
 * is set before onStart and before any click handler can use it.
 */
package app.controller.fragment;

import android.content.Intent;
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
import app.util.Utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import javax.inject.Inject;

import no.telenor.sync.R;

public class TipAFriendFragment extends Fragment {

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;
    private static final String TAG = TipAFriendFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast expects the hosting activity's application to be the app's own Application
        // subclass, whose component fills mClientAnalyticsDispatcher.
        TelenorNorgeApplication app = (TelenorNorgeApplication)getActivity().getApplication();
        app.getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_tip_friend, container,false);
        Button shareButton = (Button) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackTipAFriendClicked();
                // The body is the tip text, a blank line, then the link, all taken from string
                // resources.
                String mailBody = getString(R.string.tip_friend_text) + "\n\n" + getString(R.string.tip_friend_link);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
                // createChooser makes the system show the app picker each time instead of sending
                // straight to a remembered default app.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.share_using)));
            }
        });

        Button copyButton = (Button) view.findViewById(R.id.copy_button);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copyToClipboard(getActivity(), getString(R.string.tip_friend_header), getString(R.string.tip_friend_link));
                Toast.makeText(getActivity(), R.string.tip_friend_link_copied, Toast.LENGTH_SHORT).show();
                mClientAnalyticsDispatcher.trackTipAFriendCopyLink();
            }
        });
        return view;
    }

    private void trackTipAFriendClicked() {
        mClientAnalyticsDispatcher.trackTipAFriend();
        // The Adjust event token is read from a string resource and sent in addition to the
        // dispatcher's own event.
        AdjustEvent adjustEvent = new AdjustEvent(getString(R.string.adjust_tip_a_friend_event));
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onStart() {
        // Tracking runs before super.onStart(), on every start, including returns from the share
        // chooser.
        mClientAnalyticsDispatcher.trackScreenStart("Tip A Friend");
        super.onStart();
    }
}
