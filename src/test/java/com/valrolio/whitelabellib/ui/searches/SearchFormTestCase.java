package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrolio.whitelabellib.AppTestCase;

import org.robolectric.Robolectric;

/** Opens the search form, and the criteria screens that it starts for a result, as the app joins them. */
public abstract class SearchFormTestCase extends AppTestCase {

    /** Opens the search form for a new search, once the white label is in. */
    protected static SearchFormActivity openForm() throws Exception {
        // The white label is loaded before the form is built.
        loadWhiteLabel();
        return Robolectric.buildActivity(SearchFormActivity.class, SearchFormActivity.createIntent(app())).setup().get();
    }

    /** Clicks the button of the screen, and starts the screen that it started for a result. */
    protected static <T extends Activity> T openFrom(Activity from, int buttonId, Class<T> screen) {
        from.findViewById(buttonId).performClick();
        return openStarted(from, screen);
    }

    /** Starts the screen that the screen started for a result. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        // Peek leaves the request queued, so that handBack can take it off later.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    protected static void handBack(Activity screen, Activity to) {
        // The screen must have finished itself, because its result code and intent are read below.
        assertTrue(screen.isFinishing());
        Intent request = shadowOf(to).getNextStartedActivityForResult().intent;
        // The original request intent is passed back so the result reaches the request that
        // started the screen.
        shadowOf(to).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
