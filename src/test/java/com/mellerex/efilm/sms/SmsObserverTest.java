package com.mellerex.efilm.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS code fill-in of the login/verify screens: SmsObserver reads the newest SMS; a code message
 * of the last two minutes hands its 6 digits to the screen's handler, an older one nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsObserverTest {

    /** The phone's SMS store with one message (the newest). */
    public static class SmsStore extends ContentProvider {
        static String body;
        static long date;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "person", "body", "date", "type"});
            c.addRow(new Object[]{"1", "10690000", "", body, String.valueOf(date), "1"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private List<Object> readCodes(String body, long date) {
        SmsStore.body = body;
        SmsStore.date = date;
        ContentProviderController.of(new SmsStore()).create("sms");
        final List<Object> codes = new ArrayList<Object>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.obj);
            }
        };
        new SmsObserver(screen, RuntimeEnvironment.getApplication()).readLatestSms();
        shadowOf(Looper.getMainLooper()).idle();
        SmsObserver.unregisterAll();
        return codes;
    }

    @Test
    public void aFreshCodeMessageFillsInItsSixDigits() {
        List<Object> codes = readCodes("【院线通】您的验证码是 482913，两分钟内有效", System.currentTimeMillis() - 30000);

        assertEquals(1, codes.size());
        assertEquals("482913", codes.get(0));
    }

    @Test
    public void theCodeIsFilledInWhenTheMessageAlsoGivesItsMinutes() {
        List<Object> codes = readCodes("【院线通】您的验证码是 482913，5分钟内有效", System.currentTimeMillis() - 30000);

        assertEquals(1, codes.size());
        assertEquals("482913", codes.get(0));
    }

    @Test
    public void aMessageOlderThanTwoMinutesIsIgnored() {
        assertTrue(readCodes("【院线通】您的验证码是 482913", System.currentTimeMillis() - 5 * 60000).isEmpty());
    }
}
