/*
 * Drives the contact details screen in two phases. Text and a placeholder image are shown
 * synchronously, then the interactor fetches the real photo asynchronously. The view must be set
 * before getContactDetails is called, and destroy both cancels the fetch and clears the view. The
 * photo callbacks check for a cleared view, so nothing is shown after destroy.
 */
package se.melterel.contactsync.telenorcommonlibrary.presenter;

import androidx.annotation.DrawableRes;

import se.melterel.contactsync.clientapi.presenter.Presenter;
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity;
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity;
import se.melterel.contactsync.telenorcommonlibrary.usecase.GetContactPhotoInteractor;
import se.melterel.contactsync.telenorcommonlibrary.view.ContactDetailsView;

/**
 * Shows a contact's details at once, with the placeholder photo, and then its photo when the
 * contact has one and the fetch succeeds.
 */
public class ContactDetailsPresenter implements Presenter {

    private final GetContactPhotoInteractor mGetContactPhotoInteractor;
    private ContactDetailsView mContactDetailsView;

    public ContactDetailsPresenter(GetContactPhotoInteractor getContactPhotoInteractor) {
        mGetContactPhotoInteractor = getContactPhotoInteractor;
    }

    public void setContactDetailsView(ContactDetailsView contactDetailsView) {
        mContactDetailsView = contactDetailsView;
    }

    /**
     * A null contact (nothing selected) shows nothing.
     */
    public void getContactDetails(ContactViewEntity contactViewEntity, @DrawableRes int placeholderResId) {
        // With no view attached nothing is shown and no photo fetch starts either.
        if (mContactDetailsView == null || contactViewEntity == null) {
            return;
        }
        mContactDetailsView.showContactDetails(contactViewEntity);
        // The placeholder is shown before any fetch, so the screen always has an image even when
        // the contact has no photo or the fetch fails.
        mContactDetailsView.showPlaceHolderPhoto(
                mGetContactPhotoInteractor.getPlaceholderPhoto(contactViewEntity.getId(), placeholderResId));
        if (!contactViewEntity.hasPicture()) {
            return;
        }
        // The fetch is keyed by the contact id; its callbacks may run after destroy, so each one
        // checks the view again.
        mGetContactPhotoInteractor.getContactPhoto(contactViewEntity.getId(), new GetContactPhotoInteractor.Callback() {
            @Override
            public void onPhotoFetched(PhotoViewEntity photoViewEntity) {
                if (mContactDetailsView != null) {
                    mContactDetailsView.showPhotoViewEntity(photoViewEntity);
                }
            }

            @Override
            public void onPhotoFailed(String debugErrorMessage) {
                if (mContactDetailsView != null) {
                    mContactDetailsView.showContactPhotoFailed(debugErrorMessage);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Cancel first, then drop the view; the null checks in the callbacks cover results that
        // still arrive.
        mGetContactPhotoInteractor.cancel();
        mContactDetailsView = null;
    }
}
