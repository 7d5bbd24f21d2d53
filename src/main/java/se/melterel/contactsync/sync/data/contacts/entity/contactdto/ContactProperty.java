/*
 * Describes a contact field that carries a collection of flags; the default flag methods write
 * through the live collection returned by getFlags, so an implementation whose getFlags is
 * read-only must override them.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public interface ContactProperty {
    Collection<ContactPropertyFlag> getFlags();

    default void setFlags(Set<ContactPropertyFlag> flags) {
        // Non-null flags are copied before the clear, so passing the very collection that getFlags
        // returns does not wipe it.
        Set<ContactPropertyFlag> newFlags = new HashSet<>();
        if (flags != null) {
            flags.stream().filter(Objects::nonNull).forEach(newFlags::add);
        }
        getFlags().clear();
        if (flags != null) {
            getFlags().addAll(newFlags);
        }
    }

    default void addFlag(ContactPropertyFlag flag) {
        if (flag != null) {
            getFlags().add(flag);
        }
    }

    boolean isEmpty();
}
