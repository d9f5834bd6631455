/*
 * Checks that the effect indexes 0 to 20 map to 21 distinct filter classes, and that each
 * FilterType builds the class of its paired effect.
 */
package torlerio.myfacemakup.act.name.selfie;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    @Test
    public void everyEffectIsAClassOfItsOwnAndTheNamedTilesMatchTheirTypes() {
        Set<Class<?>> classes = new HashSet<>();
        for (int effect = 0; effect <= 20; effect++) {
            classes.add(ActCameraTest.effectClass(effect));
        }
        assertEquals(21, classes.size());
        GPUImageFilterTools.FilterType[] tiles = GPUImageFilterTools.FilterType.values();
        // These pair by position with FilterType.values() in declaration order, so a sixth
        // constant would run past the end of this array.
        int[] tileEffects = {0, 17, 18, 19, 20};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(GPUImageFilterTools.createFilterForType(
                    RuntimeEnvironment.getApplication(), tiles[i]).getClass(),
                    ActCameraTest.effectClass(tileEffects[i]));
        }
    }
}
