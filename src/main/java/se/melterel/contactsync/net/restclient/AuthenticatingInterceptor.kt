package se.melterel.contactsync.net.restclient

import okhttp3.Interceptor

/**
 * An OkHttp interceptor that signs outgoing requests with the user's credentials. The REST client
 * and the sync client both take it, so the implementation (basic auth from the sync settings or an
 * access token) is chosen by the component that provides it.
 */
interface AuthenticatingInterceptor : Interceptor
