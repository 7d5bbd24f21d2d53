/*
 * Declares only a callback interface that signals an ad was fetched.
 */
package app.firebase;

public class UpdateAdTask {
    public interface Callback {
        void onAdFetched();
    }
}
