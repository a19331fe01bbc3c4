// Stand-in for androidx.databinding.DataBinderMapper, the data-binding mapper base (the registry serves
// only data-binding 9.x, whose mapper is not this type): the app's DataBinderMapperImpl extends it.
package com;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
