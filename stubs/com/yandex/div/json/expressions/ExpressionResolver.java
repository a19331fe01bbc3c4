// Stand-in for DivKit's ExpressionResolver (no registry serves DivKit): only a type.
package com.yandex.div.json.expressions;

public interface ExpressionResolver {
}
