package com.mellerex.efilm.activity;

import com.mellerex.efilm.AppTestBase;
import com.mellerex.efilm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback (More -> 意见反馈): the text goes to userFeedback; empty and over-long texts stay here. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActTest extends AppTestBase {

    @Test
    public void sendsTheTextAndCloses() {
        startApp();
        FeedbackAct feedback = open(FeedbackAct.class);
        assertTrue(feedback.findViewById(R.id.et_content).isShown() && feedback.findViewById(R.id.btn_sure).getHeight() > 0);
        assertEquals("提交", text(feedback, R.id.btn_sure));
        type(feedback, R.id.et_content, "希望多排一些 3D 场次");
        click(feedback, R.id.btn_sure);
        assertEquals(context().getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyTextIsNotSent() {
        startApp();
        FeedbackAct feedback = open(FeedbackAct.class);
        click(feedback, R.id.btn_sure);
        assertEquals(context().getString(R.string.pls_input_conntent), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
