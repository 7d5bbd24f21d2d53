// Stand-in for the sign-in SDK, written from the app's calls (not the SDK itself).
package com.talrimex.connect.id;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user claims a sign-in asks for, e.g. new Claims("phone_number", "email").
 */
public class Claims {
    private final Set<String> claims;

    public Claims(String... claims) {
        Set<String> set = new LinkedHashSet<>();
        Collections.addAll(set, claims);
        this.claims = Collections.unmodifiableSet(set);
    }

    public Set<String> getClaimsAsSet() {
        return claims;
    }
}
