/*
 * Shows help text split into five sections selected by radio buttons, each a list of questions
 * whose answers expand and collapse like an accordion. The section chosen at start comes from the
 * "tag" extra that HelpActivity sends. initGui binds every view and fills two parallel lists of
 * answer texts and arrow icons. initData shows the starting section, and CheckChange switches
 * sections afterwards. Tapping a question calls showAnswer, which opens that answer and closes all
 * the others.
 */
package com.dorratec.xsqclient.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorratec.xsqclient.R;

import java.util.ArrayList;

public class HelpTextActivity extends BaseActivity
{
	/**
	 * Section number from 1 to 5 taken from the launching intent. It defaults to 0 when the extra
	 * is absent, and then initData selects nothing.
	 */
	private int tag = 0;
	private RadioGroup radioGroup;
	private RadioButton RB1;
	private RadioButton RB2;
	private RadioButton RB3;
	private RadioButton RB4;
	private RadioButton RB5;
	
	/**
	 * One container per section; at most one is VISIBLE after initData or a radio change.
	 */
	private LinearLayout LL1;
	private LinearLayout LL2;
	private LinearLayout LL3;
	private LinearLayout LL4;
	private LinearLayout LL5;
	
	/**
	 * Answer texts are named by section digit and then question digit, so answer34 is question 4
	 * of section 3. Sections have 5, 3, 6, 9 and 5 answers.
	 */
	private TextView answer11;
	private TextView answer12;
	private TextView answer13;
	private TextView answer14;
	private TextView answer15;
	
	private TextView answer21;
	private TextView answer22;
	private TextView answer23;
	
	private TextView answer31;
	private TextView answer32;
	private TextView answer33;
	private TextView answer34;
	private TextView answer35;
	private TextView answer36;
	
	private TextView answer41;
	private TextView answer42;
	private TextView answer43;
	private TextView answer44;
	private TextView answer45;
	private TextView answer46;
	private TextView answer47;
	private TextView answer48;
	private TextView answer49;
	
	private TextView answer51;
	private TextView answer52;
	private TextView answer53;
	private TextView answer54;
	private TextView answer55;
	
	/**
	 * Arrow icon beside each answer, using the same numbering; its background shows whether the
	 * matching answer is open.
	 */
	private ImageView IV11;
	private ImageView IV12;
	private ImageView IV13;
	private ImageView IV14;
	private ImageView IV15;
	
	private ImageView IV21;
	private ImageView IV22;
	private ImageView IV23;
	
	private ImageView IV31;
	private ImageView IV32;
	private ImageView IV33;
	private ImageView IV34;
	private ImageView IV35;
	private ImageView IV36;
	
	private ImageView IV41;
	private ImageView IV42;
	private ImageView IV43;
	private ImageView IV44;
	private ImageView IV45;
	private ImageView IV46;
	private ImageView IV47;
	private ImageView IV48;
	private ImageView IV49;
	
	private ImageView IV51;
	private ImageView IV52;
	private ImageView IV53;
	private ImageView IV54;
	private ImageView IV55;
	/**
	 * tvList and IVList are parallel: index i in both belongs to the same question, which
	 * showAnswer depends on. Both end up holding 28 views.
	 */
	private ArrayList<TextView> tvList = new ArrayList<TextView>();
	private ArrayList<ImageView> IVList = new ArrayList<>();
	
	protected void initGui()
	{
		// Read before initData uses it; any value outside 1 to 5 leaves the layout's default
		// visibility untouched.
		tag = getIntent().getIntExtra("tag", 0);
		radioGroup = (RadioGroup) findViewById(R.id.help_text_RG);
		RB1 = (RadioButton) findViewById(R.id.help_text_RB1);
		RB2 = (RadioButton) findViewById(R.id.help_text_RB2);
		RB3 = (RadioButton) findViewById(R.id.help_text_RB3);
		RB4 = (RadioButton) findViewById(R.id.help_text_RB4);
		RB5 = (RadioButton) findViewById(R.id.help_text_RB5);
		
		LL1 = (LinearLayout) findViewById(R.id.help_text_1_LL);
		LL2 = (LinearLayout) findViewById(R.id.help_text_2_LL);
		LL3 = (LinearLayout) findViewById(R.id.help_text_3_LL);
		LL4 = (LinearLayout) findViewById(R.id.help_text_4_LL);
		LL5 = (LinearLayout) findViewById(R.id.help_text_5_LL);
		
		answer11 = (TextView) findViewById(R.id.help_text_answer_11_TV);
		answer12 = (TextView) findViewById(R.id.help_text_answer_12_TV);
		answer13 = (TextView) findViewById(R.id.help_text_answer_13_TV);
		answer14 = (TextView) findViewById(R.id.help_text_answer_14_TV);
		answer15 = (TextView) findViewById(R.id.help_text_answer_15_TV);
		
		answer21 = (TextView) findViewById(R.id.help_text_answer_21_TV);
		answer22 = (TextView) findViewById(R.id.help_text_answer_22_TV);
		answer23 = (TextView) findViewById(R.id.help_text_answer_23_TV);
		
		answer31 = (TextView) findViewById(R.id.help_text_answer_31_TV);
		answer32 = (TextView) findViewById(R.id.help_text_answer_32_TV);
		answer33 = (TextView) findViewById(R.id.help_text_answer_33_TV);
		answer34 = (TextView) findViewById(R.id.help_text_answer_34_TV);
		answer35 = (TextView) findViewById(R.id.help_text_answer_35_TV);
		answer36 = (TextView) findViewById(R.id.help_text_answer_36_TV);
		
		answer41 = (TextView) findViewById(R.id.help_text_answer_41_TV);
		answer42 = (TextView) findViewById(R.id.help_text_answer_42_TV);
		answer43 = (TextView) findViewById(R.id.help_text_answer_43_TV);
		answer44 = (TextView) findViewById(R.id.help_text_answer_44_TV);
		answer45 = (TextView) findViewById(R.id.help_text_answer_45_TV);
		answer46 = (TextView) findViewById(R.id.help_text_answer_46_TV);
		answer47 = (TextView) findViewById(R.id.help_text_answer_47_TV);
		answer48 = (TextView) findViewById(R.id.help_text_answer_48_TV);
		answer49 = (TextView) findViewById(R.id.help_text_answer_49_TV);
		
		answer51 = (TextView) findViewById(R.id.help_text_answer_51_TV);
		answer52 = (TextView) findViewById(R.id.help_text_answer_52_TV);
		answer53 = (TextView) findViewById(R.id.help_text_answer_53_TV);
		answer54 = (TextView) findViewById(R.id.help_text_answer_54_TV);
		answer55 = (TextView) findViewById(R.id.help_text_answer_55_TV);
		
		IV11 = (ImageView) findViewById(R.id.help_text_answer_11_IV);
		IV12 = (ImageView) findViewById(R.id.help_text_answer_12_IV);
		IV13 = (ImageView) findViewById(R.id.help_text_answer_13_IV);
		IV14 = (ImageView) findViewById(R.id.help_text_answer_14_IV);
		IV15 = (ImageView) findViewById(R.id.help_text_answer_15_IV);
		
		IV21 = (ImageView) findViewById(R.id.help_text_answer_21_IV);
		IV22 = (ImageView) findViewById(R.id.help_text_answer_22_IV);
		IV23 = (ImageView) findViewById(R.id.help_text_answer_23_IV);
		
		IV31 = (ImageView) findViewById(R.id.help_text_answer_31_IV);
		IV32 = (ImageView) findViewById(R.id.help_text_answer_32_IV);
		IV33 = (ImageView) findViewById(R.id.help_text_answer_33_IV);
		IV34 = (ImageView) findViewById(R.id.help_text_answer_34_IV);
		IV35 = (ImageView) findViewById(R.id.help_text_answer_35_IV);
		IV36 = (ImageView) findViewById(R.id.help_text_answer_36_IV);
		
		IV41 = (ImageView) findViewById(R.id.help_text_answer_41_IV);
		IV42 = (ImageView) findViewById(R.id.help_text_answer_42_IV);
		IV43 = (ImageView) findViewById(R.id.help_text_answer_43_IV);
		IV44 = (ImageView) findViewById(R.id.help_text_answer_44_IV);
		IV45 = (ImageView) findViewById(R.id.help_text_answer_45_IV);
		IV46 = (ImageView) findViewById(R.id.help_text_answer_46_IV);
		IV47 = (ImageView) findViewById(R.id.help_text_answer_47_IV);
		IV48 = (ImageView) findViewById(R.id.help_text_answer_48_IV);
		IV49 = (ImageView) findViewById(R.id.help_text_answer_49_IV);
		
		IV51 = (ImageView) findViewById(R.id.help_text_answer_51_IV);
		IV52 = (ImageView) findViewById(R.id.help_text_answer_52_IV);
		IV53 = (ImageView) findViewById(R.id.help_text_answer_53_IV);
		IV54 = (ImageView) findViewById(R.id.help_text_answer_54_IV);
		IV55 = (ImageView) findViewById(R.id.help_text_answer_55_IV);
		
		// The order of insertion sets each answer's index. It must match the order used for IVList
		// below, or the wrong arrow will flip.
		tvList.add(answer11);
		tvList.add(answer12);
		tvList.add(answer13);
		tvList.add(answer14);
		tvList.add(answer15);
		
		tvList.add(answer21);
		tvList.add(answer22);
		tvList.add(answer23);
		
		tvList.add(answer31);
		tvList.add(answer32);
		tvList.add(answer33);
		tvList.add(answer34);
		tvList.add(answer35);
		tvList.add(answer36);
		
		tvList.add(answer41);
		tvList.add(answer42);
		tvList.add(answer43);
		tvList.add(answer44);
		tvList.add(answer45);
		tvList.add(answer46);
		tvList.add(answer47);
		tvList.add(answer48);
		tvList.add(answer49);
		
		tvList.add(answer51);
		tvList.add(answer52);
		tvList.add(answer53);
		tvList.add(answer54);
		tvList.add(answer55);
		
		// Same section-then-question order as tvList, 5 + 3 + 6 + 9 + 5 = 28 entries.
		IVList.add(IV11);
		IVList.add(IV12);
		IVList.add(IV13);
		IVList.add(IV14);
		IVList.add(IV15);
		
		IVList.add(IV21);
		IVList.add(IV22);
		IVList.add(IV23);
		
		IVList.add(IV31);
		IVList.add(IV32);
		IVList.add(IV33);
		IVList.add(IV34);
		IVList.add(IV35);
		IVList.add(IV36);
		
		IVList.add(IV41);
		IVList.add(IV42);
		IVList.add(IV43);
		IVList.add(IV44);
		IVList.add(IV45);
		IVList.add(IV46);
		IVList.add(IV47);
		IVList.add(IV48);
		IVList.add(IV49);
		
		IVList.add(IV51);
		IVList.add(IV52);
		IVList.add(IV53);
		IVList.add(IV54);
		IVList.add(IV55);
	}
	
	protected void initAction()
	{
		// After registration, each radio selection goes through CheckChange to switch the visible
		// section.
		radioGroup.setOnCheckedChangeListener(new CheckChange());
	}
	
	protected void initData()
	{
		// Checks the radio button for the requested section and sets that section VISIBLE and the
		// other four GONE directly. The display therefore does not depend on whether the listener
		// is already registered when setChecked runs.
		switch (tag) {
		case 1:
			RB1.setChecked(true);
			LL1.setVisibility(View.VISIBLE);
			LL2.setVisibility(View.GONE);
			LL3.setVisibility(View.GONE);
			LL4.setVisibility(View.GONE);
			LL5.setVisibility(View.GONE);
			break;
		case 2:
			RB2.setChecked(true);
			LL2.setVisibility(View.VISIBLE);
			LL1.setVisibility(View.GONE);
			LL3.setVisibility(View.GONE);
			LL4.setVisibility(View.GONE);
			LL5.setVisibility(View.GONE);
			break;
		case 3:
			RB3.setChecked(true);
			LL3.setVisibility(View.VISIBLE);
			LL2.setVisibility(View.GONE);
			LL1.setVisibility(View.GONE);
			LL4.setVisibility(View.GONE);
			LL5.setVisibility(View.GONE);
			break;
		case 4:
			RB4.setChecked(true);
			LL4.setVisibility(View.VISIBLE);
			LL2.setVisibility(View.GONE);
			LL3.setVisibility(View.GONE);
			LL1.setVisibility(View.GONE);
			LL5.setVisibility(View.GONE);
			break;
		case 5:
			RB5.setChecked(true);
			LL5.setVisibility(View.VISIBLE);
			LL2.setVisibility(View.GONE);
			LL3.setVisibility(View.GONE);
			LL4.setVisibility(View.GONE);
			LL1.setVisibility(View.GONE);
			break;

		// Tag 0 or any other unknown value checks no button and changes no section.
		default:
			break;
		}
	}
	
	@Override
	protected int getContentLayout()
	{
		return R.layout.activity_help_text;
	}
	
	//单击事件的回调方法
	public void click(View v)
	{
		// Besides the back button, each question TextView maps to its matching answer TextView and
		// passes it to showAnswer. A new question needs a case here and entries in both lists.
		switch (v.getId())
		{
		//返回
		case R.id.help_text_top_goback_IV:
			finish();
			break;
		case R.id.help_text_question_11_TV:
			showAnswer(answer11);
			break;
		case R.id.help_text_question_12_TV:
			showAnswer(answer12);
			break;
		case R.id.help_text_question_13_TV:
			showAnswer(answer13);
			break;
		case R.id.help_text_question_14_TV:
			showAnswer(answer14);
			break;
		case R.id.help_text_question_15_TV:
			showAnswer(answer15);
			break;
		case R.id.help_text_question_21_TV:
			showAnswer(answer21);
			break;
		case R.id.help_text_question_22_TV:
			showAnswer(answer22);
			break;
		case R.id.help_text_question_23_TV:
			showAnswer(answer23);
			break;
		case R.id.help_text_question_31_TV:
			showAnswer(answer31);
			break;
		case R.id.help_text_question_32_TV:
			showAnswer(answer32);
			break;
		case R.id.help_text_question_33_TV:
			showAnswer(answer33);
			break;
		case R.id.help_text_question_34_TV:
			showAnswer(answer34);
			break;
		case R.id.help_text_question_35_TV:
			showAnswer(answer35);
			break;
		case R.id.help_text_question_36_TV:
			showAnswer(answer36);
			break;
		case R.id.help_text_question_41_TV:
			showAnswer(answer41);
			break;
		case R.id.help_text_question_42_TV:
			showAnswer(answer42);
			break;
		case R.id.help_text_question_43_TV:
			showAnswer(answer43);
			break;
		case R.id.help_text_question_44_TV:
			showAnswer(answer44);
			break;
		case R.id.help_text_question_45_TV:
			showAnswer(answer45);
			break;
		case R.id.help_text_question_46_TV:
			showAnswer(answer46);
			break;
		case R.id.help_text_question_47_TV:
			showAnswer(answer47);
			break;
		case R.id.help_text_question_48_TV:
			showAnswer(answer48);
			break;
		case R.id.help_text_question_49_TV:
			showAnswer(answer49);
			break;
		case R.id.help_text_question_51_TV:
			showAnswer(answer51);
			break;
		case R.id.help_text_question_52_TV:
			showAnswer(answer52);
			break;
		case R.id.help_text_question_53_TV:
			showAnswer(answer53);
			break;
		case R.id.help_text_question_54_TV:
			showAnswer(answer54);
			break;
		case R.id.help_text_question_55_TV:
			showAnswer(answer55);
			break;
		default:
			break;
		}
	}
	
	//单选按钮组的切换监听
	class CheckChange implements RadioGroup.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Every case makes exactly one section VISIBLE and the other four GONE, keeping the
			// same one-section rule as initData.
			switch (checkedId) {
			case R.id.help_text_RB1:
				LL1.setVisibility(View.VISIBLE);
				LL2.setVisibility(View.GONE);
				LL3.setVisibility(View.GONE);
				LL4.setVisibility(View.GONE);
				LL5.setVisibility(View.GONE);
				break;
			case R.id.help_text_RB2:
				LL2.setVisibility(View.VISIBLE);
				LL1.setVisibility(View.GONE);
				LL3.setVisibility(View.GONE);
				LL4.setVisibility(View.GONE);
				LL5.setVisibility(View.GONE);
				break;
			case R.id.help_text_RB3:
				LL3.setVisibility(View.VISIBLE);
				LL2.setVisibility(View.GONE);
				LL1.setVisibility(View.GONE);
				LL4.setVisibility(View.GONE);
				LL5.setVisibility(View.GONE);
				break;
			case R.id.help_text_RB4:
				LL4.setVisibility(View.VISIBLE);
				LL2.setVisibility(View.GONE);
				LL3.setVisibility(View.GONE);
				LL1.setVisibility(View.GONE);
				LL5.setVisibility(View.GONE);
				break;
			case R.id.help_text_RB5:
				LL5.setVisibility(View.VISIBLE);
				LL2.setVisibility(View.GONE);
				LL3.setVisibility(View.GONE);
				LL4.setVisibility(View.GONE);
				LL1.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Toggles one answer and closes all the others, updating each arrow to match. For example,
	 * with answer12 (index 1) open, tapping question 31 shows index 8 with an up arrow and hides
	 * index 1 with a down arrow. Tapping question 31 again then hides index 8.
	 */
	private void showAnswer(TextView tv)
	{
		
		// Walks every index rather than stopping at the match, so every other answer is closed on
		// each call.
		for (int i = 0; i < tvList.size(); i++)
		{
			// Compares by reference, since each answer is one distinct view instance held in the
			// list.
			if(tv == tvList.get(i))
			{
				// The current visibility decides the toggle: an open answer closes with a down
				// arrow, and a closed one opens with an up arrow.
				if(tv.getVisibility()==View.VISIBLE)
				{
					tvList.get(i).setVisibility(View.GONE);
					IVList.get(i).setBackgroundResource(R.drawable.helptext_down_img);
				}
				else
				{
					tvList.get(i).setVisibility(View.VISIBLE);
					IVList.get(i).setBackgroundResource(R.drawable.helptext_up_img);
				}
			}
			else
			{
				// Every non-matching index is forced closed with a down arrow, whatever state it
				// had before.
				IVList.get(i).setBackgroundResource(R.drawable.helptext_down_img);
				tvList.get(i).setVisibility(View.GONE);
			}
		}
		
	}
}
