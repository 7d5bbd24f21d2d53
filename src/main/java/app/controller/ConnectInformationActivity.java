/*
 * Shows an information screen with two actions: an OK button that closes it and a read-more link
 * that opens a web page through an ACTION_VIEW intent. onCreate injects the analytics dispatcher,
 * then inflates the layout and binds the clicks. onStart and onStop report the activity's visible
 * period to analytics.
 */
package app.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.TelenorNorgeApplication;
import app.util.ClientAnalyticsDispatcher;

import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import no.telenor.sync.R;

public class ConnectInformationActivity extends AppCompatActivity {

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelenorNorgeApplication application = (TelenorNorgeApplication) getApplication();
        // Injection must come before onStart, which uses the dispatcher.
        application.getAppComponent().inject(this);

        setContentView(R.layout.app_activity_connectinfo);
        ButterKnife.bind(this);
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

    @OnClick(R.id.information_button)
    void okButtonPressed() {
        finish();
    }

    @OnClick(R.id.readmore_text)
    void onReadMoreClicked() {
        // Opens the page in a separate activity, leaving this screen on the back stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.info.example/privat/mobil/fellesid.jsp"));
        startActivity(intent);
    }
}
