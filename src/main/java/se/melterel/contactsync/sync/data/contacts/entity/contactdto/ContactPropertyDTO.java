/*
 * Holds one string value of a contact field plus an ordered list of flags. It overrides every flag
 * method to change its private list directly, because getFlags only hands out an unmodifiable view
 * and the interface defaults would fail on it. Emptiness, equality and hashing depend on the value
 * alone.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString
public class ContactPropertyDTO implements ContactProperty {

    private static final int HASH_PRIME_START = 59;
    private static final int HASH_PRIME_FACTOR = 43;
    /**
     * addFlag may add the same flag twice; setFlags keeps the iteration order of the given set.
     */
    private final List<ContactPropertyFlag> flags = new ArrayList<>();
    @Getter
    @Setter
    private String value;

    @Override
    public List<ContactPropertyFlag> getFlags() {
        // Callers get a read-only view, so changes must go through setFlags or addFlag.
        return Collections.unmodifiableList(flags);
    }

    @Override
    public void setFlags(Set<ContactPropertyFlag> flags) {
        this.flags.clear();
        if (flags != null) {
            this.flags.addAll(flags.stream().filter(Objects::nonNull).collect(Collectors.toList()));
        }
    }

    @Override
    public void addFlag(ContactPropertyFlag flag) {
        if (flag != null) {
            flags.add(flag);
        }
    }

    @Override
    public boolean isEmpty() {
        // Null, empty and whitespace-only values such as "  " all count as empty.
        return StringUtils.isBlank(value);
    }

    @Override
    public int hashCode() {
        // Example: a null value hashes to 59 + 43 = 102, otherwise to 59 plus the string's hash;
        // flags are left out to match equals.
        return HASH_PRIME_START + (getValue() != null ? getValue().hashCode() : HASH_PRIME_FACTOR);
    }

    // Equality only considers the value, not the flags.
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ContactPropertyDTO other = (ContactPropertyDTO) o;
        if (!other.canEqual(this)) {
            return false;
        }
        return Objects.equals(this.value, other.getValue());
    }

    protected boolean canEqual(Object other) {
        return other instanceof ContactPropertyDTO;
    }
}
