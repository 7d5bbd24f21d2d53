package se.melterel.contactsync.clientapi.domain;

import retrofit2.Call;

import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactData;
import se.melterel.contactsync.net.restclient.payload.telenorDigital.ContactListSize;

/**
 * The backend's contact list of the signed-in Connect user, as the REST clients give it.
 */
public interface RestClientConnect {

    Call<ContactListSize> getContactListSize();

    Call<ContactData[]> getContactList();
}
