package core.net.restclient;

/**
 * Callbacks for storeData, reporting progress and completion.
 */
public interface TransferListener {

    public void onTransferDone(boolean aborted);
    public void onTransferProgress(int numBytes);
}
