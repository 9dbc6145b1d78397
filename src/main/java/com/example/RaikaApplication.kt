/*
 * Sets up app-wide services when the process starts and provides Coil's shared image loader.
 * onCreate creates notification channels, subscribes to messaging topics and registers the device
 * through the repository singleton, in that order, before any activity is created. Because the
 * class implements ImageLoaderFactory, Coil calls newImageLoader to build the single loader that
 * every image request uses.
 */
package com.example

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.example.data.repository.RaikaRepository
import com.example.notifications.FirebaseTopics
import com.example.notifications.NotificationHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class RaikaApplication : Application(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()
        NotificationHelper.ensureChannels(this)
        FirebaseTopics.subscribe(this)
        RaikaRepository.getInstance(this).registerDevice()
    }

    /**
     * Coil image loader with:
     *  - 20 % of app memory for in-process bitmap cache
     *  - 512 MB disk cache in "image_cache"
     *  - Crossfade enabled
     */
    override fun newImageLoader(): ImageLoader {
        // A dedicated client for image downloads, allowing 20 seconds to connect and 30 seconds
        // between reads, longer than OkHttp's defaults.
        val okHttp = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        return ImageLoader.Builder(this)
            .okHttpClient(okHttp)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.2)
                    .build()
            }
            .diskCache {
                // Placed under cacheDir, so the system may delete cached images when storage runs
                // low.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizeBytes(512L * 1024 * 1024) // 512 MB
                    .build()
            }
            .crossfade(true)
            .build()
    }
}
