/*
 * Callback contract over the resource type R, called either with the loaded resource and its
 * DataSource or with a GlideException, each with model and target.
 */
package com;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface GlideRequestListener<R> {
  boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);

  boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);
}
