/*
 * Launches the developer screens and the fixed-data list screens directly and checks their layouts
 * and button actions. It then builds MessageHistory objects from small JSON arrays and checks
 * which records are grouped and which group status follows from their state fields.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dramenia.history.GroupStatus;
import com.dramenia.history.MessageHistory;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.ui.act.cmarket.MarketIndexAty;
import cn.com.obdarix.meos.ui.act.study.ResourcesListAty;
import cn.com.obdarix.meos.ui.test.TestLoadingProgressAnimationAty;
import cn.com.obdarix.meos.ui.test.TestLoginAty;
import cn.com.obdarix.meos.ui.test.TestMainNavigationAty;
import cn.com.obdarix.meos.ui.test.TestMarketNavigationAty;

/** The developer screens, and the message history grouping kept in the tree. */
public class DevScreensTest extends DesktopTestBase {

	@Test
	public void developerScreensShowTheirLayouts() {
		TestLoadingProgressAnimationAty loading = launch(TestLoadingProgressAnimationAty.class, null);
		tap(loading, loading.findViewById(R.id.buttonLoadingProcess));
		// The loading demo button starts no other activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(launch(TestLoginAty.class, null).findViewById(android.R.id.content).isShown());
		assertNotNull(launch(TestMarketNavigationAty.class, null).findViewById(R.id.button_01));

		TestMainNavigationAty main = launch(TestMainNavigationAty.class, null);
		tapDown(main, main.findViewById(R.id.button_02));
		nextStarted(MarketIndexAty.class);
		// All four bottom bar ids must resolve to Button views.
		assertEquals(4, Arrays.asList(R.id.button_01, R.id.button_02, R.id.button_03, R.id.button_04).stream()
				.filter(id -> main.findViewById(id) instanceof Button).count());
	}

	@Test
	public void fixedDataListsShowTheirEntriesAndTheFinishedMark() throws Exception {
		final ResourcesListAty resources = launch(ResourcesListAty.class, null);
		assertTrue(waitFor(() -> ((ListView) resources.findViewById(R.id.listResource)).getCount() == 4));
		ListView units = (ListView) launch(CourseDirectoryListAty.class, null).findViewById(R.id.listViewDirectory);
		// The list is measured and laid out by hand at 480 by 800 so that its rows exist as
		// children.
		units.measure(0, 0);
		units.layout(0, 0, 480, 800);
		// Unit 0 has no finished mark, and unit 1 has one.
		assertNull(((ImageView) units.getChildAt(0).findViewById(R.id.imgDirectoryFinish)).getDrawable());
		assertNotNull(((ImageView) units.getChildAt(1).findViewById(R.id.imgDirectoryFinish)).getDrawable());
	}

	@Test
	public void messageHistoryGroupsRecordsByTheirSendState() throws Exception {
		MessageHistory one = new MessageHistory(new JSONArray("[{groupId:'g1', state:'Fail', date:1000}]"));
		assertEquals(GroupStatus.PureFail, one.status);
		MessageHistory mixed = new MessageHistory(new JSONArray(
				"[{groupId:'g2', state:'Success', date:1000}, {state:'Fail'}, {groupId:'g2', state:'Fail', date:5000}]"));
		assertEquals(2, mixed.items.size());
		assertEquals(GroupStatus.HasFail, mixed.status);
		assertEquals("g2", mixed.groupId);
		assertEquals(GroupStatus.PureSending,
				new MessageHistory(new JSONArray("[{groupId:'g3', state:'Sending'}]")).status);
		// Records with no state at all give Normal.
		assertEquals(GroupStatus.Normal, new MessageHistory(new JSONArray("[{groupId:'g4'}, {groupId:'g4'}]")).status);
		// The mixed group orders before the single failed one.
		assertEquals(-1, mixed.compareTo(one));
	}
}
