/*
 * Checks that the distance unit stored on the server shows in the settings and that picking
 * another unit writes it back. The test sets MILE for the user and opens the settings from the
 * drawer, then the unit page. After it picks km, the server, the local preferences and the
 * settings row must all agree. An option counts as checked when its right-hand compound drawable
 * is set.
 */
package net.zenriria.cubi.user;

import android.view.View;
import android.widget.TextView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.model.configurations.DistanceUnitType;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.PreferenceFragment;
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.distance.UnitOfDistanceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The distance unit in the settings. */
@RunWith(CubiTestRunner.class)
public class SettingsTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void distanceUnitReadFromTheServerAndSavedBack() {
        Api me = Api.user();
        me.config("DISTANCE_UNIT", "MILE");
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();

        click(activity.findViewById(R.id.drawer_layout), R.id.tvSetting);
        View settings = Screens.shown(activity, PreferenceFragment.class);
        // The unit arrives from the server after the page opens, so the row is polled rather than
        // read once.
        Screens.waitFor("the server's unit", () -> text(settings, R.id.tvDistanceUnit).equals("mile"));

        click(settings, R.id.lnUnitOfDistance);
        View unit = Screens.shown(activity, UnitOfDistanceFragment.class);
        Screens.waitFor("mile checked", () -> checked(unit, R.id.tvMile));
        click(unit, R.id.tvKm);

        // Saving is asynchronous: the server's value is polled until it reads KM, and only then is
        // the mile option expected to have lost its check mark.
        Screens.waitFor("saved on the server", () -> "KM".equals(me.config("DISTANCE_UNIT")));
        assertNull(((TextView) unit.findViewById(R.id.tvMile)).getCompoundDrawables()[2]);
        assertEquals(DistanceUnitType.UNIT_KM,
                UserPreferences.Companion.getInstance(RuntimeEnvironment.getApplication()).getUserConfigurations().getDistanceUnit());
        // Going back must rebuild the settings page with the new unit, which is polled for the
        // same reason as the first time.
        click(unit, R.id.imgBack);
        View again = Screens.shown(activity, PreferenceFragment.class);
        Screens.waitFor("km shown", () -> text(again, R.id.tvDistanceUnit).equals("km"));
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand check
     * mark.
     */
    private static boolean checked(View unit, int id) {
        return ((TextView) unit.findViewById(id)).getCompoundDrawables()[2] != null;
    }
}
