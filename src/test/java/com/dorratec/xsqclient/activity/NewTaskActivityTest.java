/*
 * Walks the new-user task screen end to end against the test server. read starts the reading task,
 * builds the XSQDetailActivity it asked for, and lets wall time pass while draining the main
 * looper. It then presses back and passes the page's result to NewTaskActivity. The test first
 * reads too briefly and is refused, then reads past the limit and completes the QZone share,
 * expecting 10 points. A replayed result must add nothing, and the withdrawal then opens with type
 * 3.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.widget.TextView;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.ServerTestCase;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.service.NewTaskSharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import phoneapi.Store;

/** New-user tasks: reading for 30 s and the QZone share each give points once; then the withdrawal of 10. */
public class NewTaskActivityTest extends ServerTestCase {

	/** Opens the page from the task, stays waitMs, goes back and hands the result to the task screen. */
	private static void read(NewTaskActivity task, long waitMs) throws InterruptedException {
		task.findViewById(R.id.task_ljxsq_RL).performClick();
		ShadowActivity.IntentForResult started = shadowOf(task).getNextStartedActivityForResult();
		XSQDetailActivity page = Robolectric.buildActivity(XSQDetailActivity.class, started.intent).setup().get();
		// the page's own thread sleeps 30 s in real time
		for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end; Thread.sleep(100)) {
			ShadowLooper.idleMainLooper();
		}
		// One more drain after the loop picks up work posted during its last step.
		ShadowLooper.idleMainLooper();
		page.findViewById(R.id.xsqdetail_top_goback_IV).performClick();
		// The two activities were built separately, so the page's result code and intent are
		// delivered to the task screen by hand.
		shadowOf(task).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	@Test
	public void tasksGivePointsOnceThenOpenTheWithdrawal() throws Exception {
		Store.User u = server.store().addUser("task", "123456", "task@example.com");
		AppContext.mainApp.login("task", "123456", API.LOGIN_HTTP);
		NewTaskActivity a = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
		TextView task1 = a.findViewById(R.id.task_ljxsq_TV);
		// The reading task shows its reward until it is completed.
		assertEquals("+4集分宝", task1.getText().toString());

		// waitMs 0 leaves the page at once, which must earn the too-short toast.
		read(a, 0);
		assertEquals("请阅读超过30S", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.task_tixianJFB_RL).performClick();
		assertEquals("请先完成上述任务！", ShadowToast.getTextOfLatestToast());

		read(a, 30500);
		waitFor(() -> task1.getText().toString().equals("已完成"));
		a.findViewById(R.id.task_fxqqZone_RL).performClick();
		waitFor(() -> ((TextView) a.findViewById(R.id.task_fxqzone_TV)).getText().toString().equals("已完成"));
		// jifenbao is kept as a string in the store, so the total is compared as text.
		assertEquals("10", u.jifenbao);

		// the server gives each task's points once
		new NewTaskSharePreference(a).updateTask(1, false);
		// Replays a finished-reading result directly, without opening the page; the server's
		// refusal toast must follow and the points stay at 10.
		shadowOf(a).receiveResult(new Intent(a, XSQDetailActivity.class), 100, new Intent().putExtra("isFinish", 1));
		waitFor(() -> "此任务已完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", u.jifenbao);

		a.findViewById(R.id.task_tixianJFB_RL).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TiXianActivity.class.getName(), next.getComponent().getClassName());
		// Type 3 here, where the points and balance screens use 1 and 2.
		assertEquals(3, next.getIntExtra("type", 0));
		assertEquals("10", next.getStringExtra("money"));
	}
}
