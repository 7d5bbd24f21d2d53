package se.melterel.contactsync.telenorcommonlibrary.domain

import android.content.Context

/**
 * Converter for sync state shown in the app. It holds the application context for resource
 * lookups; no conversion is called by the app yet.
 */
class SyncDomainConverter(private val mContext: Context)
