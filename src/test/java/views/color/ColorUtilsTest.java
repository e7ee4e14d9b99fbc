/*
 * Pins blend as per-channel mixing from the first colour at 0 to the second at 1, and withAlpha as
 * scaling the alpha byte while keeping the RGB bytes.
 */
package views.color;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    @Test
    public void blendMixesEachChannelAndRoundsHalfUp() {
        // Blue goes from 255 to 128 at 0.5, which gives 191.5, rounded up to 192.
        assertEquals(Color.argb(255, 128, 64, 192), ColorUtils.blend(Color.argb(255, 0, 0, 255), Color.argb(255, 255, 128, 128), 0.5f));
        assertEquals(0xFF102030, ColorUtils.blend(0xFF102030, 0x00FFFFFF, 0f));
        assertEquals(0x00FFFFFF, ColorUtils.blend(0xFF102030, 0x00FFFFFF, 1f));
    }

    @Test
    public void withAlphaScalesTheExistingAlphaAndKeepsTheColour() {
        // 0xC8 is 200; half of it is 100, which is 0x64.
        assertEquals(0x64123456, ColorUtils.withAlpha(0xC8123456, 0.5f));
        assertEquals(0x00123456, ColorUtils.withAlpha(0xFF123456, 0f));
    }
}
