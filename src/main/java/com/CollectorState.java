/*
 * Base state with a mode that starts at DEFAULT_MODE; collect adds nothing to the output.
 */
package com;

import java.util.HashSet;

public abstract class CollectorState extends StringSetProvider {
    public int mode = StringSetProvider.DEFAULT_MODE;

    @Override
    public void collect(HashSet<String> output) {
    }
}
