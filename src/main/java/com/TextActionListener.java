/*
 * Callback that receives a text result together with a flag marking an error.
 */
package com;

public interface TextActionListener {
    void onResult(String text, boolean error);
}
