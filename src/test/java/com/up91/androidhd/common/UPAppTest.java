/*
 * Checks that starting the Robolectric application runs UPApp.onCreate: the instance is published,
 * and Config and NetUtil hold the values read at start.
 */
package com.up91.androidhd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.up91.androidhd.common.config.Config;
import com.up91.common.android.connect.APNType;
import com.up91.common.android.connect.ConnectionType;
import com.up91.common.android.connect.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UPAppTest {

    @Test
    public void startLoadsConfigAndRecordsNetwork() {
        assertSame(RuntimeEnvironment.getApplication(), UPApp.getInstance());
        // These expected values tie the test to the packaged configuration, so a build with a
        // different configuration fails here.
        assertEquals("http://127.0.0.1:8090/v1", Config.API_URL);
        assertEquals("android", Config.ORIGIN);
        assertEquals("会计从业资格", Config.COURSE_NAME);
        assertTrue(Config.isPacket());
        assertEquals(1039, Config.getId());
        // Robolectric's default network reports no type name
        assertEquals(ConnectionType.NONE, NetUtil.getCurrConnType());
        // No network type name means the APN lookup falls through to NONE as well.
        assertEquals(APNType.NONE, NetUtil.getCurrAPN());
    }
}
