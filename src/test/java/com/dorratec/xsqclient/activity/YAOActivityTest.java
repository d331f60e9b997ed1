/*
 * Tests YAOActivity's shake draw with a shadow accelerometer. The sensor is added before the
 * activity is built, so it exists when the activity starts. shake advances the main looper, then
 * sends one reading to the registered listeners. The first test uses up two chances, checks the
 * prize, no-prize and no-chance screens, then shares through the QQ button to gain one more. The
 * second test checks that only a share that was sent adds a chance. The sensors and accelerometer
 * fields are set only in the first test, before any shake.
 */
package com.dorratec.xsqclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

/** Shake for a prize: each shake draws one of the user's chances; a completed share grants one more. */
public class YAOActivityTest extends ServerTestCase {

	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	/** A shake as the accelerometer reports it, after AllowShake's pause. */
	private void shake() {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Sends one event with fixed values and the current nanoTime as its timestamp, so each
		// shake is later than the one before.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 3f, 18f, 9f }).setTimestamp(System.nanoTime()).build());
	}

	@Test
	public void shakesDrawChancesAndAShareGivesOneMore() {
		Store.User u = server.store().addUser("yao", "123456", "yao@example.com");
		// With two chances, the first counted shake wins 5 points and the next draws nothing,
		// leaving 0; a shake after that finds none.
		u.chances = 2;
		AppContext.mainApp.login("yao", "123456", API.LOGIN_HTTP);
		SensorManager manager = (SensorManager) AppContext.mainApp.getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		YAOActivity a = Robolectric.buildActivity(YAOActivity.class).setup().get();

		shake();
		waitFor(() -> a.findViewById(R.id.yao_yes_result_LL).getVisibility() == View.VISIBLE);
		assertEquals("恭喜您获得5个集分宝", ((TextView) a.findViewById(R.id.yao_yes_result_show_TV)).getText());
		// The 5-point prize was written to the user's balance in the server's store.
		assertEquals("5", u.jifenbao);
		// no second draw while the result is shown
		shake();
		// Closing the result screen lets the next shake draw again.
		a.findViewById(R.id.yao_yes_result_yes_Btn_IV).performClick();
		shake();
		waitFor(() -> a.findViewById(R.id.yao_no_result_LL).getVisibility() == View.VISIBLE);
		// Both chances are spent; the shake made while the result was showing took none.
		assertEquals(0, u.chances);
		a.findViewById(R.id.yao_no_result_yes_Btn_IV).performClick();
		shake();
		waitFor(() -> a.findViewById(R.id.yao_no_chance_IV).getVisibility() == View.VISIBLE);
		assertEquals("您今天机会已经用完了哦", ((TextView) a.findViewById(R.id.yao_nochoice_TV)).getText());

		// Goes from the no-chance screen to sharing through QQ, after which the server grants one
		// chance.
		a.findViewById(R.id.yao_no_chance_IV).performClick();
		a.findViewById(R.id.yao_jhjy_IV).performClick();
		a.findViewById(R.id.yao_tell_qq_IV).performClick();
		waitFor(() -> u.chances == 1);
	}

	@Test
	public void onlyASentShareGivesAChance() throws Exception {
		Store.User u = server.store().addUser("yao_share", "123456", "yao_share@example.com");
		u.chances = 0;
		AppContext.mainApp.login("yao_share", "123456", API.LOGIN_HTTP);
		ActivityController<YAOActivity> c = Robolectric.buildActivity(YAOActivity.class).setup();
		YAOActivity a = c.get();
		// back from another screen: no WeChat share yet, no share made
		c.newIntent(new Intent(a, YAOActivity.class));
		// A cancelled result coming back from another screen must not count as a share.
		a.onActivityResult(1, Activity.RESULT_CANCELED, null);
		// WeChat answers that the user cancelled, then that a share was sent
		WXAPIFactory.nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		a.findViewById(R.id.yao_tell_weixin_IV).performClick();
		// The share click starts an activity; passing its intent back through newIntent delivers
		// the answer to the activity.
		c.newIntent(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.yao_tell_weixin_IV).performClick();
		c.newIntent(shadowOf(a).getNextStartedActivity());
		waitFor(() -> u.chances > 0);
		// Waits a little longer, so a second grant, if one came, would show in the count.
		Thread.sleep(300);
		// Two answers were given, but only the sent share added a chance.
		assertEquals(1, u.chances);
	}
}
