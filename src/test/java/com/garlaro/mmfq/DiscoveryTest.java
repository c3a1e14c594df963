package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlaro.AppTest;
import com.garlaro.Bean.Discovery;
import com.garlaro.Bean.PhotoUpImageBucket;
import com.garlaro.adapter.DiscoveryAdapter;
import com.garlaro.adapter.PicAdapter;
import com.garlaro.fragment.DiscoveryFragment;
import com.garlaro.widget.HackyViewPager;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.widget.XListView;

public class DiscoveryTest extends AppTest {

	@Test
	public void feedShowsPostsNewestFirstPagesAndRefreshes() throws Exception {
		String phone = loggedInUser();
		// 9 + 2 = 11 posts, one more than a first page of 10.
		for (int i = 0; i < 9; i++) {
			publish("旧帖" + i, "", 0);
		}
		publish("一张图", "学习", 1);
		publish("三张图", "美食,旅行", 3);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);// 手指操作的界面
		XListView list = openFeed();
		DiscoveryAdapter feed = feed(list);
		waitFor(() -> feed.getCount() == 10);
		// Newest first, so index 0 is the last post published.
		View three = feed.getView(0, null, list), one = feed.getView(1, null, list);
		assertEquals(phone + "|美食,旅行|三张图|刚刚", text(three, R.id.tv_name) + "|" + text(three, R.id.tv_tag) + "|"
				+ text(three, R.id.tv_content) + "|" + text(three, R.id.tv_time));
		// Several pictures fill the thumbnail row; a single one uses iv_one instead.
		assertEquals(3, ((LinearLayout) three.findViewById(R.id.ll_pictures)).getChildCount());
		assertEquals(View.GONE, three.findViewById(R.id.iv_one).getVisibility());
		assertEquals("一张图", text(one, R.id.tv_content));
		assertEquals(View.VISIBLE, one.findViewById(R.id.iv_one).getVisibility());
		assertEquals(View.GONE, one.findViewById(R.id.ll_pictures).getVisibility());
		// 帖子图片的适配器（不是发帖页的）按地址加载图片
		PicAdapter urls = new PicAdapter(list.getContext(), DiscoveryFragment.TAG);
		urls.setData(feed.getItem(1).getFindPic_url());
		ImageView pic = urls.getView(0, null, list).findViewById(R.id.iv_pic);
		Drawable placeholder = pic.getDrawable();
		waitFor(() -> pic.getDrawable() != placeholder);

		// 加载更多：第2页，不满10条时不再加载
		int second = call("query_find_record", "index", "2").getJSONArray("data").length();
		View more = list.findViewById(com.telsario.pzlibrary.R.id.xlistview_footer_content);
		more.performClick();
		waitFor(() -> feed.getCount() == 10 + second);
		// The footer stays available only if page 2 came back full.
		assertEquals(second < 10 ? View.GONE : View.VISIBLE, more.getVisibility());

		// 发帖后的刷新广播、下拉刷新：都重新加载第一页
		publish("新帖", "", 0);
		list.getContext().sendBroadcast(new Intent(DiscoveryFragment.REFRESH_DISCOVER));
		// A refresh shows the first page only, so the count is 10 again.
		waitFor(() -> feed.getCount() == 10 && "新帖".equals(feed.getItem(0).getContent()));
		publish("再一帖", "", 0);
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A 600-pixel drag from the top is enough to trigger the pull-down refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		waitFor(() -> "再一帖".equals(feed.getItem(0).getContent()));
	}

	@Test
	public void plusMenuOpensPostingScreensOnlyWhenLoggedIn() throws Exception {
		server();
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "login_token", "");
		XListView list = openFeed();
		View add = list.getRootView().findViewById(R.id.iv_add);
		// The first two picks are made logged out and must lead to login. From i == 2 a user is
		// logged in and the real screens open.
		int[] items = { R.id.tv_post, R.id.tv_mypic, R.id.tv_post, R.id.tv_mypic };
		Class<?>[] opens = { LoginActivity.class, LoginActivity.class, PostActivity.class, PostPhotoActivity.class };
		for (int i = 0; i < 4; i++) {
			if (i == 2) {
				loggedInUser();
			}
			add.performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			pop.getContentView().findViewById(items[i]).performClick();
			waitForStarted((Activity) list.getContext(), opens[i]);
			assertFalse(pop.isShowing());
		}
	}

	@Test
	public void myPhotosDeleteAsksThenRemovesFromListAndFeed() throws Exception {
		loggedInUser();
		publish("留下", "", 1);
		publish("删掉", "", 1);
		DiscoveryAdapter feed = feed(openFeed());
		waitFor(() -> feed.getCount() > 0 && "删掉".equals(feed.getItem(0).getContent()));
		PostPhotoActivity photos = Robolectric.buildActivity(PostPhotoActivity.class).setup().get();
		XListView list = photos.findViewById(R.id.listview);
		DiscoveryAdapter mine = feed(list);
		waitFor(() -> mine.getCount() == 2);
		// Cancel first keeps the post; OK then deletes it. Each press reopens the dialog.
		for (int id : new int[] { R.id.btCancel, R.id.btOK }) {
			mine.getView(0, null, list).findViewById(R.id.tv_delete).performClick();
			View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
			assertEquals("删除后无法恢复，确认要删除该照片？", text(dialog, R.id.tvHintMessage));
			dialog.findViewById(id).performClick();
		}
		waitForToast("删除成功！");
		assertEquals(1, mine.getCount());
		assertEquals("留下", mine.getItem(0).getContent());
		// Deleting also refreshes the feed on the home screen.
		waitFor(() -> "留下".equals(feed.getItem(0).getContent()));
	}

	@Test
	public void myPhotosLoadTheSamePageAgainAfterAFailedLoad() throws Exception {
		loggedInUser();
		for (int i = 0; i < 11; i++) {
			publish("帖" + i, "", 0);
		}
		PostPhotoActivity photos = Robolectric.buildActivity(PostPhotoActivity.class).setup().get();
		XListView list = photos.findViewById(R.id.listview);
		waitFor(() -> feed(list).getCount() == 10);
		View more = list.findViewById(com.telsario.pzlibrary.R.id.xlistview_footer_content);
		serverDown();
		more.performClick();
		// Wait until the failed load has ended, shown by the progress bar going away.
		waitFor(() -> list.findViewById(com.telsario.pzlibrary.R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
		server();
		more.performClick();
		// After the failure, the retry must fetch page 2 again. Its single post is the oldest, 帖0.
		waitFor(() -> feed(list).getCount() == 11 && "帖0".equals(feed(list).getItem(10).getContent()));
	}

	@Test
	public void tapOnSmallPictureOpensPreviewThatPagesAndCloses() throws Exception {
		loggedInUser();
		publish("预览", "", 3);
		XListView list = openFeed();
		DiscoveryAdapter feed = feed(list);
		waitFor(() -> feed.getCount() > 0 && "预览".equals(feed.getItem(0).getContent()));
		LinearLayout small = feed.getView(0, null, list).findViewById(R.id.ll_pictures);
		// Tapping the second thumbnail opens the preview at index 1.
		small.getChildAt(1).performClick();
		Intent open = waitForStarted((Activity) list.getContext(), LookIconActivity.class);
		assertEquals(feed.getItem(0).getFindPic_url(), open.getStringArrayListExtra("paths"));
		LookIconActivity look = Robolectric.buildActivity(LookIconActivity.class, open).setup().get();
		HackyViewPager pager = look.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		waitFor(() -> pager.getCurrentItem() == 2 && pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		assertTrue(look.isFinishing());
	}

	@Test
	@Config(shadows = AppTest.Geo.class)
	public void postingWithLabelsPicturesAndLocationShowsInFeed() throws Exception {
		loggedInUser();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DiscoveryAdapter feed = feed(openFeed());
		PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
		GridView tags = post.findViewById(R.id.tagGridView), diy = post.findViewById(R.id.diyGridView),
				pics = post.findViewById(R.id.picGridView);
		// The expected tag count comes from the server's label list.
		int labels = call("label_list", "appToken", token()).getJSONArray("data").length();
		waitFor(() -> tags.getAdapter().getCount() == labels);
		View send = post.findViewById(R.id.tvRight);
		send.performClick();
		assertEquals("内容不能为空！", toastText());
		((EditText) post.findViewById(R.id.edt_content)).setText("周末去爬山");
		send.performClick();
		assertEquals("请至少上传一张图片！", toastText());
		for (int i = 0; i < 4; i++) {
			// The fourth tap is rejected; at most 3 tags.
			tags.performItemClick(null, i, i);
		}
		assertEquals("最多选择3个标签！", toastText());

		diy.performItemClick(null, 0, 0);
		Intent toDiy = waitForStarted(post, DiyTagActivity.class);
		DiyTagActivity diyTag = Robolectric.buildActivity(DiyTagActivity.class, toDiy).setup().get();
		((EditText) diyTag.findViewById(R.id.edt_content)).setText("爬山");
		diyTag.findViewById(R.id.tvRight).performClick();
		shadowOf(post).receiveResult(toDiy, shadowOf(diyTag).getResultCode(), shadowOf(diyTag).getResultIntent());
		assertEquals(2, diy.getAdapter().getCount());

		// 设备相册：DCIM里4张，Pictures里1张
		String first = null;
		for (int i = 0; i < 5; i++) {
			String folder = i < 4 ? "DCIM" : "Pictures";
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".jpg");
			row.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
			// Rows from the same folder share a bucket id, which is how the albums screen groups
			// them.
			row.put(MediaStore.Images.Media.BUCKET_ID, folder.hashCode());
			Uri uri = post.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			// The provider chooses the file path, so the real JPEG is written wherever DATA
			// points.
			try (Cursor c = post.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				File f = new File(c.getString(0));
				first = first == null ? f.getPath() : first;
				f.getParentFile().mkdirs();
				ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
			}
		}
		pics.performItemClick(null, 0, 0);
		AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, waitForStarted(post, AlbumsActivity.class))
				.setup().get();
		GridView folders = albums.findViewById(R.id.album_gridv);
		waitFor(() -> folders.getAdapter().getCount() == 2);
		// Bucket order is not fixed, so find DCIM by name.
		int dcim = ((PhotoUpImageBucket) folders.getAdapter().getItem(0)).getBucketName().equals("DCIM") ? 0 : 1;
		folders.performItemClick(null, dcim, dcim);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, waitForStarted(albums, GalleryActivity.class))
				.setup().get();
		GridView grid = gallery.findViewById(R.id.gallery_gridv);
		for (int i = 0; i < 4; i++) {
			// The fourth check is refused with a dialog.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_check).performClick();
		}
		assertEquals("你最多只能选择3张照片", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvHintMessage));
		TextView done = gallery.findViewById(R.id.tvRight);
		assertEquals("完成(3/3)", done.getText().toString());
		done.performClick();
		done.performClick();// 再选一次，换掉上次选的
		// 3 photos plus the add cell.
		waitFor(() -> pics.getAdapter().getCount() == 4);
		View add = pics.getAdapter().getView(3, null, pics);// 最后一格写着“添加图片”，复用作照片格时不再写
		assertEquals(View.VISIBLE, add.findViewById(R.id.tv_add).getVisibility());
		assertEquals(View.GONE, pics.getAdapter().getView(0, add, pics).findViewById(R.id.tv_add).getVisibility());
		// 有一张读不出（解码为 null）存不下来：已存好的也不上传
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// One readable path and one that cannot be decoded. The readable photo is dropped too, so
		// nothing is left to send.
		post.sendBroadcast(new Intent(PostActivity.SHOW_PIC).putExtra("pics", new ArrayList<String>(List.of(first, "/nope.jpg"))));
		waitFor(() -> "选择照片格式错误！".equals(toastText()));
		send.performClick();
		assertEquals("请至少上传一张图片！", toastText());
		// 要上传的照片文件不见了：收起加载框并提示
		done.performClick();
		waitFor(() -> pics.getAdapter().getCount() == 4);
		// The first file kept for upload is removed just before sending.
		new File(Environment.getExternalStorageDirectory(), "postpic0.jpg").delete();
		send.performClick();
		assertEquals("图片读取失败，请重新选择！", toastText());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		done.performClick();
		waitFor(() -> pics.getAdapter().getCount() == 4);

		TextView where = post.findViewById(R.id.tv_location);
		post.findViewById(R.id.rl_location).performClick();
		// No last-known location yet, so the lookup fails.
		waitFor(() -> "获取位置失败，点击重新获取".equals(where.getText().toString()));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// A current timestamp keeps the fix from being treated as stale.
		fix.setTime(System.currentTimeMillis());
		shadowOf(post.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		post.findViewById(R.id.rl_location).performClick();
		waitFor(() -> Geo.ADDRESS.equals(where.getText().toString()));

		send.performClick();
		waitForToast("发表成功！");
		assertTrue(post.isFinishing());
		waitFor(() -> feed.getCount() > 0 && "周末去爬山".equals(feed.getItem(0).getContent()));
		Discovery mine = feed.getItem(0);
		// The first three server tags followed by the custom tag, joined with commas.
		assertEquals("美食,旅行,数码,爬山", mine.getLabel());
		assertEquals(3, mine.getFindPic_url().size());
		assertEquals(Geo.ADDRESS, mine.getLocation());
	}

	/** 打开首页的发现栏，返回帖子列表 */
	private static XListView openFeed() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_discovery).performClick();
		home.getFragmentManager().executePendingTransactions();
		return home.getFragmentManager().findFragmentByTag(DiscoveryFragment.TAG).getView().findViewById(R.id.listview);
	}

	private static DiscoveryAdapter feed(XListView list) {
		return (DiscoveryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 直接向后端发一条带 n 张图片的帖子（multipart，准备数据用） */
	private static void publish(String content, String label, int pics) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[] kv = { "appToken", token(), "content", content, "label", label };
		for (int i = 0; i < kv.length; i += 2) {
			out.write(("--B\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		for (int i = 0; i < pics; i++) {
			out.write(("--B\r\nContent-Disposition: form-data; name=\"findPics\"; filename=\"p.jpg\"\r\n\r\n").getBytes("UTF-8"));
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write("--B--\r\n".getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort()
				+ "/appinterface/publish_find_record").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
		c.getOutputStream().write(out.toByteArray());
		// Reading the response makes the request actually complete before the test continues.
		c.getInputStream().close();
	}
}
