package com.solvolin.cch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: running the main looper while requests go to the stand-in servers, the drawer, the toolbar's button,
 * the network, texts on the screen and the stand-in's data. */
final class TestSupport {

    private TestSupport() {
    }

    static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** A fragment's own view, inside the frame that support-v4 puts around it. */
    static View content(View frame) {
        return ((ViewGroup) frame).getChildAt(0);
    }

    /** Picks a drawer item, as a tap on it does. */
    static void pick(MainActivity activity, int position) {
        ListView list = (ListView) content(activity.findViewById(R.id.fragment_drawer));
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a hotel's page as the hotel list does. */
    static ActivityController<DetailActivity> openHotelPage(int id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("hotelId", id).putExtra("hotelName", name);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    static DetailActivity openHotel(int id, String name) {
        return openHotelPage(id, name).get();
    }

    /** The toolbar's navigation button: the drawer's, or Up. */
    static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Connects the device to a network, or leaves it with none. */
    static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The shown view under root that reads text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the body while the stand-in server lacks one of its data files. */
    static void withoutStandInFile(String file, Runnable body) throws IOException {
        Path path = Paths.get("stubs/server", file);
        Path aside = Paths.get("stubs/server", file + ".aside");
        Files.move(path, aside);
        try {
            body.run();
        } finally {
            Files.move(aside, path);
        }
    }
}
