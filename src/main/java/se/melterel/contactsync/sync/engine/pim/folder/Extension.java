/*
 * Holds an immutable name and value pair with value equality. The name is required and the value
 * may be null. Pairs compare and hash by both parts, so a hash set of them keeps no exact
 * duplicate.
 */
package se.melterel.contactsync.sync.engine.pim.folder;

import java.util.Objects;

/**
 * A named extension value of a folder object (Ext with XNam and XVal).
 */
public class Extension {

    private final String name;
    private final String value;

    public Extension(String name, String value) {
        // Rejecting a null name here lets equals call name.equals without a null check.
        if (name == null) {
            throw new IllegalArgumentException("An extension needs a name.");
        }
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Extension)) {
            return false;
        }
        Extension that = (Extension) o;
        return name.equals(that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
