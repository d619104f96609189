package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The partner cinema's seat page: WandaWapActivity, as CinemaShowsActivity opens it for a partner
 * cinema's show, gets the user's seat page address from the server (getWandaShowSeatURL) and shows it;
 * when the page goes on to wandaSeatInfo.htm?orderid=ID the screen reads the picked seats of that
 * temporary order (spWandaTempOrder) and opens OrderConfirmActivity with them, which locks them and
 * opens the pay hub.
 */
@RunWith(RobolectricTestRunner.class)
public class WandaWapTest extends AppTestBase {

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (c.getResponseCode() == 302) {
            return c.getHeaderField("Location");
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aSeatPickedOnThePartnerPageGoesOnToOrderConfirmAndPay() throws Exception {
        login("13800138000", "123456");
        Cinema cinema = cinemaWithShows("1003");
        assertTrue("the seed's partner cinema", StringUtils.isSpecialTag(cinema.spCode)); // CinemaShowsActivity opens this screen for it
        Intent intent = new Intent(context(), WandaWapActivity.class).putExtra("select_seat_cinema", cinema)
                .putExtra("select_seat_show", cinema.films.get(0).shows.get(0)).putExtra("select_seat_film", cinema.films.get(0));
        WandaWapActivity screen = open(WandaWapActivity.class, intent);
        WebView web = (WebView) screen.findViewById(R.id.webview_content);
        String seatPage = shadowOf(web).getLastLoadedUrl();
        assertTrue(seatPage, seatPage.startsWith(baseUrl + "/wanda/seat.html?showid="));

        // what the browser does on the partner's page: the first free seat, then the page it is sent on to
        Matcher pick = Pattern.compile("href=\"([^\"]+)\"").matcher(get(seatPage));
        assertTrue(pick.find());
        String seatInfo = get(baseUrl + pick.group(1));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, seatInfo);
        settle();
        OrderConfirmActivity confirm = openNext(OrderConfirmActivity.class);
        assertEquals("1排1座\t\t", ((TextView) confirm.findViewById(R.id.tv_seats)).getText().toString());
        assertEquals("海珠湾影院", ((TextView) confirm.findViewById(R.id.tv_cinemaName)).getText().toString());

        click(confirm, R.id.btn_order);
        assertNotNull(openNext(PayOrderActivity.class));
    }
}
