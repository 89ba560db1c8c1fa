package com.mivorio.dev736502.app855321;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(f_2 builder)
    {
        // PREFER_ARGB_8888 keeps full alpha at 4 bytes per pixel, e.g. about 8.3 MB for 1080x1920.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
