/*
 * Builds a vertical form with a photo view at index 0, created once, followed by one EditText per
 * contact field, which initialize rebuilds from a ContactDataModel. Each field's TextWatcher
 * writes its text into whichever model mModel holds at the time of the edit. setPhotoBitmap
 * updates both the photo view and that model. Presses on the photo reach the PhotoEditor listener
 * as a pick request.
 */
package editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvivik.mobile.R;

import editor.model.ContactDataModel;
import editor.model.PhotoEditor;

/**
 * The contact editor's fields: the photo, given and family name, phone number and e-mail address
 * of a {@link ContactDataModel}; each edit goes to the model at once.
 */
public class TelvivikContactEditorView extends LinearLayout {
    /**
     * Always child 0, since it is added first and initialize clears only the children after it.
     */
    private final PhotoEditorView mPhotoEditor;
    /**
     * Null until initialize runs; the watchers and setPhotoBitmap read it at the moment of an
     * edit, not when they were created.
     */
    private ContactDataModel mModel;

    public TelvivikContactEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPhotoEditor = new PhotoEditorView(context);
        addView(mPhotoEditor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public PhotoEditor getPhotoEditorView() {
        return mPhotoEditor;
    }

    /** Shows the model's data; later edits change the model. */
    public void initialize(ContactDataModel model) {
        mModel = model;
        // Drops the old fields but keeps the photo view. On the first call there is one child, so
        // zero views are removed; on a later call there are five, so the four old fields go.
        removeViews(1, getChildCount() - 1);
        addField(R.string.editor_given_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME, model.getGivenName(), 0);
        addField(R.string.editor_family_name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME, model.getFamilyName(), 1);
        addField(R.string.editor_phone, InputType.TYPE_CLASS_PHONE, model.getPhone(), 2);
        addField(R.string.editor_email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, model.getEmail(), 3);
        // Sets the flag that hasSetPhoto reports from the model; the image shown is not touched
        // here.
        mPhotoEditor.mHasPhoto = model.hasPhoto();
    }

    /**
     * field picks the model setter in afterTextChanged: 0 given name, 1 family name, 2 phone, and
     * any other value e-mail.
     */
    private void addField(int hint, int inputType, String value, final int field) {
        EditText edit = new EditText(getContext());
        edit.setHint(hint);
        // Phone is an input class of its own, while the name and e-mail variations only take
        // effect when combined with TYPE_CLASS_TEXT.
        edit.setInputType((inputType == InputType.TYPE_CLASS_PHONE) ? inputType : InputType.TYPE_CLASS_TEXT | inputType);
        // The text is set before the watcher is added, so showing the model's value does not write
        // it back into the model.
        edit.setText(value);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                switch (field) {
                    case 0: mModel.setGivenName(text); break;
                    case 1: mModel.setFamilyName(text); break;
                    case 2: mModel.setPhone(text); break;
                    default: mModel.setEmail(text); break;
                }
            }
        });
        // Each field is appended after the earlier ones, so the order of the addField calls is the
        // order on screen.
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the photo and sets it in the model; null removes it. */
    public void setPhotoBitmap(Bitmap photo) {
        mPhotoEditor.setPhoto(photo);
        // Before initialize there is no model, so only the view changes.
        if (mModel != null) {
            mModel.setPhoto(photo);
        }
    }

    /**
     * The ImageView behind PhotoEditor. It shows the camera icon while no photo is set, and
     * mHasPhoto is written by setPhoto and by the outer initialize.
     */
    private static class PhotoEditorView extends ImageView implements PhotoEditor, View.OnClickListener {
        private EditorListener mListener;
        private boolean mHasPhoto;

        PhotoEditorView(Context context) {
            super(context);
            setImageResource(android.R.drawable.ic_menu_camera);
            setOnClickListener(this);
        }

        void setPhoto(Bitmap photo) {
            // A null photo clears the flag and brings back the camera icon.
            mHasPhoto = photo != null;
            if (photo != null) {
                setImageBitmap(photo);
            } else {
                setImageResource(android.R.drawable.ic_menu_camera);
            }
        }

        @Override
        public void setEditorListener(EditorListener listener) {
            mListener = listener;
        }

        @Override
        public boolean hasSetPhoto() {
            return mHasPhoto;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a press does nothing.
            if (mListener != null) {
                mListener.onRequest(REQUEST_PICK_PHOTO);
            }
        }
    }
}
