/*
 * Data-binding mapper that maps no layouts of its own and reports only the base adapters mapper as
 * its dependency, in a new one-element list on each call.
 */
package ru.belrolia.reader;

import android.util.SparseIntArray;

import com.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray emptyLayoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
