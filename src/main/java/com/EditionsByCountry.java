package com;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.belrolia.reader5.data.language.Edition;
import ru.belrolia.reader5.data.language.EditionWrapper;

/**
 * The listed editions of a country: those whose id starts with the country code ("by" gives
 * "by-be" and "by-ru").
 */
public final class EditionsByCountry {
    public static final EditionsByCountry instance = new EditionsByCountry();

    private EditionsByCountry() {
    }

    public List<Edition> getEditionsForCountry(String countryCode) {
        List<Edition> result = new ArrayList<>();
        String prefix = countryCode.toLowerCase(Locale.ROOT) + "-";
        for (EditionWrapper wrapper : Edition.Companion.getEditions()) {
            if (wrapper.getEdition().getEditionId().startsWith(prefix)) {
                result.add(wrapper.getEdition());
            }
        }
        return result;
    }
}
