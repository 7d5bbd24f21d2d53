/*
 * Declares only a private log tag string scoped to this file.
 */
package app.net

private const val TAG = "AccessTokenAuthenticatingInterceptor"
