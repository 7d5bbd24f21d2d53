package app.controller.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment that is kept across its activity's re-creation (a configuration change), with the
 * state it holds, such as a running sync.
 */
public class RetainedFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
