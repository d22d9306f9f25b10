/*
 * A Robolectric test running with French as the device language. It opens the language screen from
 * the main drawer, checks that English is the one offered and already marked choice, and taps it.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quanero.R;
import com.quanero.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    @Config(qualifiers = "fr")
    public void choosingTheOfferedLanguageAppliesItAndBringsHomeBack() {
        Shop.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer handler is called directly, and the intent it starts is turned into the
        // language screen by hand.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = language.findViewById(R.id.languageSelection);
        assertEquals(Collections.singletonList("English"), Shop.texts(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.checkMark).getVisibility());

        list.getChildAt(0).performClick();
        Intent home = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, so no other flag may be set on the way home.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(language.isFinishing());
        // The choice is stored under the "language" key of the default preferences and applied to
        // the screen's own configuration, which moves it from French to English.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(language).getString("language", null));
        assertEquals("en", language.getResources().getConfiguration().locale.getLanguage());
    }
}
