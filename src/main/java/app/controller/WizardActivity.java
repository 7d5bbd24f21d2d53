/*
 * Builds the sign-in layout inside the base activity's inflateViews hook and hands the login
 * button back through getLoginButton. The close button and the two link methods only finish this
 * screen or open another one.
 */
package app.controller;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import javax.inject.Inject;

import app.TelenorNorgeApplication;
import app.util.ClientAnalyticsDispatcher;
import app.viewcomponent.CustomConnectLoginButton;
import butterknife.ButterKnife;
import no.telenor.sync.R;

/**
 * The older sign-in screen: the Connect login button, with links to the Connect information and the terms.
 */
public class WizardActivity extends ConnectLoginActivity {

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    Button mCloseButton;

    private CustomConnectLoginButton mLoginButton;

    @Override
    protected void inflateViews() {
        ((TelenorNorgeApplication) getApplication()).getAppComponent().inject(this);
        // Injection sits in inflateViews ahead of the layout and the bindings, so the dispatcher
        // is set before the views exist.
        setContentView(R.layout.app_activity_wizard);
        ButterKnife.bind(this);
        mLoginButton = findViewById(R.id.login_btn);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CustomConnectLoginButton getLoginButton() {
        // Null until inflateViews has run, since the button is only looked up there.
        return mLoginButton;
    }

    void onLoginInformationClicked() {
        startActivity(new Intent(this, ConnectInformationActivity.class));
    }

    void onTermsClicked() {
        startActivity(new Intent(this, ViewTermsActivity.class));
    }
}
