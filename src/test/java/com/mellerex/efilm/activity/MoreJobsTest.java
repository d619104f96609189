package com.mellerex.efilm.activity;

import android.content.Intent;
import android.widget.ListView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs of part 2 screens against the stand-in server (seed: user 13800138000, film F001, city 440100). */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends AppTestBase {

    @Test
    public void filmDetailLoadsTheFilmsComments() {
        startApp();
        Film film = new Film();
        film.filmId = "F001";
        film.filmName = "星河远航";
        film.title = "星河远航";
        FlimDetailActivity detail = open(FlimDetailActivity.class, new Intent(context(), FlimDetailActivity.class).putExtra("myFlim", film));
        ListView comments = (ListView) detail.findViewById(R.id.listComment);
        assertNotNull(comments.getAdapter());
        assertTrue(comments.getAdapter().getCount() > 0);
    }

    @Test
    public void cityPickerListsTheProvincesCities() {
        startApp();
        NewSelectCityActivity picker = open(NewSelectCityActivity.class);
        ListView cities = (ListView) picker.findViewById(R.id.city_list);
        assertNotNull(cities.getAdapter());
        assertTrue(cities.getAdapter().getCount() > 0);
    }
}
