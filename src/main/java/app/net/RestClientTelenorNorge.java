/*
 * Turns app-level requests into Retrofit Call objects on RestServiceTelenorNorge: user lookup and
 * creation, contact list size and contents, caller ID lookup, account transformation, subscription
 * status and SMS purchase results. Most methods forward directly. The rest first build a request
 * body, or fetch the connect ID, user or device from the repositories. Nothing is sent here: each
 * returned Call still has to be executed or enqueued, and each Call runs only once.
 */
package app.net;

import app.callerid.CallerId;
import app.callerid.Utils;
import app.entity.TelenorSmsPurchaseResponse;
import app.entity.TelenorSubscription;

import java.util.List;

import retrofit2.Call;

import se.melterel.contactsync.clientapi.domain.RestClientConnect;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.net.restclient.payload.User;
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactData;
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactListSize;
import se.melterel.contactsync.net.restclient.payload.telenorNorge.ConnectTransformAccountRequest;
import se.melterel.contactsync.net.restclient.payload.telenorNorge.ConnectVerifiedMobicalUser;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.UserRepository;

public class RestClientTelenorNorge implements RestClientConnect {
    private final RestServiceTelenorNorge mRestServiceTelenorNorge;
    private final TelenorConnectRepository mTelenorConnectRepository;
    private final UserRepository mUserRepository;
    private final DeviceRepository mDeviceRepository;

    public RestClientTelenorNorge(RestServiceTelenorNorge restServiceTelenorNorge,
                                  TelenorConnectRepository telenorConnectRepository,
                                  UserRepository userRepository,
                                  DeviceRepository deviceRepository) {
        this.mRestServiceTelenorNorge = restServiceTelenorNorge;
        this.mTelenorConnectRepository = telenorConnectRepository;
        this.mUserRepository = userRepository;
        this.mDeviceRepository = deviceRepository;
    }

    public Call<User> getUser() {
        return mRestServiceTelenorNorge.getUser();
    }

    public Call<User> createUser() {
        return mRestServiceTelenorNorge.createUser();
    }

    @Override
    public Call<ContactListSize> getContactListSize() {
        // The connect ID is read when the Call is built, so the Call carries the ID current at
        // that moment.
        return mRestServiceTelenorNorge.getContactListSize(mTelenorConnectRepository.getConnectID());
    }

    @Override
    public Call<ContactData[]> getContactList() {
        return mRestServiceTelenorNorge.getContactList(mTelenorConnectRepository.getConnectID());
    }

    public Call<List<ConnectVerifiedMobicalUser>> getVerifiedMSISDNsPresentInMobical() {
        return mRestServiceTelenorNorge.getVerifiedMSISDNsPresentInMobical();
    }

    public Call<CallerId> getCallerId(String phoneNumber) {
        // The request uses the number after Utils.cleanPhoneNumber, not the raw argument.
        return mRestServiceTelenorNorge.getCallerId(Utils.cleanPhoneNumber(phoneNumber));
    }

    /**
     * Takes its data from stored state: the stored user's ID becomes the msisdn, sent with that
     * user's sync token and the loaded device's ID. Neither user nor device is null-checked, so
     * both must be stored first or this method throws before any Call exists.
     */
    public Call<User> transformMobicalAccountForSignedInUser() {

        // get msisdn via signed-in user
        se.melterel.contactsync.entity.User user = mUserRepository.getUser();
        // get device id
        Device device = mDeviceRepository.loadDevice();

        ConnectTransformAccountRequest connectTransformAccountRequest = new ConnectTransformAccountRequest();
        connectTransformAccountRequest.setMsisdn(user.getUserId());
        connectTransformAccountRequest.setSyncToken(user.getSyncToken());
        connectTransformAccountRequest.setDid(device.getDeviceId());

        return mRestServiceTelenorNorge.transformMobicalAccountToConnect(connectTransformAccountRequest);
    }

    /**
     * Takes its data from the caller instead and sets no sync token or device ID. The list becomes
     * an array of the same size, so two numbers give two elements and an empty list gives none; a
     * null list throws.
     */
    public  Call<User> transformMobicalAccountToConnect(String choosenMsisdn, List<String> verifiedMsisdns) {

        ConnectTransformAccountRequest connectTransformAccountRequest = new ConnectTransformAccountRequest();
        connectTransformAccountRequest.setMsisdn(choosenMsisdn);
        connectTransformAccountRequest.setVerifiedNumbers(verifiedMsisdns.toArray(new String[verifiedMsisdns.size()]));

        return mRestServiceTelenorNorge.transformMobicalAccountToConnect(connectTransformAccountRequest);
    }

    public Call<TelenorSubscription> getTelenorSubscription() {
        return mRestServiceTelenorNorge.getTelenorSubscription();
    }

    /**
     * The count is sent as text, so tries of 3 becomes "3".
     */
    public Call<Void> postTelenorSmsPurchaseResponseSuccess(int tries) {
        TelenorSmsPurchaseResponse telenorSmsPurchaseResponse = new TelenorSmsPurchaseResponse();
        telenorSmsPurchaseResponse.setResult("success");
        telenorSmsPurchaseResponse.setTries(String.valueOf(tries));

        return mRestServiceTelenorNorge.postTelenorSmsPurchaseResponse(telenorSmsPurchaseResponse);
    }

    public Call<Void> postTelenorSmsPurchaseResponseTimedOut() {
        TelenorSmsPurchaseResponse telenorSmsPurchaseResponse = new TelenorSmsPurchaseResponse();
        // Only the result is set; tries stays unset for a timeout.
        telenorSmsPurchaseResponse.setResult("timeout");

        return mRestServiceTelenorNorge.postTelenorSmsPurchaseResponse(telenorSmsPurchaseResponse);
    }
}
