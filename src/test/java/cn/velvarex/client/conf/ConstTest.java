/*
 * Checks that Const.getSource, given the Robolectric application, returns "app", the same value
 * TaskTest sees sent as dlsource.
 */
package cn.velvarex.client.conf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {

    @Test
    public void sourceIsTheManifestChannel() {
        assertEquals("app", Const.getSource(RuntimeEnvironment.getApplication()));
    }
}
