package se.melterel.contactsync.sync.engine.pim.folder;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An OMA DS folder object: a name and its extensions. Encoded by {@link FolderEncoder}.
 */
public class Folder {

    private String name;
    private Set<Extension> extensions = new LinkedHashSet<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the extensions, unmodifiable
     */
    public Set<Extension> getExtensions() {
        return Collections.unmodifiableSet(extensions);
    }

    /**
     * Replaces the extensions with a copy of the given ones; null clears them.
     */
    public void setExtensions(Set<Extension> extensions) {
        this.extensions = extensions == null ? new LinkedHashSet<>() : new LinkedHashSet<>(extensions);
    }
}
