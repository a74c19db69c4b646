/*
 * Checks that a map filter built from the text Banheiro gets the BANHEIRO type, and that the
 * type's label resource resolves to the same text.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application is used in place of the app's own application class, so none of its start-up
 * code runs for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapFilterTest {

    @Test
    public void aFloorMapFilterShowsTheLabelPinnedToItsId() {
        MapFilter filter = new MapFilter("Banheiro");

        assertEquals(MapFilter.MapFilterType.BANHEIRO, filter.filterType);
        assertEquals("Banheiro", RuntimeEnvironment.getApplication().getString(filter.filterType.labelRes));
    }
}
