package com.mellerex.efilm.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.ViewGroup;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tab host as Instruction opens it: its tab screens, and a bottom tab puts its screen in the container. */
@RunWith(RobolectricTestRunner.class)
public class MainIndexTest extends AppTestBase {

    @Test
    public void startsTheTabScreensAndSwitchesByTheBottomTabs() {
        startApp();
        MainIndex index = open(MainIndex.class, new Intent(context(), MainIndex.class).putExtra("disable_upgrade", true));
        LocalActivityManager tabs = index.getLocalActivityManager();
        assertTrue(tabs.getActivity("main") instanceof MainActivity);
        assertTrue(tabs.getActivity("emine") instanceof EMineActivity2);
        ViewGroup container = (ViewGroup) index.findViewById(R.id.container_layout);

        click(index, R.id.tab_film);
        assertEquals("films", tabs.getCurrentId());
        assertTrue(container.getChildCount() > 0);
        click(index, R.id.tab_cinema);
        assertEquals("cinemas", tabs.getCurrentId());
        click(index, R.id.tab_find);
        assertEquals("emine", tabs.getCurrentId());
    }
}
