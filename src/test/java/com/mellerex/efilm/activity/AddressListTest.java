package com.mellerex.efilm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The address book (ReceiveAddressListAndAdd, from the user's page): it asks the server for the
 * logged-in user's delivery addresses and lists them; a row opens the editor, which saves or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest extends AppTestBase {

    private static ListView addresses() {
        final ListView list = (ListView) open(ReceiveAddressListAndAdd.class).findViewById(R.id.list_addresses);
        idleUntil(() -> listed(list) > 0 && list.getChildCount() > 0);
        return list;
    }

    /** The first address, opened in the editor as its row opens it. */
    private static AddOrModifyAddressActivity editFirst() {
        login("13800138000", "123456");
        ListView list = addresses();
        assertTrue(list.isShown() && list.getChildAt(0).getHeight() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return openNext(AddOrModifyAddressActivity.class);
    }

    @Test
    public void anAddressEditedOpensWithItsRegionAndDetailAndIsSaved() {
        AddOrModifyAddressActivity edit = editFirst();
        assertEquals("广东广州天河区", text(edit, R.id.tv_province));
        assertEquals("天河路 1 号", text(edit, R.id.et_address));
        type(edit, R.id.et_address, "天河路 2 号");
        click(edit, R.id.tv_right);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        ListView list = addresses();
        assertEquals("广东广州天河区天河路 2 号", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void anAddressDeletedLeavesTheList() {
        AddOrModifyAddressActivity edit = editFirst();
        assertTrue(edit.findViewById(R.id.b_delete).isShown());
        click(edit, R.id.b_delete);
        confirmDialog();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) open(ReceiveAddressListAndAdd.class).findViewById(R.id.list_addresses);
        assertEquals(0, listed(list));
    }

    @Test
    public void aProvinceTappedTwiceWhileItsCitiesLoadIsTakenOnce() {
        AddOrModifyAddressActivity edit = editFirst();
        releaseClickLock();
        click(edit, R.id.tv_province);
        ListView regions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_addresses);
        regions.performItemClick(null, 0, 0); // 广东, and again before its cities come
        regions.performItemClick(null, 0, 0);
        settle();
        regions.performItemClick(null, 1, 1); // 深圳
        settle();
        assertEquals(3, listed(regions));
        regions.performItemClick(null, 2, 2); // 南山区
        settle();
        assertEquals("广东深圳南山区", text(edit, R.id.tv_province));
        assertEquals("440300", edit.cityCode);
    }
}
