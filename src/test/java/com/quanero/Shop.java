package com.quanero;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.ui.custom.NotificationBadger;
import com.quanero.shop.ShopServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in shop, and waiting on the main looper for what the app does next.
 */
public final class Shop {

    /**
     * The shop begins again from its seed. Answers to an earlier test's screens may arrive once
     * that test is over: the shop waits for them, and they run here, where what they throw into
     * screens that are gone is dropped.
     */
    public static ShopServer start() {
        ShopServer shop = ShopServer.start();
        for (int tries = 0; tries < 100; tries++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (RuntimeException staleScreen) {
                // the next stale answer is tried
            }
        }
        return shop;
    }

    /**
     * Lets the answers to a test's screens arrive and run while that test still runs, until a run
     * of the main looper starts no further call to the shop.
     */
    public static void settle() throws InterruptedException {
        ShopServer shop = start();
        for (long served = -1; served != shop.lastServed(); ) {
            served = shop.lastServed();
            Thread.sleep(50);
            shop = start();
        }
    }

    /** Runs the main looper until the condition holds, or fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The count on a cart icon's badge, or null before the badge is drawn. */
    public static String badge(LayerDrawable icon) {
        Drawable badge = icon.findDrawableByLayerId(R.id.ic_badge);
        return badge instanceof NotificationBadger.BadgeDrawable ? ((NotificationBadger.BadgeDrawable) badge).getCount() : null;
    }

    /** A callback that keeps what reached it. */
    public static class Result<T> implements Callback<T> {
        public final AtomicReference<T> data = new AtomicReference<>();
        public final AtomicReference<MagentoClientError> error = new AtomicReference<>();

        @Override
        public void success(T value) {
            data.set(value);
        }

        @Override
        public void failure(MagentoClientError e) {
            error.set(e);
        }

        /** Waits for the answer and returns its JSON body. */
        public JsonObject body() {
            waitFor(() -> data.get() != null || error.get() != null);
            if (error.get() != null) {
                throw new AssertionError("failure: " + error.get().getRetrofitErrorBody(), error.get());
            }
            return (JsonObject) ((Response<?>) data.get()).body();
        }
    }
}
