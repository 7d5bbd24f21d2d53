/*
 * Contract for a progress display: bind views, then start, update and stop.
 */
package app.presenter;

import android.view.View;

public interface ProgressPresenter {

    void onCreate(View view);
    void setProgress(int progress);
    void start();
    void stop();
}
