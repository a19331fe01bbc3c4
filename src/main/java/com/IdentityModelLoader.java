/*
 * A Glide model loader that hands any model straight back as its data. buildLoadData keys each
 * load by the model through ObjectKey and pairs it with a fetcher that reports the model at once
 * as local data. handles accepts every model, and the Factory builds the shared loader; both
 * singletons are reused across type arguments through unchecked casts.
 */
package com;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {
    public static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    @Deprecated
    public IdentityModelLoader() {
    }

    public static <T> IdentityModelLoader<T> getInstance() {
        return (IdentityModelLoader<T>) INSTANCE;
    }

    @Override
    public ModelLoader.LoadData<Model> buildLoadData(Model model, int width, int height,
            Options options) {
        // Width, height and options are ignored, so every size requested for the same model shares
        // one cache key.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ModelFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }

    public static class ModelFetcher<Model> implements DataFetcher<Model> {
        public final Model model;

        public ModelFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Model> callback) {
            // Delivers on the calling thread with nothing to fetch, which is why cancel and
            // cleanup have no work.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @SuppressWarnings("unchecked")
        // Cannot check that the model is a Model at compile time.
        @Override
        public Class<Model> getDataClass() {
            // The data class is the model's runtime class, so a subclass instance reports the
            // subclass rather than the declared type.
            return (Class<Model>) model.getClass();
        }

        @Override
        public com.bumptech.glide.load.DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class Factory<Model> implements ModelLoaderFactory<Model, Model> {
        public static final Factory<?> INSTANCE = new Factory<>();

        @Deprecated
        public Factory() {
        }

        public static <T> Factory<T> getInstance() {
            return (Factory<T>) INSTANCE;
        }

        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            // Returns the shared loader rather than a new one, and teardown has nothing to
            // release.
            return IdentityModelLoader.getInstance();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
