package mb.cmm.cvfinanceimmobilier;

import android.widget.Button;

import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.home.HomeActivity;


import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric against the platform stand-in, on its launcher screen, and prints
 * what the home screen shows once the agencies are in. Run by the README's start command.
 */
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The platform is started before the home screen, so that the screen's requests for
        // agencies find it running.
        startPlatform();
        final HomeActivity home = startHome();
        System.out.println("Home screen of " + home.getString(R.string.whitelabel_name) + ":");
        for (int id : new int[] {R.id.home_commands_searches, R.id.home_commands_favorites, R.id.home_commands_whitelabel}) {
            Button button = (Button) home.findViewById(id);
            System.out.println("  [" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
        }
    }
}
