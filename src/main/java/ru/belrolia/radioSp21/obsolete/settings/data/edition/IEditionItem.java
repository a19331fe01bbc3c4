/*
 * Serializable contract for an edition entry that exposes a numeric type, an id and a name, plus
 * one shared companion holder.
 */
package ru.belrolia.radioSp21.obsolete.settings.data.edition;

import java.io.Serializable;

public interface IEditionItem extends Serializable {

    int getType();

    String getId();

    String getName();

    EditionItemCompanion Companion = EditionItemCompanion.INSTANCE;

    public static final class EditionItemCompanion {
        public static final EditionItemCompanion INSTANCE = new EditionItemCompanion();
    }
}
