// Stand-in for DivKit's DivTooltip (no registry serves DivKit): only a type.
package com.yandex.div2;

public final class DivTooltip {
}
