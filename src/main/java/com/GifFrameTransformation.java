/*
 * Applies a bitmap transformation to animated GIFs. The wrapped transformation runs on the first
 * frame, and is then handed to the GifDrawable, which uses it for the frames it decodes later.
 * Equality, hashing and the disk cache key all defer to the wrapped transformation, so two
 * instances wrapping equal transformations count as the same in Glide's caches.
 */
package com;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public class GifFrameTransformation implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> bitmapTransformation;

    public GifFrameTransformation(Transformation<Bitmap> bitmapTransformation) {
        // A null transformation is rejected here, so the other methods call it without checking.
        this.bitmapTransformation = Preconditions.checkNotNull(bitmapTransformation);
    }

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
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap firstFrame = gifDrawable.getFirstFrame();
        // The first frame is wrapped with the pool so the wrapper can hand the bitmap back to it
        // on recycle.
        Resource<Bitmap> bitmapResource = new BitmapResource(firstFrame, bitmapPool);
        Resource<Bitmap> transformed = this.bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // If the transformation returned its input as is, recycling would give the still-used
        // bitmap to the pool, so only a distinct temporary wrapper is recycled.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = transformed.get();
        gifDrawable.setFrameTransformation(this.bitmapTransformation, transformedBitmap);
        // The input resource is returned because the drawable was changed in place.
        return resource;
    }
}
