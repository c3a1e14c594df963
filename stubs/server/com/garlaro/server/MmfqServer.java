/*
 * 后台替身：应用的后台（m.shop.example、m.lender.example 等主机上的 appinterface 接口）在这里拿不到，
 * 由本类代替。它跑在JDK的 com.sun.net.httpserver 上，状态只在内存里，省份、城市、学校和发帖标签
 * 来自同目录的 data.json。
 * 运行：MmfqServer server = new MmfqServer(0); server.start();
 * 再设 System.setProperty("mmfq.server", "http://127.0.0.1:" + server.getPort())，用完 server.stop()。
 * 短信验证码打印为 "SMS <手机号>: <验证码>"，测试用 lastCode(phone) 读取。
 */
package com.garlaro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MmfqServer {
	/** 一般错误、未登录 */
	public static final int FAIL = 1, NO_LOGIN = 2;
	/** 各项认证通过后的额度：极速、电商、银行流水 */
	static final int FAST_MONEY = 8000, BUSINESS_MONEY = 3000, BANK_MONEY = 30000;
	/** 邀请一位好友奖励的优贝 */
	static final int INVITE_YB = 10;
	private static final int PAGE = 10;

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, User> users = new LinkedHashMap<>();// 手机号 -> 用户
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<Post> posts = new ArrayList<>();// 新的在前
	private final Random random = new Random();
	private int nextId = 1;

	public MmfqServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		data = JsonParser.parseReader(new InputStreamReader(MmfqServer.class.getResourceAsStream("data.json"), UTF_8)).getAsJsonObject();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 最近一次发给该手机号的验证码 */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** 该手机号用户提交过的意见反馈 */
	public synchronized List<String> feedbacks(String phone) {
		return new ArrayList<>(users.get(phone).feedback);
	}

	/** 该手机号用户上报的机型和系统版本 */
	public synchronized String equipment(String phone) {
		return users.get(phone).model + " " + users.get(phone).version;
	}

	/** 置该手机号用户的实名认证状态（如 "3" 认证中，后台人工审核时才有） */
	public synchronized void setAuth(String phone, String auth) {
		users.get(phone).auth = auth;
	}

	/** 给该手机号用户发n张未使用的优惠券（运营活动发券时才有） */
	public synchronized void addCoupons(String phone, int n) {
		for (int i = 0; i < n; i++) {
			users.get(phone).coupons.add(new Coupon("活动券" + (i + 1), "5", "活动赠送", LocalDate.now().plusDays(30)));
		}
	}

	private String base() {
		return "http://127.0.0.1:" + getPort();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/upload/") || path.startsWith("/qr/")) {
				byte[] file = path.startsWith("/qr/") ? qr(path.substring(4).replace(".png", "")) : uploads.get(path.substring(8));
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				} else {
					send(ex, 200, path.startsWith("/qr/") ? "image/png" : URLConnection.guessContentTypeFromName(path), file);
				}
				return;
			}
			Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
			JsonObject answer;
			int status = 200;
			try {
				if (!path.startsWith("/appinterface/")) {
					status = 404;
					throw new Fail(404, "接口不存在：" + path);
				}
				answer = answer(path.substring(14), r);
			} catch (Fail f) {
				answer = json("statusCode", f.code, "statusMsg", f.getMessage());
			}
			send(ex, status, "application/json;charset=UTF-8", answer.toString().getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** 各接口的应答 */
	private JsonObject answer(String name, Req r) {
		String phone = r.get("userName");
		User u;
		switch (name) {
		case "user_exist":
			phone = checkPhone(r.get("telephone"));
			return ok("查询成功", "telephone_exist", users.containsKey(phone) ? "true" : "false");
		case "user_getcode":
			phone = checkPhone(r.get("telephone"));
			String fmt = r.get("smsFmtId");
			if (!fmt.equals("register") && !fmt.equals("login")) {
				throw new Fail("短信类型错误");
			}
			if (fmt.equals("register") && users.containsKey(phone)) {
				throw new Fail("该手机号已注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS " + phone + ": " + code);
			return ok("验证码已发送");
		case "user_register":
			checkPhone(phone);
			if (users.containsKey(phone)) {
				throw new Fail("该手机号已注册");
			}
			if (r.get("password").isEmpty()) {
				throw new Fail("密码不能为空");
			}
			User inviter = inviter(r.get("recommendedCode"));
			useCode(phone, r.get("verifyCode"));
			register(phone, r.get("password"), inviter);
			return ok("注册成功", "sendURLPath", "/appinterface/user_login");
		case "user_login":
			u = users.get(phone);
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			if (u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(r.get("password"))) {
				throw new Fail("密码错误");
			}
			return ok("登录成功", "appToken", login(u), "refer", "");
		case "user_verify_code_login":
			checkPhone(phone);
			u = users.get(phone);
			inviter = u == null ? inviter(r.get("recommendedCode")) : null;
			useCode(phone, r.get("verifyCode"));
			if (u == null) {
				u = register(phone, "", inviter);
			}
			return ok("登录成功", "appToken", login(u), "refer", "");
		case "user_equipment_info":
			u = user(r);
			u.model = r.get("cell_phone_model");
			u.version = r.get("system_version");
			return ok("保存成功");
		case "user_real_name_auth_flag":
			u = user(r);
			return ok(u.auth.equals("2") ? u.authMsg : "查询成功", "isIdentityAuth", u.auth);
		case "user_real_name_auth":
			return realName(user(r), r);
		case "set_personal_data":
			u = user(r);
			if (!r.get("nickname").isEmpty()) {
				u.nickname = r.get("nickname");
			}
			if (!r.files("sculpture").isEmpty()) {
				u.sculpture = save(r.files("sculpture").get(0));
			}
			return ok("修改成功");
		case "modify_login_pwd":
			u = user(r);
			if (!u.pwd.isEmpty() && !u.pwd.equalsIgnoreCase(r.get("old_login_pwd"))) {
				throw new Fail("原密码错误");
			}
			if (r.get("new_login_pwd").isEmpty()) {
				throw new Fail("新密码不能为空");
			}
			if (!r.get("new_login_pwd").equals(r.get("confirm_login_pwd"))) {
				throw new Fail("两次输入的密码不一致");
			}
			u.pwd = r.get("new_login_pwd");
			return ok("密码修改成功");
		case "give_feedback":
			u = user(r);
			if (r.get("feedback").isEmpty()) {
				throw new Fail("反馈内容不能为空");
			}
			u.feedback.add(r.get("feedback"));
			return ok("提交成功");
		case "index":
		case "user_detail":
			return userInfo(user(r));
		case "query_find_record":
			return page(posts, r);
		case "query_my_find_record":
			u = user(r);
			List<Post> mine = new ArrayList<>();
			for (Post p : posts) {
				if (p.user == u) {
					mine.add(p);
				}
			}
			return page(mine, r);
		case "publish_find_record":
			u = user(r);
			if (r.get("content").isEmpty()) {
				throw new Fail("内容不能为空");
			}
			Post post = new Post(String.valueOf(nextId++), u, r.get("content"), r.get("location"), r.get("label"));
			for (Part f : r.files("findPics")) {
				post.pics.add(save(f));
			}
			posts.add(0, post);
			return ok("发表成功");
		case "del_find_record":
			if (!posts.removeIf(p -> p.id.equals(r.get("findRecordId")))) {
				throw new Fail("帖子不存在");
			}
			return ok("删除成功");
		case "school_credit":
			return step(r, "school", !r.files("learningNetworkFile").isEmpty()
					|| !r.files("studentFile").isEmpty() && !r.files("studentRegisterFile").isEmpty(),
					"schoolid", "rxYear", "education", "dormitory");
		case "relation_credit":
			return step(r, "relation", true, "contactName1", "contactPhone1", "contactName2", "contactPhone2",
					"province", "city", "address");
		case "identification_credit":
			return step(r, "video", !r.files("videoFile").isEmpty());
		case "business_credit":
			return step(r, "business", true, "account", "password");
		case "payment_credit":
			return step(r, "bank", !r.files("bankBillsFiles").isEmpty());
		case "credit_status":
			return creditStatus(user(r));
		case "coupon_list":
			u = user(r);
			JsonArray list = new JsonArray();
			List<Coupon> matched = new ArrayList<>();
			for (Coupon c : u.coupons) {
				if (c.status().equals(r.get("coupon_status"))) {
					matched.add(c);
				}
			}
			for (Coupon c : slice(matched, r)) {
				list.add(json("coupon_name", c.name, "coupon_amount", c.amount, "coupon_describe", c.describe,
						"validity_time", c.validity.toString()));
			}
			return ok("查询成功", "data", list);
		case "my_invitation":
			u = user(r);
			return ok("查询成功", "account_total", String.valueOf(u.balance), "my_invitation_code", base() + "/qr/" + u.phone + ".png");
		case "invitation_record":
			list = new JsonArray();
			for (User v : slice(user(r).invitees, r)) {
				list.add(json("invitee_name", v.nickname, "invitee_telphone", v.phone, "get_YB_number", String.valueOf(INVITE_YB)));
			}
			return ok("查询成功", "data", list);
		case "label_list":
			list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("labels")) {
				list.add(json("label", e.getAsString()));
			}
			return ok("查询成功", "data", list);
		case "city_select":
			list = new JsonArray();
			for (JsonElement p : data.getAsJsonArray("provinces")) {
				for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
					JsonObject city = c.getAsJsonObject();
					list.add(json("cityId", str(city, "cityid"), "cityName", str(city, "cityname"), "cityInitials", "",
							"isHotCity", city.get("hot").getAsBoolean() ? "true" : "false"));
				}
			}
			return ok("查询成功", "data", list);
		case "province_list":
			list = new JsonArray();
			for (JsonElement p : data.getAsJsonArray("provinces")) {
				list.add(json("proid", str(p.getAsJsonObject(), "proid"), "proname", str(p.getAsJsonObject(), "proname")));
			}
			return ok("查询成功", "data", list);
		case "city_list":
			list = new JsonArray();
			for (JsonElement c : find(data.getAsJsonArray("provinces"), "proid", r.get("provId"), "省份").getAsJsonArray("cities")) {
				list.add(json("cityid", str(c.getAsJsonObject(), "cityid"), "cityname", str(c.getAsJsonObject(), "cityname")));
			}
			return ok("查询成功", "data", list);
		case "school_list":
			JsonArray cities = new JsonArray();
			for (JsonElement p : data.getAsJsonArray("provinces")) {
				cities.addAll(p.getAsJsonObject().getAsJsonArray("cities"));
			}
			return ok("查询成功", "data", find(cities, "cityid", r.get("cityId"), "城市").getAsJsonArray("schools"));
		default:
			throw new Fail(404, "接口不存在：" + name);
		}
	}

	private static String checkPhone(String phone) {
		if (!phone.matches("1[3-9]\\d{9}")) {
			throw new Fail("手机号格式不正确");
		}
		return phone;
	}

	/** 验证码正确则作废，否则报错 */
	private void useCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			throw new Fail("验证码错误");
		}
		codes.remove(phone);
	}

	/** 邀请码就是邀请人的手机号，空为无邀请人 */
	private User inviter(String code) {
		if (code.isEmpty()) {
			return null;
		}
		if (!users.containsKey(code)) {
			throw new Fail("邀请码不存在");
		}
		return users.get(code);
	}

	private User register(String phone, String pwd, User inviter) {
		User u = new User(phone, pwd);
		LocalDate today = LocalDate.now();
		u.coupons.add(new Coupon("新人专享券", "50", "分期购物满500元可用", today.plusDays(30)));
		u.coupons.add(new Coupon("免息体验券", "20", "首期分期免息", today.plusDays(7)));
		u.coupons.add(new Coupon("开学季优惠券", "10", "开学季活动券", today.minusDays(1)));
		u.coupons.add(new Coupon("注册礼券", "5", "注册即送，已用于首单", today.plusDays(30)));
		u.coupons.get(3).used = true;// 注册礼券已在首单用掉
		users.put(phone, u);
		if (inviter != null) {
			inviter.invitees.add(u);
			inviter.balance += INVITE_YB;
		}
		return u;
	}

	private String login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	private User user(Req r) {
		User u = tokens.get(r.get("appToken"));
		if (u == null) {
			throw new Fail(NO_LOGIN, "登录已失效，请重新登录");
		}
		return u;
	}

	private JsonObject userInfo(User u) {
		int unused = 0;
		for (Coupon c : u.coupons) {
			unused += c.status().equals("0") ? 1 : 0;
		}
		return ok("查询成功", "sculpture_url", u.sculpture, "nickname", u.nickname, "telphone", u.phone,
				"isIdentityAuth", u.auth, "available_credit", String.valueOf(creditLine(u)),
				"account_total", String.valueOf(u.balance), "integral", "0", "paid_number", "0", "completed_number", "0",
				"refund_number", "0", "repayment_amount", "0.00", "repayment_day", "0", "coupon_numbner", String.valueOf(unused));
	}

	/** 实名认证：姓名、18位身份证号（出生日期与校验位）和能解码的照片都对才通过 */
	private JsonObject realName(User u, Req r) {
		String why = r.get("userName").isEmpty() ? "请填写真实姓名" : idReason(r.get("identitycode"));
		if (why.isEmpty() && !isImage(r.get("identitycodePic_andr"))) {
			why = "身份证照片无法识别";
		}
		u.realName = r.get("userName");
		u.idCode = r.get("identitycode");
		u.auth = why.isEmpty() ? "1" : "2";
		u.authMsg = why;
		if (!why.isEmpty()) {
			throw new Fail(why);
		}
		return ok("实名认证成功");
	}

	static String idReason(String id) {
		if (!id.matches("\\d{17}[\\dXx]")) {
			return "身份证号码应为18位";
		}
		try {
			LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
				return "身份证出生日期无效";
			}
		} catch (RuntimeException e) {
			return "身份证出生日期无效";
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) ? "" : "身份证号码校验位错误";
	}

	private static boolean isImage(String base64) {
		try {
			return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** 认证步骤：字段和文件都齐则通过（银行流水只有审核中，应用不显示其通过），否则失败并说明 */
	private JsonObject step(Req r, String key, boolean files, String... fields) {
		User u = user(r);
		boolean pass = files;
		for (String f : fields) {
			pass &= !r.get(f).isEmpty();
		}
		u.steps.put(key, pass ? (key.equals("bank") ? "3" : "1") : "2");
		if (!pass) {
			throw new Fail("资料不完整，请补充后重新提交");
		}
		return ok("提交成功");
	}

	private static String fastStatus(User u) {
		String s = u.step("school") + u.step("relation") + u.step("video");
		return s.contains("2") ? "2" : s.equals("111") ? "1" : "0";
	}

	private static int creditLine(User u) {
		return (fastStatus(u).equals("1") ? FAST_MONEY : 0) + (u.step("business").equals("1") ? BUSINESS_MONEY : 0);
	}

	private static JsonObject credit(String status, int money) {
		return json("creditStatus", status, "creditRealloanmoney", String.valueOf(status.equals("1") ? money : 0),
				"remark", status.equals("2") ? "资料不完整，请重新认证" : "");
	}

	private JsonObject creditStatus(User u) {
		JsonObject fast = credit(fastStatus(u), FAST_MONEY);
		fast.addProperty("schoolCreditStatus", u.step("school"));
		fast.addProperty("relationCreditStatus", u.step("relation"));
		fast.addProperty("videoCreditStatus", u.step("video"));
		JsonObject status = json("fastCredit", fast, "zmCredit", credit("0", 0),
				"onlineRetailersCredit", credit(u.step("business"), BUSINESS_MONEY), "bankStatementCredit", credit(u.step("bank"), BANK_MONEY));
		String line = String.valueOf(creditLine(u));
		return ok("查询成功", "creditStatus", status, "realloanmoney", line, "usedRealLoanMoney", "0", "availableMoney", line, "credit", new JsonObject());
	}

	/** 列表分页：index从1起，每页10条 */
	private static <T> List<T> slice(List<T> list, Req r) {
		int index = Math.max(1, r.get("index").matches("\\d+") ? Integer.parseInt(r.get("index")) : 1);
		return list.subList(Math.min(list.size(), (index - 1) * PAGE), Math.min(list.size(), index * PAGE));
	}

	/** 发现列表 */
	private JsonObject page(List<Post> list, Req r) {
		JsonArray arr = new JsonArray();
		long now = System.currentTimeMillis();
		for (Post p : slice(list, r)) {
			JsonArray pics = new JsonArray();
			p.pics.forEach(pics::add);
			long min = (now - p.time) / 60000;
			String ago = min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
			arr.add(json("findRecordId", p.id, "sculpture_url", p.user.sculpture, "nickname", p.user.nickname,
					"telphone", p.user.phone, "content", p.content, "findPic_url", pics, "label", p.label,
					"timeInterval", ago, "location", p.location));
		}
		return ok("查询成功", "data", arr);
	}

	/** 保存上传文件，返回它在本服务上的地址 */
	private String save(Part f) {
		int dot = f.filename.lastIndexOf('.');
		String id = nextId++ + (dot < 0 ? "" : f.filename.substring(dot).toLowerCase());
		uploads.put(id, f.bytes);
		return base() + "/upload/" + id;
	}

	/** 邀请二维码图片（内容为邀请码） */
	private byte[] qr(String code) {
		if (!users.containsKey(code)) {
			return null;
		}
		try {
			BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject find(JsonArray arr, String key, String id, String what) {
		for (JsonElement e : arr) {
			if (str(e.getAsJsonObject(), key).equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail(what + "不存在");
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static JsonObject ok(String msg, Object... kv) {
		JsonObject o = json("statusCode", 0, "statusMsg", msg);
		for (int i = 0; i < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static void put(JsonObject o, String key, Object v) {
		if (v instanceof JsonElement) {
			o.add(key, (JsonElement) v);
		} else if (v instanceof Number) {
			o.addProperty(key, (Number) v);
		} else {
			o.addProperty(key, String.valueOf(v));
		}
	}

	/** 出错应答：statusCode非0，原因在statusMsg */
	private static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(String msg) {
			this(FAIL, msg);
		}

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static class User {
		final String phone;
		String pwd, nickname = "", sculpture = "", model = "", version = "";
		String auth = "0", authMsg = "", realName = "", idCode = "";// 实名：0未认证 1通过 2失败 3认证中
		int balance;// 优贝
		final Map<String, String> steps = new HashMap<>();// 认证步骤 -> 0待认证 1通过 2失败 3审核中
		final List<Coupon> coupons = new ArrayList<>();
		final List<User> invitees = new ArrayList<>();
		final List<String> feedback = new ArrayList<>();

		User(String phone, String pwd) {
			this.phone = phone;
			this.pwd = pwd;
		}

		String step(String key) {
			return steps.getOrDefault(key, "0");
		}
	}

	private static class Coupon {
		final String name, amount, describe;
		final LocalDate validity;
		boolean used;

		Coupon(String name, String amount, String describe, LocalDate validity) {
			this.name = name;
			this.amount = amount;
			this.describe = describe;
			this.validity = validity;
		}

		/** 0未使用 1已使用 2已过期 */
		String status() {
			return used ? "1" : validity.isBefore(LocalDate.now()) ? "2" : "0";
		}
	}

	private static class Post {
		final String id, content, location, label;
		final User user;
		final List<String> pics = new ArrayList<>();
		final long time = System.currentTimeMillis();

		Post(String id, User user, String content, String location, String label) {
			this.id = id;
			this.user = user;
			this.content = content;
			this.location = location;
			this.label = label;
		}
	}

	private static class Part {
		final String filename;
		final byte[] bytes;

		Part(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** 请求参数：查询串、urlencoded 或 multipart 请求体 */
	private static class Req {
		final Map<String, String> params = new HashMap<>();
		final Map<String, List<Part>> files = new HashMap<>();

		Req(String query, String type, byte[] body) {
			form(query);
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else {
				form(new String(body, UTF_8));
			}
		}

		String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		List<Part> files(String key) {
			return files.getOrDefault(key, new ArrayList<>());
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(kv.substring(0, eq), UTF_8), URLDecoder.decode(kv.substring(eq + 1), UTF_8));
				}
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(ISO_8859_1);
			int pos = indexOf(body, sep, 0);
			while (pos >= 0 && pos + sep.length + 2 <= body.length && body[pos + sep.length] != '-') {
				int head = pos + sep.length + 2;
				int next = indexOf(body, sep, head);
				int end = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), head);
				if (next < 0 || end < 0) {
					return;
				}
				String headers = new String(body, head, end - head, UTF_8);
				String name = attr(headers, "name"), filename = attr(headers, "filename");
				byte[] value = Arrays.copyOfRange(body, end + 4, next - 2);
				if (filename != null) {
					files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(filename, value));
				} else {
					params.put(name, new String(value, UTF_8));
				}
				pos = next;
			}
		}

		private static String attr(String headers, String key) {
			Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
