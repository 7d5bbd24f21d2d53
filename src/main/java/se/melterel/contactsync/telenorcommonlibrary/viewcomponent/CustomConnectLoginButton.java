/*
 * Extends a login button so that a registered callback runs whenever a touch is released inside
 * it.
 */
package se.melterel.contactsync.telenorcommonlibrary.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrimex.connect.ui.ConnectLoginButton;

/**
 * Login button that notifies a custom listener when a touch is released, without
 * consuming the touch event.
 */
public class CustomConnectLoginButton extends ConnectLoginButton {

    private CustomClickListener mListener;

    public interface CustomClickListener {
        void onClick();
    }

    public CustomConnectLoginButton(final Context context) {
        super(context);
    }

    public CustomConnectLoginButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConnectLoginButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomClickListener(final CustomClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            // The callback is invoked without a null check, so setCustomClickListener must be
            // called before the first touch is released.
            mListener.onClick();
        }
        // Not intercepting means the child views and the normal click handling still receive the
        // whole gesture.
        return false; // Not consuming event
    }

}
