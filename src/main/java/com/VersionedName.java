/*
 * A name paired with a version. Equality needs both to match, name must be non-null, and the hash
 * mixes both: ("a", 2) gives 31 * 97 + 2 = 3009.
 */
package com;

public class VersionedName {
    public final String name;
    public final int version;

    public VersionedName(String name, int version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VersionedName)) return false;
        VersionedName that = (VersionedName) o;
        if (version != that.version) return false;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + version;
    }
}
