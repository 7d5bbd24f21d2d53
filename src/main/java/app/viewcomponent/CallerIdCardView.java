/*
 * Shows a card with an open button and a search button that is visible only while the clipboard
 * holds text shaped like a phone number. The clipboard is checked once at construction, again on
 * each attach to a window, and on every primary-clip change while attached. Each check either
 * shows the button with the matched text in its label and stores that text, or hides the button.
 * Clicks on either button go to the callback set through setCallback, when one is set.
 */
package app.viewcomponent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.telenor.sync.R;

public class CallerIdCardView extends FrameLayout {
	@BindView(R.id.caller_id_card_button_search) Button mSearchButton;

	private CallerIdCardViewCallback mCallback;
	private ClipboardManager mClipboardManager;
	/**
	 * Last clipboard text that matched; a later failed check hides the button but leaves this
	 * value as it was.
	 */
	private String mNumberToSearch;
	private ClipboardManager.OnPrimaryClipChangedListener mClipListener;

	public CallerIdCardView(@NonNull Context context) {
		super(context);
		init();
	}

	public CallerIdCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CallerIdCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Inflated with no root, bound to this view, and added as a child only at the end of init.
		ViewGroup callerIdCard = (ViewGroup) inflate(getContext(), R.layout.caller_id_cardview, null);
		ButterKnife.bind(this, callerIdCard);

		mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

		// The listener exists only when the clipboard service was found, so attach and detach test
		// mClipListener rather than the manager.
		if (mClipboardManager != null) {
			mClipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
				@Override
				public void onPrimaryClipChanged() {
					checkClipboard();
				}
			};
			checkClipboard();
		}

		addView(callerIdCard);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mClipListener != null) {
			mClipboardManager.addPrimaryClipChangedListener(mClipListener);
			// Checks again on attach because the clipboard may have changed while the view was
			// detached and not listening.
			checkClipboard();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mClipListener != null) {
			mClipboardManager.removePrimaryClipChangedListener(mClipListener);
		}
		super.onDetachedFromWindow();
	}

	private void checkClipboard() {
		ClipData clipData = mClipboardManager.getPrimaryClip();
		if (clipData != null) {
			ClipData.Item item = clipData.getItemAt(0);
			if (item != null) {
				CharSequence clipboardContent = item.coerceToText(getContext());
				//Couldn't find a suitable phone number RegEx, trying to make something that match
				// "123456789", "+47123456789", "0031123456789", "123-456-789", "(123) 456-7890"
				// max and minimum size limit set according an really long phone number extension and "+12"
				if (clipboardContent.toString().matches("^[\\s\\d()*+-]{3,30}$")) {
					// The pattern allows 3 to 30 characters of digits, whitespace, parentheses,
					// plus, minus and asterisk, so "+47 123 45 678" (14 characters) passes, while
					// "12" or any text with a letter fails.
					mSearchButton.setText(getContext().getString(
							R.string.caller_id_card_button_search, clipboardContent));
					mSearchButton.setVisibility(VISIBLE);
					mNumberToSearch = clipboardContent.toString();
					return;
				}
			}
		}

		mSearchButton.setVisibility(GONE);
	}

	@OnClick(R.id.caller_id_card_button_search)
	void onSearchClick(){
		if (mCallback != null) {
			mCallback.searchClicked(mNumberToSearch);
		}
	}

	@OnClick(R.id.caller_id_card_button_open)
	void onOpenClick() {
		if (mCallback != null) {
			mCallback.openClicked();
		}
	}

	public void setCallback(CallerIdCardViewCallback callback) {
		mCallback = callback;
	}

	public interface CallerIdCardViewCallback {
		void openClicked();

		void searchClicked(String number);
	}
}
