package com;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

/**
 * Transforms only the first GIF frame as a Bitmap, then stores the transformation and that result
 * in the drawable; the same GIF resource is returned.
 */
public class GifFrameTransformation implements ResourceTransformation<AnimatedGifDrawable> {
    public final ResourceTransformation<Bitmap> bitmapTransformation;

    public GifFrameTransformation(ResourceTransformation<Bitmap> bitmapTransformation) {
        this.bitmapTransformation = Intrinsics.checkNotNull(bitmapTransformation);
    }

    /**
     * Equality and hash follow the wrapped transformation alone, so two wrappers around equal
     * transformations count as the same.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GifFrameTransformation) {
            GifFrameTransformation other = (GifFrameTransformation) o;
            return this.bitmapTransformation.equals(other.bitmapTransformation);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.bitmapTransformation.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public ResourceHandle<AnimatedGifDrawable> transform(Context context, ResourceHandle<AnimatedGifDrawable> resource, int outWidth, int outHeight) {
        AnimatedGifDrawable gifDrawable = resource.get();
        BitmapPoolHandle bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap firstFrame = gifDrawable.getFirstFrame();
        ResourceHandle<Bitmap> bitmapResource = new PooledBitmapResource(firstFrame, bitmapPool);
        ResourceHandle<Bitmap> transformed = this.bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // The temporary first-frame wrapper is recycled only if the transformation returned a new
        // resource; recycling the returned one would free the bitmap stored below.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = transformed.get();
        gifDrawable.setFrameTransformation(this.bitmapTransformation, transformedBitmap);
        return resource;
    }
}
