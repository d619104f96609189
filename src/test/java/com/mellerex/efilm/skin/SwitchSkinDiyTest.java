package com.mellerex.efilm.skin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skin chooser (SwitchSkinDiyActivity, from More): a text colour mixed in the colour picker is the
 * new skin colour; it is kept in skin_pref (what SkinManager reads on the next start) and the chooser's
 * panels take it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchSkinDiyTest extends AppTestBase {

    @Test
    public void aMixedTextColourBecomesTheSkinColour() {
        startApp();
        SwitchSkinDiyActivity skins = open(SwitchSkinDiyActivity.class);
        touch(skins.findViewById(R.id.diy_skin_text_layout));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View colours = picker.getContentView();
        ((SeekBar) colours.findViewById(R.id.red_bar)).setProgress(200);
        ((SeekBar) colours.findViewById(R.id.green_bar)).setProgress(40);
        ((SeekBar) colours.findViewById(R.id.blue_bar)).setProgress(10);
        colours.findViewById(R.id.sure_button).performClick();
        settle();

        int chosen = Color.rgb(200, 40, 10);
        assertEquals(chosen, context().getSharedPreferences("skin_pref", Context.MODE_PRIVATE).getInt("pref_skin_text_color", 0));
        assertEquals(chosen, SkinManager.getTextColor(context()));
        assertEquals(chosen, ((ColorDrawable) skins.findViewById(R.id.text_layout).getBackground()).getColor());
    }
}
