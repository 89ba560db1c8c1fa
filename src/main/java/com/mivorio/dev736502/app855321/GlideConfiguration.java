/*
 * Configures Glide through its module hook: images are decoded as 32-bit ARGB where possible, and
 * no extra components are registered.
 */
package com.mivorio.dev736502.app855321;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // This is a preference, so a decoder may still use another format; when honoured, each
        // pixel takes four bytes.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}
