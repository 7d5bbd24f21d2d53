package app.controller;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started as the only activity of a cleared task when the user logs out: it finishes at once,
 * so none of the app's screens stays open.
 */
public class CloseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
