package app.domain;

import app.viewentity.ConnectVerifiedUserView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.melterel.contactsync.net.restclient.payload.telenorNorge.ConnectVerifiedMobicalUser;

/**
 * Between the backend's verified older accounts and the number chooser's entries: the user id
 * (the number) and its last sync as a date text in the phone's locale ("" when it never synced).
 */
public class ConnectUserDomainConverter {

    public List<ConnectVerifiedUserView> toConnectVerifiedUserViewList(List<ConnectVerifiedMobicalUser> users) {
        List<ConnectVerifiedUserView> views = new ArrayList<>();
        for (ConnectVerifiedMobicalUser user : users) {
            ConnectVerifiedUserView view = new ConnectVerifiedUserView();
            view.setUserId(user.getUserId());
            if (user.getLastSynchronized() > 0) {
                view.setLastSyncString(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(user.getLastSynchronized())));
            }
            views.add(view);
        }
        return views;
    }

    public List<String> toNumberList(List<ConnectVerifiedUserView> views) {
        List<String> numbers = new ArrayList<>();
        for (ConnectVerifiedUserView view : views) {
            numbers.add(view.getUserId());
        }
        return numbers;
    }
}
