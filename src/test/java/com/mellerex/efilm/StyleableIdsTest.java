package com.mellerex.efilm;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The attribute ids that StyleableIds writes as numbers are the ids the app's resources give them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StyleableIdsTest {

    @Test
    public void hardCodedAttrIdsNameTheAppsAttrs() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("attr/picker_0", res.getResourceTypeName(StyleableIds.pickerAttrs[0]) + "/" + res.getResourceEntryName(StyleableIds.pickerAttrs[0]));
        assertEquals("layout_66", res.getResourceEntryName(StyleableIds.layoutAttrs[66]));
        assertEquals("button_13", res.getResourceEntryName(StyleableIds.buttonAttrs[13]));
        assertEquals("banner_0", res.getResourceEntryName(StyleableIds.bannerAttrs[0]));
        // the framework ids among them stay the framework's
        assertEquals("android", res.getResourcePackageName(StyleableIds.checkedAttrs[0]));
    }
}
