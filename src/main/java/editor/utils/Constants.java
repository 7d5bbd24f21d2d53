package editor.utils;

/**
 * Constants used in this plug-in
 */
public class Constants {
    /**
     * As a compile-time constant, this value is inlined into classes that read it, so they need
     * recompiling after a change.
     */
    public static final String ACCOUNT_TYPE = "no.telenor.sync";

}
