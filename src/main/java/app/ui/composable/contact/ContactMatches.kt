package app.ui.composable.contact

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * Whether the contact matches the search text: its title contains the text (ignoring case), or one
 * of its phone numbers contains the text's digits. An empty text matches every contact.
 */
fun contactMatches(contact: ContactViewEntity, query: String): Boolean {
    val text = query.trim()
    if (text.isEmpty()) return true
    if (contact.contactTitle?.contains(text, ignoreCase = true) == true) return true
    val digits = text.filter { it.isDigit() }
    return digits.isNotEmpty() && contact.telephoneNumbers.any { number -> digits in number.filter { it.isDigit() } }
}
