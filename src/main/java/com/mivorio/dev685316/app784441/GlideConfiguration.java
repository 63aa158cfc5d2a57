package com.mivorio.dev685316.app784441;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefers ARGB_8888, at 4 bytes per pixel: a 1080×1920 image decodes to about 7.9 MiB.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
