package com.norvinix.developers.whatsapp.sticker;

import com.norvinix.developers.whatsapp.sticker.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
