/*
 * Checks the help screens under Robolectric: each topic icon on HelpActivity starts
 * HelpTextActivity, and a new HelpTextActivity built from that started intent must show only the
 * matching section. TOPICS and SECTIONS are parallel arrays, so topic i must open section i, and
 * assertShown depends on that pairing. The last HelpTextActivity built is then reused to check the
 * radio tabs, the opening and closing of question answers with their arrow drawable, and the back
 * button.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpActivityTest extends ServerTestCase {

	/**
	 * Order matters here: each topic id must sit at the same index as its section in SECTIONS.
	 */
	private static final int[] TOPICS = { R.id.help_tbfl_IV, R.id.help_scfl_IV, R.id.help_zhtx_IV, R.id.help_tggl_IV,
			R.id.help_cjwt_IV };
	private static final int[] SECTIONS = { R.id.help_text_1_LL, R.id.help_text_2_LL, R.id.help_text_3_LL,
			R.id.help_text_4_LL, R.id.help_text_5_LL };

	/**
	 * Fails unless the section at index section is VISIBLE and every other one is GONE. For
	 * example, section 2 expects GONE, GONE, VISIBLE, GONE, GONE.
	 */
	private static void assertShown(HelpTextActivity text, int section) {
		for (int i = 0; i < SECTIONS.length; i++) {
			assertEquals(i == section ? View.VISIBLE : View.GONE, text.findViewById(SECTIONS[i]).getVisibility());
		}
	}

	@Test
	public void eachTopicOpensItsSectionAndQuestionsToggleAnswers() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		HelpTextActivity text = null;
		for (int i = 0; i < TOPICS.length; i++) {
			help.findViewById(TOPICS[i]).performClick();
			Intent intent = shadowOf(help).getNextStartedActivity();
			// The intent is replayed into a new activity rather than inspected, so the section
			// choice is tested the way the text screen reads its extras.
			text = Robolectric.buildActivity(HelpTextActivity.class, intent).setup().get();
			assertShown(text, i);
		}
		// the tabs switch sections too
		((RadioButton) text.findViewById(R.id.help_text_RB3)).performClick();
		// The third radio tab maps to index 2 of SECTIONS.
		assertShown(text, 2);

		View answer = text.findViewById(R.id.help_text_answer_34_TV);
		View arrow = text.findViewById(R.id.help_text_answer_34_IV);
		text.findViewById(R.id.help_text_question_34_TV).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		// getCreatedFromResId shows which drawable resource the arrow background was built from:
		// the up arrow marks an open answer.
		assertEquals(R.drawable.helptext_up_img, shadowOf(arrow.getBackground()).getCreatedFromResId());
		// opening another closes this one
		text.findViewById(R.id.help_text_question_31_TV).performClick();
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(View.VISIBLE, text.findViewById(R.id.help_text_answer_31_TV).getVisibility());
		text.findViewById(R.id.help_text_question_31_TV).performClick();
		assertEquals(View.GONE, text.findViewById(R.id.help_text_answer_31_TV).getVisibility());
		assertEquals(R.drawable.helptext_down_img,
				shadowOf(text.findViewById(R.id.help_text_answer_31_IV).getBackground()).getCreatedFromResId());
		text.findViewById(R.id.help_text_top_goback_IV).performClick();
		assertTrue(text.isFinishing());
	}
}
