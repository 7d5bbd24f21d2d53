package editor.model;

/**
 * The photo part of the contact editor: it asks its listener to pick a photo when pressed.
 */
public interface PhotoEditor {

    /** Request of {@link EditorListener#onRequest(int)}: pick a photo. */
    int REQUEST_PICK_PHOTO = 1;

    interface EditorListener {
        void onRequest(int request);
    }

    void setEditorListener(EditorListener listener);

    boolean hasSetPhoto();
}
