/*
 * Robolectric tests that drive the hospital screens through the app's own UI against the
 * in-process PetServer backend, which is reset before each test. The location fix comes from the
 * pet.location.* system properties, which are cleared after each test. Most tests build on
 * hospitals(), which opens the list from home and waits for its first search, and on detail(),
 * which then opens the first row. Assertions read the backend's request log and tables directly,
 * and query() turns a logged request's query string into JSON. The claim-limit tests edit the
 * backend's own claim rows to place claims on another day.
 */
package com.privania.android.pet.activity.hosptal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.android.pet.AppCase;
import com.privania.android.pet.Harness;
import com.privania.android.pet.R;
import com.privania.android.pet.Utils.StorageUtils;
import com.privania.android.pet.activity.LoginSelectActivity;
import com.privania.android.pet.activity.me.MyCouponsActivity;
import com.privania.android.pet.domain.Coupon;
import com.privania.android.pet.domain.Hospital;
import com.privania.android.pet.pull.PullToRefreshListView;
import com.privania.android.pet.server.PetServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Hospitals found by the location, their details, services, coupons and evaluations. */
public class HospitalJobsTest extends AppCase {

	@Before
	public void setUp() {
		// Every test starts from empty tables; later lookups such as table("claims").get(0) rely
		// on this to find the test's own first claim.
		PetServer.reset();
	}

	@After
	public void tearDown() {
		// System properties are JVM-wide, so clearing them stops the Shenzhen fix leaking into
		// later tests. Without them the list uses a fix whose city is 广州市, as the search test
		// expects.
		for (String k : new String[] { "latitude", "longitude", "city" }) {
			System.clearProperty("pet.location." + k);
		}
	}

	@Test
	public void nearbyHospitalsFollowTheLocationAndTheFilters() throws Exception {
		// Set before hospitals() so that the location fix the list waits for reads these values.
		System.setProperty("pet.location.latitude", "22.5401");
		System.setProperty("pet.location.longitude", "113.9502");
		System.setProperty("pet.location.city", "深圳");
		Activity list = hospitals();
		// The property holds 深圳, but the request and the title carry 深圳市. The default order_type
		// is smart.
		JSONObject q = query(PetServer.lastRequest("/hospital/search"));
		assertEquals("深圳市 22.5401 113.9502 smart", q.optString("city") + " " + q.optString("latitude") + " " + q.optString("longitude") + " " + q.optString("order_type"));
		// The list also stores the fix in StorageUtils under "latitude".
		assertEquals("22.5401", StorageUtils.getString(list, "latitude"));
		assertEquals("深圳市", text(list, R.id.tv_city));
		assertEquals("[爱宠动物诊所]", names(list));
		// data() skips the pull-to-refresh header, so position 0 is the first hospital and not a
		// header row.
		View row = data(rows(list, R.id.lv_hospital)).getView(0, null, rows(list, R.id.lv_hospital));
		// The fix is placed at the hospital, so the distance shows the "<100m" bucket rather than
		// a number.
		assertEquals("<100m", text(row, R.id.tv_distance));
		assertEquals("50元代金券", text(row, R.id.tv_coupon_1));
		ImageView cover = (ImageView) row.findViewById(R.id.iv_hosptal);
		// The cover loads off the main thread; the wait ends once a decoded bitmap 64 pixels wide
		// is in the view.
		Harness.await(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 64);

		// pick() waits for the new search that the choice sends, so names() reads the list for
		// 广州市.
		pick(list, R.id.layout_city, "广州市");
		assertEquals("[安康宠物医院]", names(list));
		pick(list, R.id.layout_area, "越秀区");
		assertEquals("越秀区", query(PetServer.lastRequest("/hospital/search")).optString("district"));
		// The district filter leaves no hospital, and the list shows none rather than keeping the
		// old rows.
		assertEquals("[]", names(list));
		// The area goes back to 全部 first so that the nearest-first search runs with no district.
		pick(list, R.id.layout_area, "全部");
		pick(list, R.id.layout_sort, "离我最近");
		assertEquals("nearest", query(PetServer.lastRequest("/hospital/search")).optString("order_type"));
		assertEquals("[安康宠物医院]", names(list));

		// tap() adds the header count, so item 0 is 安康宠物医院, the only row left.
		tap(rows(list, R.id.lv_hospital), 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(HosptalDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets only the hospital's id, 1, and loads the rest itself.
		assertEquals(1, next.getIntExtra("hospital_id", 0));
	}

	@Test
	public void searchFindsHospitalsByNameAndAnEmptySearchCloses() throws Exception {
		Activity list = hospitals();
		list.findViewById(R.id.fl_title_right).performClick();
		// The search screen inherits the list's current city, 广州市.
		Activity search = Harness.next(list);
		assertEquals("广州市", search.getIntent().getStringExtra("city"));
		((TextView) search.findViewById(R.id.edit_search)).setText("爱宠");
		// Once text is entered, the cancel button is relabelled 搜索 and searches instead of
		// closing.
		assertEquals("搜索", text(search, R.id.tv_search_cancle));
		// Switching to 深圳市 makes the keyword 爱宠 match 爱宠动物诊所, the Shenzhen hospital from the first
		// test.
		pick(search, R.id.layout_city, "深圳市");
		search.findViewById(R.id.tv_search_cancle).performClick();
		// The wait is on the keyword in the last search request, not on a fixed delay.
		Harness.await(() -> "爱宠".equals(query(PetServer.lastRequest("/hospital/search")).optString("keyword")));
		Harness.settle();
		assertEquals("[爱宠动物诊所]", names(search));

		// Counts searches before a whitespace-only submit so that the test can prove no new search
		// is sent.
		int sent = searches();
		((TextView) search.findViewById(R.id.edit_search)).setText("  ");
		search.findViewById(R.id.tv_search_cancle).performClick();
		// Text that is blank after trimming makes the same button close the screen.
		assertTrue(search.isFinishing());
		assertEquals(sent, searches());
	}

	@Test
	public void detailShowsTheHospitalAndLeadsToCallRouteAndService() throws Exception {
		// Four users give hospital 1 four stars each, so the average is 4 and the detail shows
		// four comments.
		for (int i = 0; i < 4; i++) {
			// The phones run 13900000000 to 13900000003, one new user each, because a user may
			// evaluate a hospital only once.
			evaluate("1390000000" + i, 1, 4, "环境干净，医生耐心");
		}
		Activity detail = detail();
		// By the time the name is shown, the loading dialog has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("安康宠物医院 00:00-24:00 天河路1号", text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_time) + " " + text(detail, R.id.tv_location));
		// With a rating of 4, the fourth star is drawn from ic_hospital_stars_1 and the fifth from
		// ic_hospital_stars_2.
		assertEquals(R.mipmap.ic_hospital_stars_1, star(detail.findViewById(R.id.ratebar), R.id.iv_rate4));
		assertEquals(R.mipmap.ic_hospital_stars_2, star(detail.findViewById(R.id.ratebar), R.id.iv_rate5));
		// One child view per service of the hospital.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_services)).getChildCount());
		ListView coupons = (ListView) detail.findViewById(R.id.lv_discount);
		assertEquals("疫苗体验券", ((Coupon) coupons.getAdapter().getItem(0)).getName());
		// Both coupons of the hospital are listed, the vaccine trial coupon first.
		assertEquals(2, coupons.getAdapter().getCount());
		assertEquals("李明", text(((ViewGroup) detail.findViewById(R.id.ll_doctors)).getChildAt(0), R.id.textView));
		assertEquals("用户评论（4）", text(detail, R.id.tv_comment_count));
		ListView comments = (ListView) detail.findViewById(R.id.lv_user_comment);
		assertEquals(4, comments.getAdapter().getCount()); // 3 rows and the footer to the rest

		// Call: the numbers in a popup, a tap dials
		detail.findViewById(R.id.btn_call).performClick();
		// The call button opens a popup whose layout_phone holds a view for each number.
		View phone = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_phone);
		((ViewGroup) phone).getChildAt(0).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// Tapping a number uses ACTION_DIAL, which opens the dialler with the number rather than
		// placing the call.
		assertEquals(Intent.ACTION_DIAL + " tel:020-12345678", dial.getAction() + " " + dial.getData());

		// The route from the user's place to the hospital
		Harness.settle();
		// Tapping the address opens the route map from the user's fix to the hospital.
		detail.findViewById(R.id.tv_location).performClick();
		Activity route = Harness.next(detail);
		assertTrue(route instanceof RoutePlanMapActivity);
		// The start is the default fix in 广州 and the end is the hospital's coordinates.
		assertEquals("起点：23.1291, 113.2644\n终点：23.14, 113.33", text(route, R.id.tv_route));

		// A service's detail, under the hospital's header
		((ViewGroup) detail.findViewById(R.id.ll_services)).getChildAt(0).performClick();
		// The service screen receives the whole Hospital as a serializable extra; its header is
		// built from it, not reloaded.
		Activity serve = Harness.next(detail);
		assertEquals("http://images.example/sample-cover-1", ((Hospital) serve.getIntent().getSerializableExtra("hospital")).getCover());
		// The service text arrives from a separate request, so the test waits for it before
		// reading.
		Harness.await(() -> !text(serve, R.id.tv_detail).isEmpty());
		// trim() because the views may carry surrounding whitespace or line breaks.
		assertEquals("狂犬疫苗、犬四联 狂犬疫苗 60元", text(serve, R.id.tv_detail).trim() + " " + text(serve, R.id.tv_fee_standard).trim());
		assertEquals("安康宠物医院", text(serve, R.id.tv_name));
	}

	@Test
	public void aCouponIsClaimedOnceLoggedIn() throws Exception {
		Activity detail = detail();
		// Row 0 of the coupon list, which has no header rows.
		tap((ListView) detail.findViewById(R.id.lv_discount), 0);
		Activity coupon = Harness.next(detail);
		Harness.await(() -> !text(coupon, R.id.tv_coupon).isEmpty());
		assertEquals("疫苗体验券 一只·体验券", text(coupon, R.id.tv_coupon) + " " + text(coupon, R.id.tv_coupon_name));
		// The 领取 button shows while the user holds no claim of this coupon.
		assertEquals(View.VISIBLE, coupon.findViewById(R.id.tv_pick).getVisibility());
		coupon.findViewById(R.id.tv_pick).performClick();
		// When logged out, the pick goes to login selection and nothing is claimed.
		assertEquals(LoginSelectActivity.class.getName(), shadowOf(coupon).getNextStartedActivity().getComponent().getClassName());

		// Logs in without leaving the coupon screen; settle() lets pending work run before the
		// second tap.
		JSONObject user = Harness.loggedIn("13900000011");
		Harness.settle();
		coupon.findViewById(R.id.tv_pick).performClick();
		// A successful claim hides the pick button.
		Harness.await(() -> coupon.findViewById(R.id.tv_pick).getVisibility() == View.GONE);
		// The claims table was empty, so row 0 is this claim.
		JSONObject claim = PetServer.table("claims").get(0);
		assertEquals(user.optInt("id"), claim.optInt("user_id"));
		// The screen shows the claim's secret and 未使用 (not used).
		assertEquals(claim.optString("secret") + " 未使用", text(coupon, R.id.tv_password) + " " + text(coupon, R.id.tv_use_status));
	}

	@Test
	public void claimLimits() throws Exception {
		Harness.loggedIn("13900000021");
		// me is the logged-in user's session token; other is the token newUser() returns for a
		// second user.
		String me = StorageUtils.getString(Harness.app(), "session_token"), other = PetServer.newUser("13900000022", "123456");
		// claim() returns "" when no toast appears, which means success.
		assertEquals("", claim(1));
		assertEquals("优惠券已领取", claim(1)); // 441 one held, unused
		// other takes the last copy of coupon 2 through the API.
		claim(other, 2);
		assertEquals("优惠券已被抢光", claim(2)); // 440
		// Marking claims used lifts the one-unused-claim rule (441), so later refusals come from
		// the count limits.
		use();
		// A second claim of coupon 1, used next, so that the third attempt reaches coupon 1's
		// per-user limit.
		claim(me, 1);
		use();
		assertEquals("您领取次数已达上限", claim(1)); // 442 the coupon's limit a user
		// A claim of coupon 3 made and used today, which triggers the daily limit (443) on the
		// next attempt.
		claim(me, 3);
		use();
		assertEquals("您今天领取次数已达上限", claim(3)); // 443
		// the claims so far made on another day of this month (table() hands out the backend's own rows)
		Calendar c = Calendar.getInstance();
		// Day 1 of this month, or day 2 on the 1st, so claims move out of today but stay in this
		// month. On the 15th they move to the 1st; on the 1st they move to the 2nd.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		for (JSONObject x : PetServer.table("claims")) {
			// created_at is in seconds. Because table() returns the backend's own rows, these
			// edits change what the server counts.
			x.put("created_at", c.getTimeInMillis() / 1000);
		}
		assertEquals("您领取次数已达上限", claim(3)); // 445 the hospital's limit a user
		// other's claim of coupon 3 is made today, so it does not count for me.
		claim(other, 3);
		use();
		// two claims of coupon 3 this month, both the user's
		for (JSONObject x : PetServer.table("claims")) {
			if (x.optInt("coupon_id") == 3) {
				// Both coupon 3 claims become mine and are dated earlier this month. That gives
				// two monthly claims, mine, and none today.
				x.put("user_id", PetServer.user("13900000021").optInt("id")).put("created_at", c.getTimeInMillis() / 1000);
			}
		}
		// trim() because this toast's text may carry surrounding whitespace.
		assertEquals("您本月领取次数已达上限", claim(3).trim()); // 444
	}

	@Test
	public void myCouponsArePagedAndOpenWithTheirPassword() throws Exception {
		Harness.loggedIn("13900000031");
		String me = StorageUtils.getString(Harness.app(), "session_token");
		// Coupons are claimed through the API, so that the test covers only the list screen.
		claim(me, 1);
		claim(me, 3);
		// Row 1 is the coupon 3 claim; it is marked used so that the list shows one used coupon.
		String used = PetServer.table("claims").get(1).optString("secret");
		PetServer.useCoupon(used);
		Activity home = Harness.launch();
		// Switches to the Me tab; settle() lets the tab's views appear before the entry is tapped.
		home.findViewById(R.id.layout_me).performClick();
		Harness.settle();
		home.findViewById(R.id.layout_my_coupon).performClick();
		Activity mine = Harness.next(home);
		assertTrue(mine instanceof MyCouponsActivity);
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.lv_coupons);
		// Both claims fit on the first page.
		Harness.await(() -> data(list.getRefreshableView()).getCount() == 2);
		View row = data(list.getRefreshableView()).getView(0, null, list.getRefreshableView());
		// Row 0 combines the hospital name, the coupon tip, the type and the amount from the
		// claim's coupon.
		assertEquals("爱宠动物诊所 50元代金券 代金券 50", text(row, R.id.tv_hosptal) + " " + text(row, R.id.tv_coupon_tip) + " " + text(row, R.id.tv_coupon_name) + " " + text(row, R.id.tv_money));

		// end() triggers a next-page load, which finds nothing and shows the 没有更多数据 toast.
		end(list);
		Harness.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// The list is newest first, so the next-page cursor is the id of the oldest claim, the
		// table's row 0.
		assertEquals(PetServer.table("claims").get(0).optString("id"), query(PetServer.lastRequest("/user/coupon/list")).optString("cursor"));

		// Row 0 is the newer claim, the used one; the coupon screen shows its secret with 已使用.
		tap(list.getRefreshableView(), 0);
		Activity coupon = Harness.next(mine);
		assertEquals("密码 : " + used + " 已使用", text(coupon, R.id.tv_password) + " " + text(coupon, R.id.tv_use_status));
		// An already claimed coupon has no pick button.
		assertEquals(View.GONE, coupon.findViewById(R.id.tv_pick).getVisibility());
	}

	@Test
	public void evaluationsArePagedFromTheDetail() throws Exception {
		// Twelve evaluations from phones 13900000010 to 13900000021 give a first page of 10 and a
		// second page of 2.
		for (int i = 10; i < 22; i++) {
			evaluate("139000000" + i, 1, 3, "评价第" + i + "条");
		}
		Activity detail = detail();
		// Position 3 is the footer after the three preview rows; it opens the full list.
		tap((ListView) detail.findViewById(R.id.lv_user_comment), 3);
		Activity all = Harness.next(detail);
		assertTrue(all instanceof EvaluateHosptalListActivity);
		PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.lv_hospital_comment);
		Harness.await(() -> data(list.getRefreshableView()).getCount() == 10);
		View row = data(list.getRefreshableView()).getView(0, null, list.getRefreshableView());
		// Newest first: the last evaluation made, number 21, is on top.
		assertEquals("评价第21条", text(row, R.id.tv_content));
		end(list);
		// The second page adds the remaining 2 rows.
		Harness.await(() -> data(list.getRefreshableView()).getCount() == 12);
		end(list);
		// A third scroll finds nothing more and only shows the toast.
		Harness.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void evaluateWithStarsTextAndThreePhotos() throws Exception {
		JSONObject user = Harness.loggedIn("13900000041");
		Activity detail = detail();
		detail.findViewById(R.id.btn_comment).performClick();
		EvaluateHosptalActivity evaluate = (EvaluateHosptalActivity) Harness.next(detail);
		assertEquals("安康宠物医院", text(evaluate, R.id.tv_name));
		// Tapping the fourth star sets the rating to 4, which the server row later shows.
		evaluate.findViewById(R.id.rb_evaluate).findViewById(R.id.iv_rate4).performClick();
		((android.widget.GridView) evaluate.findViewById(R.id.gridview_photos)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_photo).performClick();
		Intent picker = shadowOf(evaluate).getNextStartedActivity();
		// The picker is limited to 3 photos.
		assertEquals(3, picker.getIntExtra("max_num", 0));
		String[] imgs = new String[3];
		for (int i = 0; i < 3; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			// Real JPEG files of widths 40, 41 and 42 pixels, so that each upload carries actual
			// image data.
			Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			imgs[i] = f.getPath();
		}
		// Hands back the three paths as if the picker had returned them.
		shadowOf(evaluate).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgs", imgs));
		((TextView) evaluate.findViewById(R.id.edit)).setText("医生很耐心，环境干净");
		// The title-bar right button submits; the screen finishes once the server accepts.
		evaluate.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> evaluate.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		JSONObject e = PetServer.table("evaluations").get(0);
		assertEquals(user.optInt("id") + " 4 医生很耐心，环境干净 3", e.optInt("user_id") + " " + e.optInt("evaluation") + " " + e.optString("user_comment") + " "
				+ e.optJSONArray("photos").length());
		// The third photo's id is the storage key, prefixed hospital-, under which the upload was
		// saved.
		String key = e.optJSONArray("photos").optJSONObject(2).optString("id");
		assertTrue(key.startsWith("hospital-"));
		assertNotNull(PetServer.file(key));
	}

	@Test
	public void evaluationChecksAndASecondEvaluation() throws Exception {
		Activity detail = detail();
		detail.findViewById(R.id.btn_comment).performClick();
		// When logged out, the comment button leads to login selection.
		assertEquals(LoginSelectActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Harness.loggedIn("13900000051");
		Harness.settle();
		detail.findViewById(R.id.btn_comment).performClick();
		Activity evaluate = Harness.next(detail);
		TextView edit = (TextView) evaluate.findViewById(R.id.edit);
		// Empty text is refused on the client with 请输入评价.
		assertEquals("请输入评价", submit(evaluate, ""));
		// Three characters are below the 5-character minimum.
		assertEquals("至少需要输入5个字", submit(evaluate, "还不错"));
		// 230 characters are cut to 200, with a toast, and the counter shows 200/200.
		edit.setText(new String(new char[230]).replace('\0', '好'));
		assertEquals(200, edit.getText().length());
		assertEquals("最多输入200个字", ShadowToast.getTextOfLatestToast());
		assertEquals("200/200", text(evaluate, R.id.tv_count));
		// None of the refused submits reached the server.
		assertTrue(PetServer.table("evaluations").isEmpty());
		assertEquals("评论成功", submit(evaluate, "第一次来，很满意"));
		// The server refuses a second evaluation of the same hospital by the same user.
		assertEquals("您已经评价过该医院了", submit(evaluate, "第二次来，也满意"));
		assertEquals(1, PetServer.table("evaluations").size());
	}

	// ---- helpers

	/** Home ▸ 找医院, once the location's fix has loaded the list. */
	private Activity hospitals() throws Exception {
		Activity home = Harness.launch();
		home.findViewById(R.id.rl_hosptal).performClick();
		Activity list = Harness.next(home);
		// Advances the main looper 200 ms so that delayed location callbacks run.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// Waits for at least one search and a non-empty list.
		Harness.await(() -> searches() > 0 && !names(list).equals("[]"));
		return list;
	}

	/** The first hospital's detail, opened from the list. */
	private Activity detail() throws Exception {
		Activity list = hospitals();
		tap(rows(list, R.id.lv_hospital), 0);
		Activity detail = Harness.next(list);
		// The detail loads asynchronously; the name appears once its data is bound.
		Harness.await(() -> !text(detail, R.id.tv_name).isEmpty());
		return detail;
	}

	private static ListView rows(Activity a, int id) {
		// PullToRefreshListView wraps a ListView, and rows live on that inner view.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter data(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwraps header and footer wrappers so that counts and items cover data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String names(Activity a) {
		ListAdapter d = data(rows(a, R.id.lv_hospital));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < d.getCount(); i++) {
			// Joins names as "[a, b]"; an empty list gives "[]".
			s.append(i == 0 ? "" : ", ").append(((Hospital) d.getItem(i)).getName());
		}
		return "[" + s + "]";
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int star(View bar, int id) {
		// Robolectric records the resource id a drawable was created from, so the test can tell
		// star images apart.
		return shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int searches() {
		// Counts every logged request to /hospital/search.
		return (int) PetServer.table("requests").stream().filter(r -> r.optString("path").equals("/hospital/search")).count();
	}

	private static JSONObject query(JSONObject request) throws Exception {
		JSONObject q = new JSONObject();
		// Splits on & and then on the first =; a pair with no value maps to "", and values are
		// URL-decoded as UTF-8.
		for (String kv : request.optString("query").split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], java.net.URLDecoder.decode(p.length > 1 ? p[1] : "", "UTF-8"));
		}
		return q;
	}

	/** Opens a filter tab and picks an entry of its drop-down list; waits for the search it sends. */
	private static void pick(Activity a, int tab, String entry) throws Exception {
		// The count is taken before the click, so the wait below ends only on a new search.
		int sent = searches();
		a.findViewById(tab).performClick();
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Clicks every entry equal to the text; the popup's items are compared as strings.
			if (entry.equals(l.getAdapter().getItem(i))) {
				l.performItemClick(null, i, i);
			}
		}
		Harness.await(() -> searches() > sent);
		Harness.settle();
	}

	/** Taps the list's row of the given item (after the list's header rows). */
	private static void tap(ListView list, int item) {
		// performItemClick positions include header rows, so the header count is added; the id
		// argument is 0.
		list.performItemClick(null, list.getHeaderViewsCount() + item, 0);
	}

	/** Scrolls a list to its end. */
	private static void end(PullToRefreshListView list) {
		// First visible 0 with n visible out of n total makes the last row count as visible.
		int n = list.getRefreshableView().getAdapter().getCount();
		list.onScroll(list.getRefreshableView(), 0, n, n);
		// The idle scroll state that follows is what starts the load of the next page.
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Claims a coupon on its screen, as the logged-in user; returns the toast ("" on success). */
	private static String claim(int couponId) throws Exception {
		// Clears earlier toasts so that a success, which shows none, returns "".
		ShadowToast.reset();
		// The coupon screen is started directly, as it is from a hospital coupon row.
		Intent intent = new Intent().putExtra("coupon_id", couponId).putExtra("tag", "hospital_coupon");
		Activity coupon = Harness.start(CouponDetailsActivity.class, intent);
		Harness.await(() -> !text(coupon, R.id.tv_coupon).isEmpty());
		// Counts requests before the tap so that the wait ends on the pick's request.
		int before = PetServer.table("requests").size();
		coupon.findViewById(R.id.tv_pick).performClick();
		Harness.await(() -> PetServer.table("requests").size() > before);
		Harness.settle();
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
	}

	private static void claim(String token, int couponId) {
		// Claims through the API with the given token and requires status 200.
		assertEquals(200, PetServer.call(token, "POST", "/hospital/coupon/" + couponId + "/acquire", "{\"coupon_id\":" + couponId + "}").optInt("status"));
	}

	/** The hospital marks every claimed coupon used. */
	private static void use() {
		// Collects every claim's secret into a list first, then passes each to useCoupon.
		for (String secret : PetServer.table("claims").stream().map(x -> x.optString("secret")).collect(Collectors.toList())) {
			PetServer.useCoupon(secret);
		}
	}

	private static void evaluate(String phone, int hospital, int stars, String text) {
		// Each call makes a new user with the phone and evaluates as that user.
		JSONObject r = PetServer.call(PetServer.newUser(phone, "123456"), "POST", "/hospital/" + hospital + "/evaluate",
				"{\"evaluation\":" + stars + ",\"user_comment\":\"" + text + "\"}");
		assertEquals(200, r.optInt("status"));
	}

	/** Types text and taps 提交; returns the toast. */
	private static String submit(Activity evaluate, String text) throws Exception {
		// Clears earlier toasts so that the wait below ends only on this submit's toast.
		ShadowToast.reset();
		((TextView) evaluate.findViewById(R.id.edit)).setText(text);
		evaluate.findViewById(R.id.fl_title_right).performClick();
		Harness.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
