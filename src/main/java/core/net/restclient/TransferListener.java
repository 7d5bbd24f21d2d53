/*
 * Receives a transfer's percentage progress and its final success flag.
 */
package core.net.restclient;

public interface TransferListener {

    public void onTransferDone(boolean success);
    public void onTransferProgress(int percent);
}
