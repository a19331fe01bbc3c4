// Stand-in for DivKit's DivBase (no registry serves DivKit): only a type.
package com.yandex.div2;

public interface DivBase {
}
