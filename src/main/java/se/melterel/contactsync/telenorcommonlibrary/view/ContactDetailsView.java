/*
 * Shows one contact's details and its photo, either fetched or a placeholder, or why the photo
 * fetch failed.
 */
package se.melterel.contactsync.telenorcommonlibrary.view;

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity;
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity;

public interface ContactDetailsView {

    void showContactDetails(ContactViewEntity contactViewEntity);

    void showPhotoViewEntity(PhotoViewEntity photoViewEntity);

    void showPlaceHolderPhoto(PhotoViewEntity photoViewEntity);

    void showContactPhotoFailed(String debugErrorMessage);
}
