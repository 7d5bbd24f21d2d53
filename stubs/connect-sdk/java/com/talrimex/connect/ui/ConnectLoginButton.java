// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talrimex.connect.id.Claims;

import java.util.Map;

/**
 * A frame holding a "Log in" button; a click starts the sign-in with the scope, claims and extra
 * parameters set here.
 */
public class ConnectLoginButton extends FrameLayout {
    private final LoginRequest mRequest = new LoginRequest();

    public ConnectLoginButton(Context context) {
        this(context, null);
    }

    public ConnectLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Button button = new Button(context);
        button.setText("Log in");
        button.setOnClickListener(v -> mRequest.start(getContext()));
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoginScopeTokens(String scopeTokens) {
        mRequest.scopeTokens = scopeTokens;
    }

    public void setRequestCode(int requestCode) {
        mRequest.requestCode = requestCode;
    }

    public void setClaims(Claims claims) {
        mRequest.claims = claims;
    }

    public void setExtraLoginParameters(Map<String, String> extraLoginParameters) {
        mRequest.extraLoginParameters = extraLoginParameters;
    }
}
