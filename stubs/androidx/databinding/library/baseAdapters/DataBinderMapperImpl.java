// Stand-in for the data-binding library's generated base-adapters mapper (see com/DataBinderMapper.java):
// it maps no layouts.
package androidx.databinding.library.baseAdapters;

import com.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
