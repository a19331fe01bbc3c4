// Stand-in for DivKit's DivExtensionHandler (no registry serves DivKit): only a type.
package com.yandex.div.core.extension;

public interface DivExtensionHandler {
}
