/*
 * Follows the start screens in Robolectric without any server. StartPageActivity chooses between
 * the guide and the splash from first_time in SPOrderUtils, the guide's last page leads to the
 * splash, and MainActivity shows four tabs bound to a pager. Each test builds the activity it
 * checks directly and reads which activity it asked to start.
 */
package com.lorrirex.carit.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.SPOrderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher picks the guide on the first run of a versionCode and the splash after
 * it; both lead to the four tabs of MainActivity (the splash's own wait is driven in the second).
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * Pops the next activity start recorded for this activity and returns its class name, or null
	 * when it started none.
	 */
	private static String started(android.app.Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstStartGoesThroughGuideAndSplashToTheTabs() throws Exception {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), started(start));
		// The launcher finishes itself after handing over.
		assertTrue(start.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_splash);
		assertEquals(4, pages.getAdapter().getCount());
		// Jumps without animation to the last of the four pages, index 3, where bt_start is
		// clicked.
		pages.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.bt_start).performClick();
		assertEquals(SpalshActivity.class.getName(), started(guide));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.indicator);
		assertEquals(4, tabs.getChildCount());
		assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("我的", ((TextView) tabs.getChildAt(3)).getText().toString());
		// Clicking the fourth tab must move the pager to page 3 and mark that tab selected.
		tabs.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(tabs.getChildAt(3).isSelected());
	}

	@Test
	public void laterStartOfTheSameVersionGoesThroughTheSplashToMain() throws Exception {
		// A stored first_time of 1 marks the guide as already seen.
		SPOrderUtils.getInstance(RuntimeEnvironment.getApplication()).putInt("first_time", 1);
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertEquals(SpalshActivity.class.getName(), started(start));

		SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
		String next = null;
		// Polls at most 200 times 50 ms, 10 s, sleeping for the splash's real-time wait and
		// running the looper for what it posts.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = started(splash);
		}
		assertEquals(MainActivity.class.getName(), next);
	}

	@Test
	public void leavingTheSplashBeforeItsWaitEndsOpensNoMain() throws Exception {
		// Paused and stopped right after setup, before the wait ends.
		SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().pause().stop().get();
		// the splash's wait is about 2.4 s; run the main looper well past it
		for (int i = 0; i < 80; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After 80 rounds of 50 ms, 4 s, no start of MainActivity may be recorded.
		assertNull(started(splash));
	}
}
