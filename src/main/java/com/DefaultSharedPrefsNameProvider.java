/*
 * Always answers SharedPrefsNameProvider requests with one fixed preferences file name.
 */
package com;

import ru.belrolia.riadata.core.di.external.SharedPrefsNameProvider;

public final class DefaultSharedPrefsNameProvider implements SharedPrefsNameProvider {
    @Override
    public String getSharedPrefName() {
        return "simply_the_best";
    }
}
