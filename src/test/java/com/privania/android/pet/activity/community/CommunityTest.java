package com.privania.android.pet.activity.community;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.db.DBHelper;
import com.privania.android.pet.fragment.community.CommunityFragment;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.domain.Topic;
import com.privania.android.pet.server.PetServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J64–J69: the community tab, publishing a topic, its details, praise and comments. */
public class CommunityTest extends AppCase {

	private Activity home;

	/** The app started, on its community tab; returns the topic list. */
	private ListView community() throws Exception {
		home = Harness.launch();
		home.findViewById(R.id.layout_community).performClick();
		Harness.settle();
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f instanceof CommunityFragment) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
			}
		}
		throw new AssertionError("no community tab");
	}

	static JSONObject topic(String token, String subject, String message) throws Exception {
		return PetServer.call(token, "POST", "/2.0.0/forum/topic", new JSONObject().put("subject", subject).put("message", message).toString())
				.getJSONObject("body");
	}

	static String image(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	@Test
	public void publishATopicWithTextAndAnImage() throws Exception {
		Harness.loggedIn("13800000001");
		ListView list = community();
		home.findViewById(R.id.iv_add_topic).performClick();
		Activity publish = Harness.next(home);
		assertTrue(publish instanceof PublishTopicActivity);
		((EditText) publish.findViewById(R.id.edit_title)).setText("我家的猫咪");
		((EditText) publish.findViewById(R.id.edit_content)).setText("今天很乖");
		publish.findViewById(R.id.layout_take_photo).performClick();
		String path = image(300, 200);
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(path))));
		publish.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> "发布话题成功".equals(ShadowToast.getTextOfLatestToast()));
		String md5 = com.privania.android.pet.Utils.Utils.getFileMD5(new File(path));
		assertNotNull(PetServer.file("topic-" + md5));
		JSONObject body = new JSONObject(PetServer.lastRequest("/forum/topic").optString("body"));
		assertEquals("<p>今天很乖</p><p><img src=\"http://cdn.sample.example/topic-" + md5 + "\" width=\"300\" height=\"200\"/></p><p></p>",
				body.getString("message"));
		assertTrue(publish.isFinishing());
		Harness.settle();
		assertEquals("我家的猫咪", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_title)).getText());
		Harness.await(() -> DBHelper.getHelper(home).getDao(Topic.class).queryForAll().size() == 1);
	}
}
