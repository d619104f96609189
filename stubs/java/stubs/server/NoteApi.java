/*
 * Stand-in server (see EfilmServer): the user's film notes (FilmNoteActivity / FilmNoteWriteActivity).
 * Seeded from seed.json "filmNotes" ({userId, filmId, noteContent, noteDate}; a blank note is a film
 * the user has yet to write about); a reply joins each note with its film (name, poster, stills).
 */
package stubs.server;

import static stubs.server.Store.blank;
import static stubs.server.Store.fail;
import static stubs.server.Store.list;
import static stubs.server.Store.m;
import static stubs.server.Store.ok;
import static stubs.server.Store.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class NoteApi {

    final Store st;
    /** the notes of every user, newest first: the seed's list, which the posts change */
    final List<Map<String, Object>> notes;

    NoteApi(Store st) {
        this.st = st;
        notes = list(st.seed, "filmNotes");
    }

    Map<String, Object> handle(String method, Map<String, String> p, Store.Session s) {
        if (!"qryFilmNotes".equals(method) && !"userPostFilmNote".equals(method)) {
            return null;
        }
        Map<String, Object> u = s == null ? null : s.user;
        if (u == null) {
            return fail("05", "请先登录");
        }
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        synchronized (notes) {
            for (Map<String, Object> n : notes) {
                if (s(n, "userId").equals(s(u, "userId"))) {
                    mine.add(n);
                }
            }
        }
        if ("qryFilmNotes".equals(method)) {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> n : Store.pageOf(mine, p)) {
                out.add(reply(n));
            }
            return ok("filmNotes", out, "sum", String.valueOf(mine.size()));
        }
        // userPostFilmNote: the user's note of the film is written over, or a new one comes first
        Map<String, Object> film = st.film(p.get("filmId"));
        if (film == null || blank(s(p, "noteContent").trim())) {
            return fail("85", "没有该影片或影评为空");
        }
        Map<String, Object> n = Store.find(mine, p.get("filmId"), "filmId");
        if (n == null) {
            n = m("userId", u.get("userId"), "filmId", p.get("filmId"));
        }
        n.put("noteContent", p.get("noteContent"));
        n.put("noteDate", Store.now().substring(0, 16));
        synchronized (notes) {
            notes.remove(n);
            notes.add(0, n);
        }
        return ok("filmNotes", Arrays.asList(reply(n)));
    }

    Map<String, Object> reply(Map<String, Object> n) {
        Map<String, Object> film = st.film(s(n, "filmId"));
        return m("filmId", n.get("filmId"), "filmName", s(film, "filmName"), "imgUrl", s(film, "imgUrl"),
                "noteContent", s(n, "noteContent"), "noteDate", s(n, "noteDate"), "filmPics", film == null ? null : film.get("filmPics"));
    }
}
