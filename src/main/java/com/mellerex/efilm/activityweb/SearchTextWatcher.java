/*
 * Filters the fragment's cinemasList snapshot as the user types in the search popup, then shows
 * the matches or an empty-state text. After each edit, the lowercased text is tested as a
 * substring of each cinema's pywhole, pyfirst or cinemaName. The matches go to
 * fragment.searchAdapter, which is created on the first hit and refilled after that.
 */
package com.mellerex.efilm.activityweb;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.County;

import java.util.ArrayList;
import java.util.List;

final class SearchTextWatcher implements TextWatcher {

    final CinemaListFragment fragment;

    SearchTextWatcher(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both the input and each field are lowercased, so "Wd" and "wd" find the same cinemas.
        String condition = s.toString().toLowerCase();

        if (!TextUtils.isEmpty(condition)) {
            List<Cinema> cinemaList = new ArrayList<Cinema>();

            // With no snapshot or no counties, cinemaList stays empty and the no-match branch
            // below runs.
            if (fragment.cinemasList != null && fragment.cinemasList.countys != null
                    && fragment.cinemasList.countys.size() > 0) {
                for (County county : fragment.cinemasList.countys) {
                    List<Cinema> cinemas = county.cinemas;

                    if (cinemas != null && cinemas.size() > 0) {
                        for (Cinema cinema : cinemas) {
                            // Null fields are skipped rather than matched.
                            String pywhole = cinema.pywhole != null ? cinema.pywhole.toLowerCase() : null;
                            String pyfirst = cinema.pyfirst != null ? cinema.pyfirst.toLowerCase() : null;
                            String cinemaName = cinema.cinemaName != null ? cinema.cinemaName.toLowerCase() : null;

                            if ((pywhole != null && pywhole.contains(condition))
                                    || (pyfirst != null && pyfirst.contains(condition))
                                    || (cinemaName != null && cinemaName.contains(condition))) {
                                // A cinema whose cinemaName was already collected, for example
                                // under another county, is skipped; a cinema with a null name is
                                // never treated as a duplicate.
                                boolean exists = false;
                                for (Cinema c : cinemaList) {
                                    if (cinema.cinemaName != null && cinema.cinemaName.equals(c.cinemaName)) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    cinemaList.add(cinema);
                                }
                            }
                        }
                    }
                }
            }

            int searchSize = cinemaList.size();
            if (searchSize > 0) {
                // The adapter is built once and then reused through setCinemas, but setAdapter
                // still runs on every hit.
                if (fragment.searchAdapter == null) {
                    fragment.searchAdapter = new CinemaListAdapter(fragment, cinemaList);
                } else {
                    fragment.searchAdapter.setCinemas(cinemaList);
                }

                fragment.searchList.setAdapter(fragment.searchAdapter);

                fragment.searchContent.setVisibility(View.VISIBLE);
                fragment.searchList.setVisibility(View.VISIBLE);
                fragment.noContentText.setVisibility(View.GONE);
            } else {
                // Clearing the adapter leaves it holding no old matches while the list is hidden.
                if(fragment.searchAdapter != null){
                    fragment.searchAdapter.setCinemas(new ArrayList<Cinema>());
                }
                fragment.searchContent.setVisibility(View.VISIBLE);
                fragment.searchList.setVisibility(View.GONE);
                fragment.noContentText.setVisibility(View.VISIBLE);
            }

        } else {
            // Empty input shows the same state as a search with no hits, including noContentText.
            if(fragment.searchAdapter != null){
                fragment.searchAdapter.setCinemas(new ArrayList<Cinema>());
            }
            fragment.searchContent.setVisibility(View.VISIBLE);
            fragment.searchList.setVisibility(View.GONE);
            fragment.noContentText.setVisibility(View.VISIBLE);
        }
    }

}
