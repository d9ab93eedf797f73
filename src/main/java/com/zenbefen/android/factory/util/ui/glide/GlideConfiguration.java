/*
 * Glide module that, when Glide is built, sets the view tag id Glide uses, installs a disk cache
 * factory and asks for ARGB_8888 decoding; registerComponents adds nothing.
 */
package com.zenbefen.android.factory.util.ui.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

import java.io.File;

public class GlideConfiguration implements GlideModule {
    /**
     * Byte limits for the "glideCache" directory: 400 * 1024 * 1024 = 419,430,400 and 800 * 1024 *
     * 1024 = 838,860,800, both within int range.
     */
    private int internalCacheSize = 400 * 1024 * 1024;// 400M
    private int externalCacheSize = 800 * 1024 * 1024;
    private String fileName="glideCache";
    /**
     * Glide stores its request on each view with setTag(R.id.glide_tag_id, ...), which leaves the
     * plain setTag slot free for app code such as list adapters.
     */
    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        //给加载列表图片标签资源id
        ViewTarget.setTagId(R.id.glide_tag_id);
        //create有缓存目录的Glide disk cache
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                //获取缓存路径
                final File cacheLocation = Util.getExternalCacheDir(context);
                if (!cacheLocation.exists()) {
                    cacheLocation.mkdirs();
                }
                //创建一个有效的缓存路径
                return DiskLruCacheWrapper.get(cacheLocation, 400 * 1024 * 1024);
            }
        });
        // Each setDiskCache call replaces the factory set before it, so the builder ends up with
        // the external-cache factory and its 800 MB limit.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,fileName,internalCacheSize));
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context,fileName,externalCacheSize));
        //默认所有图片编码都是PREFER_ARGB_8888
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
