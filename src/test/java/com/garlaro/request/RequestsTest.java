package com.garlaro.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.garlaro.AppTest;
import com.garlaro.Bean.Discovery;
import com.garlaro.Bean.UserInfo;
import com.garlaro.server.MmfqServer;
import com.loopj.android.http.RequestParams;

/**
 * 请求类对后台替身：成功时解析出的字段，失败时带回的原因
 */
public class RequestsTest extends AppTest {
	/**
	 * The double slash after the host is part of every URL built here.
	 */
	private static final String API = "http://m.lender.example//appinterface/";

	@Before
	public void setUp() throws Exception {
		server();
	}

	@Test
	public void registerLoginAndUserDetail() throws Exception {
		String phone = newPhone();
		// The code must be requested first; lastCode reads the one the server issued.
		await(upLoad("user_getcode", params("smsFmtId", "register", "telephone", phone)));
		Answer reg = new Answer();
		new UserRegisterRequest().register(API + "user_register",
				params("userName", phone, "password", md5("123456"), "verifyCode", server.lastCode(phone)), reg);
		// On success, registration hands back the path to continue to.
		assertEquals("/appinterface/user_login", await(reg).value);
		String token = (String) await(login(phone, md5("123456"))).value;
		Answer detail = new Answer();
		new GetUserDetailRequest().getUserDetail(params("appToken", token), detail);
		UserInfo info = (UserInfo) await(detail).value;
		assertEquals(phone, info.getTelphone());
		assertEquals("0", info.getIsIdentityAuth());
		assertEquals("2", info.getCoupon_numbner());
	}

	@Test
	public void wrongPasswordCodeOrTokenFailWithServerReason() throws Exception {
		String phone = loggedInUser();
		assertFail(login(phone, md5("654321")), MmfqServer.FAIL, "密码错误");
		await(upLoad("user_getcode", params("smsFmtId", "login", "telephone", phone)));
		// Picks a code that is certain to differ from the issued one.
		String wrong = server.lastCode(phone).equals("000000") ? "111111" : "000000";
		Answer sms = new Answer();
		new UserLoginRequest().login(API + "user_verify_code_login", params("userName", phone, "verifyCode", wrong), sms);
		assertFail(sms, MmfqServer.FAIL, "验证码错误");
		Answer detail = new Answer();
		new GetUserDetailRequest().getUserDetail(params("appToken", "nobody"), detail);
		assertFail(detail, MmfqServer.NO_LOGIN, "登录已失效，请重新登录");
	}

	@Test
	public void stoppedServerFails() throws Exception {
		serverDown();
		try {
			// A network failure comes back with code 0.
			assertFail(login(newPhone(), md5("123456")), 0, "网络请求失败");
		} finally {
			server();
		}
	}

	@Test
	public void postsComePagedByTenNewestFirstWithPictures() throws Exception {
		loggedInUser();
		// Ten plain posts plus one with pictures make 11. At ten per page, newest first, page 1 is
		// 带图 then 帖子10 down to 帖子2, and page 2 holds only 帖子1.
		for (int i = 1; i <= 10; i++) {
			call("publish_find_record", "appToken", token(), "content", "帖子" + i, "location", "杭州", "label", "数码");
		}
		File dir = Files.createTempDirectory("pics").toFile();
		File[] pics = { new File(dir, "a.jpg"), new File(dir, "b.jpg") };
		Files.write(pics[0].toPath(), new byte[] { 1, 2, 3 });
		Files.write(pics[1].toPath(), new byte[] { 4, 5, 6, 7 });
		RequestParams post = params("appToken", token(), "content", "带图", "location", "杭州", "label", "数码,美食");
		// Both files go under findPics in order, so picture URL 1 serves b.jpg's bytes.
		post.put("findPics", pics, "multipart/form-data", "postpic0.jpg");
		await(upLoad("publish_find_record", post));

		List<Discovery> page1 = discovery("query_my_find_record", 1);
		assertEquals(10, page1.size());
		assertEquals("带图", page1.get(0).getContent());
		assertEquals("帖子2", page1.get(9).getContent());
		assertEquals("数码,美食", page1.get(0).getLabel());
		assertEquals("带图", discovery("query_find_record", 1).get(0).getContent());
		List<Discovery> page2 = discovery("query_my_find_record", 2);
		assertEquals(1, page2.size());
		assertEquals("帖子1", page2.get(0).getContent());
		assertEquals(2, page1.get(0).getFindPic_url().size());
		try (InputStream in = new URL(page1.get(0).getFindPic_url().get(1)).openStream()) {
			assertArrayEquals(new byte[] { 4, 5, 6, 7 }, in.readAllBytes());
		}
	}

	@Test
	public void approvalStepsMoveCreditStatus() throws Exception {
		loggedInUser();
		File file = File.createTempFile("proof", ".jpg");
		Files.write(file.toPath(), new byte[] { 9, 9 });
		JSONObject fast = fastCredit();
		assertEquals("0", fast.getString("creditStatus"));
		RequestParams school = params("appToken", token(), "schoolid", "1", "rxYear", "2020", "education", "本科", "dormitory", "3-201");
		school.put("studentFile", file);
		// Without studentRegisterFile the submission fails. Both statuses then read 2 and a remark
		// is given.
		assertFail(upLoad("school_credit", school), MmfqServer.FAIL, "资料不完整，请补充后重新提交");
		fast = fastCredit();
		assertEquals("2", fast.getString("schoolCreditStatus"));
		assertEquals("2", fast.getString("creditStatus"));
		assertFalse(fast.getString("remark").isEmpty());

		school.put("studentRegisterFile", file);
		await(upLoad("school_credit", school));
		await(upLoad("relation_credit", params("appToken", token(), "contactName1", "张三", "contactPhone1", newPhone(),
				"contactName2", "李四", "contactPhone2", newPhone(), "province", "1", "city", "1", "address", "文一路1号")));
		// After school and contact steps the overall status is still 0.
		assertEquals("0", fastCredit().getString("creditStatus"));
		RequestParams video = params("appToken", token());
		video.put("videoFile", file);
		await(upLoad("identification_credit", video));
		await(upLoad("business_credit", params("appToken", token(), "account", "buyer", "password", "pw")));

		JSONObject credit = creditStatus();
		fast = credit.getJSONObject("creditStatus").getJSONObject("fastCredit");
		assertEquals("1", fast.getString("creditStatus"));
		assertEquals("8000", fast.getString("creditRealloanmoney"));
		assertEquals("3000", credit.getJSONObject("creditStatus").getJSONObject("onlineRetailersCredit").getString("creditRealloanmoney"));
		assertEquals("0", credit.getJSONObject("creditStatus").getJSONObject("bankStatementCredit").getString("creditStatus"));
		// 11000 = 8000 fast credit + 3000 online retailer credit.
		assertEquals("11000", credit.getString("availableMoney"));
	}

	private static RequestParams params(String... kv) {
		RequestParams p = new RequestParams();
		// Arguments are key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	private static Answer upLoad(String name, RequestParams params) {
		Answer a = new Answer();
		new NormalUpLoadRequest().upLoad(API + name, params, a);
		return a;
	}

	private static Answer login(String phone, String pwd) {
		Answer a = new Answer();
		new UserLoginRequest().login(API + "user_login", params("userName", phone, "password", pwd), a);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static List<Discovery> discovery(String name, int index) throws Exception {
		Answer a = new Answer();
		new GetDiscoveryDataRequest().getDiscoveryData("http://m.shop.example/appinterface/" + name,
				params("index", String.valueOf(index), "appToken", token()), a);
		return (List<Discovery>) await(a).value;
	}

	private static JSONObject creditStatus() throws Exception {
		Answer a = new Answer();
		new UpLoadPicRequest().upLoadPic("http://m.shop.example/appinterface/credit_status", params("appToken", token()), a);
		return (JSONObject) await(a).value;
	}

	private static JSONObject fastCredit() throws Exception {
		return creditStatus().getJSONObject("creditStatus").getJSONObject("fastCredit");
	}

	/** 等应答到达，须为成功 */
	private static Answer await(Answer a) throws Exception {
		waitFor(() -> a.done);
		// The failure reason is the assertion message, so an unexpected failure shows why.
		assertNull(a.failMsg, a.failMsg);
		return a;
	}

	private static void assertFail(Answer a, int code, String msg) throws Exception {
		waitFor(() -> a.done);
		assertEquals(msg, a.failMsg);
		assertEquals(code, a.failCode);
	}

	/** 各请求类的监听：记下成功的值或失败的代码和原因 */
	private static class Answer implements UserRegisterRequest.UserRegisterListener, UserLoginRequest.UserLoginListener,
			NormalUpLoadRequest.NormalUpLoadListener, GetUserDetailRequest.GetUserDetailListener,
			GetDiscoveryDataRequest.GetDiscoveryDataListener, UpLoadPicRequest.UpLoadPicListener {
		Object value;
		int failCode;
		String failMsg;
		boolean done;

		private void set(Object v) {
			value = v;
			done = true;
		}

		public void success(int code, String msg) {
			set(msg);
		}

		public void success(int code, String msg, String sendURLPath) {
			set(sendURLPath);
		}

		public void success(int code, String msg, String appToken, String refer) {
			set(appToken);
		}

		public void success(int code, UserInfo info) {
			set(info);
		}

		public void success(List<Discovery> list) {
			set(list);
		}

		public void success(JSONObject json) {
			set(json);
		}

		public void fail(int code, String msg) {
			failCode = code;
			failMsg = msg;
			done = true;
		}
	}
}
