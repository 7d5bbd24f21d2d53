/*
 * Shows a screen with three underlined links and an accept button. A click on any link goes to
 * onClick, which picks a title, a text resource and an analytics label by view id, tracks the view
 * and shows the text in an alert dialog. The accept button tracks the acceptance, stores it in
 * SettingsModel and finishes with RESULT_OK. StartupActivity reads that result as the cue to open
 * the main screen.
 */
package app.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.TelenorNorgeApplication;
import app.model.SettingsModel;
import app.util.ClientAnalyticsDispatcher;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.log.Log;

/**
 * Activity to view Terms of Service, General Terms and Privacy Statement.
 */
public class ViewTermsActivity extends Activity implements View.OnClickListener {

    private static final String TAG = ViewTermsActivity.class.getSimpleName();

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    @Inject
    SettingsModel mSettingsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication) getApplication()).getAppComponent().inject(this);

        setContentView(R.layout.app_activity_viewterms);

        // Terms of Service
        TextView tos_txt = (TextView) findViewById(R.id.terms_of_service_txt);
        // OR-ing the underline flag into the current paint flags keeps any flags already set on
        // the text.
        tos_txt.setPaintFlags(tos_txt.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        // All three links share this activity as their listener and are told apart by view id in
        // onClick.
        tos_txt.setOnClickListener(this);

        // General Terms
        TextView generalterms_txt = (TextView) findViewById(R.id.general_terms_txt);
        generalterms_txt.setPaintFlags(generalterms_txt.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        generalterms_txt.setOnClickListener(this);

        // Privacy Statement
        TextView privacystatement_txt = (TextView) findViewById(R.id.privacy_statement_txt);
        privacystatement_txt.setPaintFlags(privacystatement_txt.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        privacystatement_txt.setOnClickListener(this);

        // Accept
        Button button = (Button) findViewById( R.id.accept_terms_btn );
        // The accept button has its own listener, so its clicks never reach the switch in onClick.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.debug(TAG, "Terms of service accepted.");

                // Track
                mClientAnalyticsDispatcher.trackTermsAccepted();

                // Mark that terms got accepted
                mSettingsModel.setHasAcceptedTerms(true);

                // Without this call, finishing would report RESULT_CANCELED, and StartupActivity
                // would close instead of opening MainActivity.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    public void onClick(View v) {

        String type;
        int title, text;
        // Each case fills all three locals. An id outside the three links returns before tracking,
        // so it produces neither a dialog nor an event.
        switch (v.getId()) {
            case R.id.terms_of_service_txt:
                title = R.string.app_terms_of_service_title;
                text  = R.string.app_terms_of_service_text;
                type = "terms of service";
                break;

            case R.id.general_terms_txt:
                title = R.string.app_general_terms_title;
                text  = R.string.app_general_terms_text;
                type = "general terms";
                break;

            case R.id.privacy_statement_txt:
                title = R.string.app_privacy_statement_title;
                text  = R.string.app_privacy_statement_text;
                type = "privacy statement";
                break;

            default:
                // Unexpected view
                return;
        }

        // Track
        mClientAnalyticsDispatcher.trackTermsViewed(type);

        // Dialog
        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
        // A new dialog is built on every click; the OK button's empty listener still lets the
        // dialog dismiss itself when pressed.
        builder.setTitle(title)
               .setMessage(text)
               .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK-button: Do nothing
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mClientAnalyticsDispatcher.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mClientAnalyticsDispatcher.trackActivityStop(this);
    }

}
