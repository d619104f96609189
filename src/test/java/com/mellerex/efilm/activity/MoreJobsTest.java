package com.mellerex.efilm.activity;

import android.widget.ListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The city picker against the stand-in server (seed: 4 provinces with a city each). */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends AppTestBase {

    @Test
    public void cityPickerListsTheProvincesCities() {
        startApp();
        NewSelectCityActivity picker = open(NewSelectCityActivity.class);
        ListView cities = (ListView) picker.findViewById(R.id.city_list);
        assertNotNull(cities.getAdapter());
        assertTrue(cities.getAdapter().getCount() > 0);
    }
}
