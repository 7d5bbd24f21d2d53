/*
 * Turns REST backup records into ContactBackup entities one for one. The public method maps the
 * list, and the private one fills a new ContactBackup for each record.
 */
package app.domain

import app.entity.ContactBackup
import app.entity.RestContactBackup

class BackupDomainConverter {
    /**
     * Keeps the input order; every field is copied unchanged.
     */
    fun toContactBackups(restContactBackups: List<RestContactBackup>): List<ContactBackup> =
        restContactBackups.map { toContactBackup(it) }

    /**
     * A field added to both types must also be set here, or it keeps whatever ContactBackup's
     * constructor gives it.
     */
    private fun toContactBackup(restContactBackup: RestContactBackup): ContactBackup =
        ContactBackup().apply {
            id = restContactBackup.id
            name = restContactBackup.name
            numberOfContacts = restContactBackup.numberOfContacts
            created = restContactBackup.created
            lastModified = restContactBackup.lastModified
        }
}
