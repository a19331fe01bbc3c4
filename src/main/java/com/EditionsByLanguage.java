package com;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.belrolia.reader5.data.language.Edition;
import ru.belrolia.reader5.data.language.EditionWrapper;

/**
 * The listed editions in a language: those whose locale value has that language ("zh" gives both
 * "zh-CN" and "zh-TW").
 */
public final class EditionsByLanguage {
    public static final EditionsByLanguage instance = new EditionsByLanguage();

    private EditionsByLanguage() {
    }

    public List<Edition> getEditionsForLanguage(String languageCode) {
        List<Edition> result = new ArrayList<>();
        String language = languageCode.toLowerCase(Locale.ROOT);
        for (EditionWrapper wrapper : Edition.Companion.getEditions()) {
            String value = wrapper.getEdition().getEditionValue().toLowerCase(Locale.ROOT);
            if (value.equals(language) || value.startsWith(language + "-")) {
                result.add(wrapper.getEdition());
            }
        }
        return result;
    }
}
