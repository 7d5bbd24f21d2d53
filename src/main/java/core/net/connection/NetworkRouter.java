package core.net.connection;

import java.util.concurrent.CountDownLatch;

/**
 * Wrapper around Android connectivity manager.
 * <p>
 * Route your requests through mobile network.
 *
 */
public interface NetworkRouter {

    public void registerListener(NetworkRouterListener apnListener);

    public void unregisterListener();

    /**
     * This is optional. If it is set before routing, clean-up waits until this latch reaches zero.
     */
    public void awaitMode(CountDownLatch doneSignal);

    public void routeToMobileNetwork();

    /**
     * Results of a routing attempt are reported through these callbacks, not through return
     * values.
     */
    public interface NetworkRouterListener {
        public void onMobileNetworkReady();
        public void onRouteToMobileNetworkFailed();
    }
}
