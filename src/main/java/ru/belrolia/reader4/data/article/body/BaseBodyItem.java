package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.IBodyItem;

/**
 * Base of the body items. The type string is set by the subclasses, or comes with a plain
 * {@link BodyItem} from the article content; getIntType maps it to the view type, and items with
 * a view type of their own override getIntType.
 */
public class BaseBodyItem implements IBodyItem, Serializable {

    protected String mType;

    public BaseBodyItem() {
    }

    @Override
    public String getType() {
        return mType;
    }

    /**
     * "text" 10, "media" 30, "iframe" 40, "webview" 45; any other type 0.
     */
    @Override
    public int getIntType() {
        if (mType == null) return 0;
        switch (mType) {
            case "text":    return 10;
            case "media":   return 30;
            case "iframe":  return 40;
            case "webview": return 45;
            default:        return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(mType, ((BaseBodyItem) o).mType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mType);
    }
}
