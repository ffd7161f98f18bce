/*
 * Static one-call wrappers around Android APIs that exist only on newer platform releases, each
 * fixing the argument it passes. Every call here has to sit behind a platform version check,
 * because these APIs are missing on older releases.
 */
package app.platform;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;

/**
 * Helpers wrapping calls to newer platform APIs.
 */
public abstract class PlatformCompat {

    /** ImageReader.Builder.setImageFormat(int). */
    public static void configureImageFormat(ImageReader.Builder builder) {
        // PRIVATE is an opaque format whose pixels the CPU cannot read, which suits the
        // GPU-sampled usage set by configureUsage.
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    /** ImageReader.Builder.setUsage(long). */
    public static void configureUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    /** PackageManager.ApplicationInfoFlags.of(long). */
    public static PackageManager.ApplicationInfoFlags appInfoFlags() {
        // GET_META_DATA makes the returned ApplicationInfo carry its metaData bundle.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    /** PackageManager.PackageInfoFlags.of(long). */
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    /** PackageManager.ResolveInfoFlags.of(long). */
    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        // MATCH_DEFAULT_ONLY limits matches to activities that accept the CATEGORY_DEFAULT
        // category.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** Creates an ImageReader.Builder for the given size. */
    public static ImageReader.Builder newImageReader(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    /** Intent.getParcelableExtra(String, Class). */
    public static Object getChosenComponent(Intent intent) {
        // Returns null when the extra is absent or is not a ComponentName.
        return intent.getParcelableExtra(
                Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
    }

    /** Reads the "selectedItems" parcelable list from the bundle. */
    public static ArrayList<Parcelable> getSelectedItems(Bundle extra) {
        return extra.getParcelableArrayList("selectedItems", Parcelable.class);
    }

    /** Does nothing. */
    public static void noop() {}

    /** SyncFence.awaitForever(). */
    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread until the fence signals, with no timeout.
        fence.awaitForever();
    }

    /** ImageReader.Builder.setMaxImages(int). */
    public static void setMaxImages(ImageReader.Builder builder) {
        // At most 7 images can be held at once; acquiring another before closing one fails.
        builder.setMaxImages(7);
    }

    /** SurfaceControl.Builder.setHidden(boolean). */
    public static void setHiddenSurface(SurfaceControl.Builder builder) {
        // False makes the surface visible once its transaction is applied.
        builder.setHidden(false);
    }

    /** View.setAutoHandwritingEnabled(boolean). */
    public static void disableHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    /** OnBackInvokedDispatcher.registerOnBackInvokedCallback(int, OnBackInvokedCallback). */
    public static void registerBackCallback(OnBackInvokedDispatcher d,
            OnBackInvokedCallback cb) {
        // PRIORITY_DEFAULT registers the callback at normal priority, below overlay-priority
        // callbacks.
        d.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, cb);
    }


    /** PackageManager.PackageInfoFlags.of(long). */
    public static PackageManager.PackageInfoFlags packageInfoSigningFlags() {
        // GET_PERMISSIONS makes the returned PackageInfo include its requested permissions.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    /** PackageManager.ResolveInfoFlags.of(long). */
    public static PackageManager.ResolveInfoFlags resolveInfoDefaultFlags() {
        // Zero asks for no extra match filtering.
        return PackageManager.ResolveInfoFlags.of(0);
    }
}
