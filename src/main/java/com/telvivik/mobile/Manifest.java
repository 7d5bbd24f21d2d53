/*
 * Permission name constants built at compile time by appending permission suffixes to a shared
 * package prefix; READ and WRITE hold the same prefix.
 */
package com.telvivik.mobile;

public final class Manifest {
    public static final class permission {
        private static final String READ = "no.telenor.sync";
        public static final String READ_ACCOUNTS = READ + ".permission.READ_ACCOUNTS";

        private static final String WRITE = "no.telenor.sync";
        public static final String WRITE_ACCOUNTS = WRITE + ".permission.WRITE_ACCOUNTS";
        public static final String WRITE_PROTECTED_ACCOUNTS = WRITE
                + ".permission.WRITE_PROTECTED_ACCOUNTS";
    }
}
