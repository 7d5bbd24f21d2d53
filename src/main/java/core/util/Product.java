/*
 * Compile-time flags for logging levels and debug mode; debug and debug-level logging are off.
 */
package core.util;

public final class Product {

    public static final boolean LOGD = false;
    public static final boolean LOGE = true;
    public static final boolean LOGW = true;
    public static final boolean LOGI = true;
    public static final boolean DEBUG = false;

}
