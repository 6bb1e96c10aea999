/*
 * Signs a user in through the app's login screen under Robolectric and prints what the home screen
 * shows. It starts KaroBackend, fills the login fields from the karo.start.mobile and
 * karo.start.password properties, clicks login, and idles the main looper until the login activity
 * starts another activity or shows an error. It then builds the started activity from that intent,
 * prints its bottom-navigation titles, and for the io and company tabs prints the tile names found
 * in visible grids.
 */
package com.sytenor.karonew.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytenor.karonew.R;
import com.sytenor.karonew.activities.KaroLoginActivity;
import com.sytenor.karonew.backend.KaroBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the launcher in its host: KaroLoginActivity signs the given user in against the backend
 * stand-in (started here on its port), then the home activity it opens is shown and its tabs
 * and the tiles of the IO and Company tabs are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KaroStartRun {

    @Test
    public void start() throws Exception {
        try {
            KaroBackend.start();
        } catch (RuntimeException e) {
            System.out.println("Backend stand-in already running elsewhere: " + e.getMessage());
        }
        Activity login = Robolectric.buildActivity(KaroLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(System.getProperty("karo.start.mobile"));
        ((EditText) login.findViewById(R.id.edt_password)).setText(System.getProperty("karo.start.password"));
        login.findViewById(R.id.btn_login).performClick();
        Intent home = null;
        TextView error = login.findViewById(R.id.txt_error);
        // The loop runs up to 500 rounds of 20 ms, about 10 s. Each idle runs the main-thread work
        // queued by the login request.
        for (int i = 0; i < 500 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(login).getNextStartedActivity();
            // Only a visible, non-empty error ends the run, so an error view left blank does not
            // abort it.
            if (home == null && error.getVisibility() == View.VISIBLE && error.getText().length() > 0) {
                throw new AssertionError("Sign-in refused: " + error.getText());
            }
            Thread.sleep(20);
        }
        if (home == null) {
            throw new AssertionError("Sign-in did not answer");
        }
        // The class is looked up by name from the intent, so whichever home activity the login
        // chooses is built, along with the extras it was given.
        Activity activity = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        System.out.println("Home: " + activity.getClass().getSimpleName());
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        Menu menu = nav.getMenu();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            tabs.add(menu.getItem(i).getTitle().toString());
        }
        System.out.println("Tabs: " + tabs);
        printTiles(activity, nav, R.id.io);
        printTiles(activity, nav, R.id.company);
    }

    private void printTiles(Activity activity, BottomNavigationView nav, int tab) throws InterruptedException {
        nav.setSelectedItemId(tab);
        View root = activity.getWindow().getDecorView();
        List<String> tiles = new ArrayList<>();
        // The loop stops at the first tile found; after 250 rounds, about 5 s, the empty list is
        // printed.
        for (int i = 0; i < 250 && tiles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A RecyclerView creates its children only during layout, so the whole window is
            // measured and laid out at 1080 by 1920 on every round.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            collect(root, tiles);
            Thread.sleep(20);
        }
        System.out.println(nav.getMenu().findItem(tab).getTitle() + " tiles: " + tiles);
    }

    /** The names of the tiles in the visible grids. */
    private void collect(View view, List<String> tiles) {
        // Invisible or gone subtrees are skipped, so tab fragments that are hidden add no tiles.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView grid = (RecyclerView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Rows without a R.id.name view are skipped, and the walk does not go deeper into
                // a grid than its rows.
                TextView name = grid.getChildAt(i).findViewById(R.id.name);
                if (name != null) {
                    tiles.add(name.getText().toString());
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), tiles);
            }
        }
    }
}
