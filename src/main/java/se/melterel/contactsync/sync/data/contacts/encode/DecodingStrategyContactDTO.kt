/*
 * Turns an incoming sync item into a ContactDTO. The item's raw bytes become a vCard string, a
 * copy with the photo shortened by VCardDebugFormatter is logged, and the full string goes to the
 * injected XVCardConverter for parsing.
 */
package se.melterel.contactsync.sync.data.contacts.encode

import java.io.IOException
import java.nio.charset.StandardCharsets

import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO
import se.melterel.contactsync.sync.data.contacts.util.VCardDebugFormatter
import se.melterel.contactsync.sync.data.contacts.xvcardconverter.XVCardConverter
import se.melterel.contactsync.sync.rpc.IItem

class DecodingStrategyContactDTO(private val xvCardConverter: XVCardConverter) :
    DecodingStrategy<ContactDTO>, LogFacade {

    @Throws(IOException::class)
    override fun decode(iitem: IItem): ContactDTO {
        // The bytes are always read as UTF-8, whatever charset the vCard text itself may declare.
        val vCardString = String(iitem.data, StandardCharsets.UTF_8)
        logger.info("incoming vcard: {}", VCardDebugFormatter.truncateVCardPhoto(vCardString))
        return xvCardConverter.vCardStringToContactDTO(vCardString)
    }
}
