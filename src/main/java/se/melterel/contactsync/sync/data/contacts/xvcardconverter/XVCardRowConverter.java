/*
 * Shared static helpers that map between xvcard row parameters and contact property flags in both
 * directions. Reading a row turns its parameter values into a flag set. Writing turns each
 * property into a new row: the value is set first, then one parameter is added for each flag.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyDTO;
import se.melterel.contactsync.sync.data.contacts.entity.contactdto.ContactPropertyFlag;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRowParameter;

interface XVCardRowConverter {

    /**
     * Only parameter values are looked at and names are ignored. The result is a set, so repeated
     * values collapse into one flag.
     */
    static Set<ContactPropertyFlag> getFlags(final XVCardRow xvcardRow) {
        return xvcardRow.getParameters().stream()
                .map(p -> ContactPropertyFlag.fromXVcardName(p.getValue()))
                .collect(Collectors.toSet());
    }

    /**
     * Produces one row per property in iteration order, so empty input gives an empty collection.
     */
    static Collection<XVCardRow> getXVCardRows(final Iterable<ContactPropertyDTO> contactProperties, final String tag) {
        final Collection<XVCardRow> contactPropertyXVCardRows = new ArrayList<>();

        for (final ContactPropertyDTO contactProperty : contactProperties) {
            final XVCardRow xVCardRow = new XVCardRow(tag);

            // setAndEncodeValue may add ENCODING and CHARSET parameters itself, so those end up
            // before the flag parameters in the row's list.
            xVCardRow.setAndEncodeValue(contactProperty.getValue());
            final List<XVCardRowParameter> parameters = contactProperty.getFlags().stream()
                    .map(f -> new XVCardRowParameter(null, f.toVcardName()))
                    .collect(Collectors.toList());
            xVCardRow.getParameters().addAll(parameters);

            contactPropertyXVCardRows.add(xVCardRow);
        }

        return contactPropertyXVCardRows;
    }
}
