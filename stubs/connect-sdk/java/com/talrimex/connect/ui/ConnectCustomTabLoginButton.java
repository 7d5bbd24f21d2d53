// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.talrimex.connect.id.Claims;

import java.util.Map;

/**
 * A plain button whose click starts the sign-in with the scope, claims, acr values and extra
 * parameters set here.
 */
public class ConnectCustomTabLoginButton extends Button {
    private final LoginRequest mRequest = new LoginRequest();

    public ConnectCustomTabLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs any click listener, then starts the sign-in. */
    @Override
    public boolean performClick() {
        super.performClick();
        mRequest.start(getContext());
        return true;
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

    public void setAcrValues(String acrValues) {
        mRequest.acrValues = acrValues;
    }

    public void setExtraLoginParameters(Map<String, String> extraLoginParameters) {
        mRequest.extraLoginParameters = extraLoginParameters;
    }
}
