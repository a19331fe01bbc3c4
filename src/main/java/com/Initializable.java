/*
 * A single no-argument initialize callback. Its effect depends entirely on the implementer.
 */
package com;

public interface Initializable {
    void initialize();
}
