/*
 * Stand-in for the servers the app names (clinic API, image host, activation, update and crash-report
 * hosts), which can't be had here. One small HTTP server on 127.0.0.1 that the app's JVM uses as its
 * HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT): every request arrives in absolute form
 * (http://hr.clinic.example/api/...) and is dispatched on its host, then its path.
 *
 * Departments, hospitals, doctors with their slots and the recommended apps come from clinic-data.json;
 * slots are day offsets from today plus time_type (0 morning, 1 afternoon) and go out as datestamps in
 * seconds. Accounts, verification codes (printed to stdout as the text message), patients, orders,
 * collections, activations and crash reports are kept in memory while it runs. An order's progress
 * moves from 0 (submitted) to 1 (confirmed) after 30 s and 2 (passed) after 120 s; a second booking of
 * the same patient for the same doctor and slot fails (progress 3).
 *
 * Run: java -cp <gson.jar>:<classes> stubserver.ClinicServer [port, default 8080] [latest app version, default 1.0]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class ClinicServer {

	static final String CLINIC = "hr.clinic.example", IMAGES = "img.clinic.example",
			ACTIVATION = "activation.partner.example", UPDATES = "updates.example", CRASH = "www.crashreport.example";
	static final long CONFIRM_AFTER_MS = 30000, PASS_AFTER_MS = 120000;

	/** clinic-data.json */
	static class Data {
		List<Map<String, String>> departments, apps;
		List<Hospital> hospitals;
		List<Doctor> doctors;
	}

	static class Hospital {
		String id, name, level, address, lat, lon;
	}

	static class Doctor {
		String id, name, title, level, image, hospital, good_at, description;
		List<Job> jobs;
	}

	/** One department the doctor works in: parent (top-level) id, child id (absent for none), price, slots [day offset, time_type]. */
	static class Job {
		String parent, dept, price;
		int[][] slots;
		transient String id;
		transient int firstSlotId;
	}

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final String latestVersion;
	private final Data data;
	private final Map<String, Doctor> doctors = new HashMap<>();
	private final Map<String, Hospital> hospitals = new HashMap<>();
	private final Map<String, String> deptNames = new HashMap<>();
	private HttpServer server;
	private ExecutorService executor;

	private int nextId = 1;
	private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>(), codes = new LinkedHashMap<>(),
			patients = new LinkedHashMap<>(), orders = new LinkedHashMap<>(), collections = new LinkedHashMap<>(),
			activations = new LinkedHashMap<>();
	private final Map<String, String> inbox = new HashMap<>();
	private final List<Map<String, String>> crashReports = new ArrayList<>();

	private ClinicServer(String latestVersion) {
		this.latestVersion = latestVersion;
		InputStream resource = ClinicServer.class.getResourceAsStream("clinic-data.json");
		try (InputStream in = resource != null ? resource : Files.newInputStream(Paths.get("stubs/server/stubserver/clinic-data.json"));
				Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = gson.fromJson(r, Data.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Hospital h : data.hospitals) {
			hospitals.put(h.id, h);
		}
		for (Map<String, String> d : data.departments) {
			deptNames.put(d.get("id"), d.get("name"));
		}
		int jobId = 1, slotId = 1;
		for (Doctor d : data.doctors) {
			doctors.put(d.id, d);
			for (Job j : d.jobs) {
				j.id = String.valueOf(jobId++);
				j.firstSlotId = slotId;
				slotId += j.slots.length;
			}
		}
	}

	public static void main(String[] args) {
		String latest = args.length > 1 ? args[1] : "1.0";
		ClinicServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, latest);
		System.out.println("ClinicServer listening on 127.0.0.1:" + s.port() + " (latest app version " + latest + ")");
	}

	public static ClinicServer start(int port, String latestVersion) {
		ClinicServer s = new ClinicServer(latestVersion);
		try {
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The last text message (the code) sent to that phone. */
	public synchronized String lastSms(String phone) {
		return inbox.get(phone);
	}

	public synchronized List<Map<String, String>> crashReports() {
		return new ArrayList<>(crashReports);
	}

	/** The address the activation host kept for that guid. */
	public synchronized String addressOf(String guid) {
		return activations.containsKey(guid) ? activations.get(guid).get("address") : null;
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String path = uri.getPath();
			Map<String, String> p = form(uri.getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (host.equals(IMAGES) && path.startsWith("/open/image/file/")) {
				byte[] png = image(path.substring("/open/image/file/".length()));
				send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
				return;
			}
			String answer = null, type = "application/json; charset=utf-8";
			synchronized (this) {
				if (host.equals(CLINIC) && path.equals("/apps.html")) {
					answer = appsPage();
					type = "text/html; charset=utf-8";
				} else if (host.equals(CLINIC) && path.equals("/api/user/check")) {
					answer = byPhone(p.get("phone")) == null ? "0" : "1";
					type = "text/plain; charset=utf-8";
				} else if (host.equals(CLINIC) && path.startsWith("/api/")) {
					answer = clinic(path.substring(5), p);
				} else if (host.equals(UPDATES) && path.equals("/webservices/up2date.php")) {
					answer = update(p);
				} else if (host.equals(ACTIVATION) && path.equals("/api/m.php")) {
					answer = activation(p);
				} else if (host.equals(CRASH) && path.equals("/webservices/android/report_crash.php")) {
					crashReports.add(new LinkedHashMap<>(p));
					System.out.println("[crash report] " + p.get("appname") + " " + p.get("appversion") + ": "
							+ String.valueOf(p.get("exception")).split("\n", 2)[0]);
					answer = gson.toJson(map("result", true, "msg", String.valueOf(crashReports.size())));
				}
			}
			send(ex, answer == null ? 404 : 200, type, answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", new byte[0]);
		}
	}

	private String clinic(String route, Map<String, String> p) {
		switch (route) {
		case "department": return departments(p);
		case "scheduling": return scheduling(p);
		case "scheduling/detail": return detail(p);
		case "user/login": return login(p);
		case "user/register": return register(p);
		case "user/change_password": return changePassword(p);
		case "user/update": return userUpdate(p);
		case "verify/send": return verifySend(p, false);
		case "verify/send_for_find_password": return verifySend(p, true);
		case "verify/check": return gson.toJson(map("res", codes.containsKey(p.get("id"))
				&& codes.get(p.get("id")).get("code").equals(p.get("verify_code")) ? "ok" : "fail"));
		case "patient/objects": return listFor(p, patients, pt -> map("id", pt.get("id"), "name", pt.get("name"),
				"phone_number", pt.get("phone_number"), "gender", pt.get("gender"), "age", pt.get("age")));
		case "patient/create": return patientCreate(p);
		case "patient/update": return patientUpdate(p);
		case "patient/delete": return patients.remove(p.get("id")) == null ? fail() : ok();
		case "collection/objects": return listFor(p, collections, c -> collectionItem(c, p));
		case "collection/create": return collectionCreate(p);
		case "collection/delete": return collections.remove(p.get("id")) == null ? fail() : ok();
		case "register/objects": return listFor(p, orders, o -> orderItem(o, p));
		case "register/create": return orderCreate(p);
		case "register/cancel": return orderCancel(p);
		default: return null;
		}
	}

	/** The account's entries of a table, newest first for orders; err "fail" with an empty list for an unknown aid. */
	private String listFor(Map<String, String> p, Map<String, Map<String, String>> table, Function<Map<String, String>, Object> item) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> row : table.values()) {
			if (row.get("aid").equals(p.get("aid"))) {
				list.add(table == orders ? 0 : list.size(), item.apply(row));
			}
		}
		return gson.toJson(map("err", accounts.containsKey(p.get("aid")) ? "ok" : "fail", "data", list));
	}

	// ---------------------------------------------------------------- departments and doctors

	private String departments(Map<String, String> p) {
		double since = number(p.get("last_update"), -1);
		List<Map<String, String>> changed = new ArrayList<>();
		for (Map<String, String> d : data.departments) {
			if (Long.parseLong(d.get("last_update")) > since) {
				changed.add(d);
			}
		}
		return ok("data", map("departments", changed));
	}

	/** Page pn (from 0) of rn doctors working in department_id, or only in its child sub_department_id. */
	private String scheduling(Map<String, String> p) {
		String parent = p.get("department_id"), sub = p.get("sub_department_id");
		int pn = (int) number(p.get("pn"), 0), rn = (int) number(p.get("rn"), 10);
		List<Object> rows = new ArrayList<>();
		for (Doctor d : data.doctors) {
			List<Job> jobs = new ArrayList<>();
			for (Job j : d.jobs) {
				if (j.parent.equals(parent) && (empty(sub) || sub.equals(j.dept))) {
					jobs.add(j);
				}
			}
			if (!jobs.isEmpty()) {
				rows.add(doctorRow(d, jobs, p));
			}
		}
		int from = Math.min(Math.max(pn, 0) * rn, rows.size());
		return ok("data", map("scheduling", map("data", rows.subList(from, Math.min(from + rn, rows.size())))));
	}

	private Map<String, Object> doctorRow(Doctor d, List<Job> jobs, Map<String, String> p) {
		Hospital h = hospitals.get(d.hospital);
		Job first = jobs.get(0);
		List<Object> schedulings = new ArrayList<>();
		for (Job j : jobs) {
			schedulings.add(map("department_id", deptId(j), "department_name", j.dept == null ? "" : deptNames.get(j.dept),
					"price", j.price, "scheduling", slots(j)));
		}
		return map("id", first.id, "doctor_id", d.id, "hospital_id", h.id, "department_id", deptId(first),
				"parent_department_id", first.parent, "doctor_name", d.name, "doctor_title", d.title,
				"doctor_level", d.level, "doctor_image", d.image, "doctor_good_at", d.good_at,
				"department_name", first.dept == null ? "" : deptNames.get(first.dept),
				"parent_department_name", deptNames.get(first.parent), "hospital_name", h.name,
				"hospital_level", h.level, "hospital_position", h.address,
				"hospital_position_latitude", h.lat, "hospital_position_longitude", h.lon,
				"doctor_price", first.price, "distance", distance(h, p), "doctor_job_schedulings", schedulings);
	}

	/** The doctor at that hospital with every department he works in there (the one asked for first). */
	private String detail(Map<String, String> p) {
		Doctor d = doctors.get(p.get("doctor_id"));
		if (d == null || !d.hospital.equals(p.get("hospital_id"))) {
			return fail();
		}
		Hospital h = hospitals.get(d.hospital);
		List<Object> departments = departmentItems(d, p.get("parent_department_id"), p.get("department_id"));
		boolean collected = false;
		for (Map<String, String> c : collections.values()) {
			collected |= c.get("aid").equals(p.get("aid")) && c.get("doctor_id").equals(d.id);
		}
		return ok("data", map("detail", map("departments", departments,
				"price", ((Map<?, ?>) departments.get(0)).get("price"), "distance", distance(h, p),
				"collected", collected ? "1" : "0",
				"doctor", map("id", d.id, "name", d.name, "title", d.title, "image", d.image, "good_at", d.good_at,
						"description", d.description),
				"hospital", map("id", h.id, "name", h.name, "position_latitude", h.lat, "position_longitude", h.lon))));
	}

	/** All of the doctor's departments, the one named by parent and child ("0" for none) first. */
	private List<Object> departmentItems(Doctor d, String parent, String dept) {
		List<Job> jobs = new ArrayList<>(d.jobs);
		Job named = job(d, parent, dept);
		if (named != null) {
			jobs.remove(named);
			jobs.add(0, named);
		}
		List<Object> items = new ArrayList<>();
		for (Job j : jobs) {
			items.add(map("parent_department", map("id", j.parent, "name", deptNames.get(j.parent)),
					"department", j.dept == null ? null : map("id", j.dept, "name", deptNames.get(j.dept)),
					"price", j.price, "scheduling", slots(j)));
		}
		return items;
	}

	private List<Object> slots(Job j) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < j.slots.length; i++) {
			list.add(map("id", String.valueOf(j.firstSlotId + i), "sdi_id", j.id,
					"datestamp", String.valueOf(datestamp(j.slots[i][0])), "time_type", String.valueOf(j.slots[i][1])));
		}
		return list;
	}

	/** Local midnight of today plus the offset, in seconds. */
	static long datestamp(int dayOffset) {
		return LocalDate.now().plusDays(dayOffset).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	// ---------------------------------------------------------------- accounts and codes

	private String login(Map<String, String> p) {
		Map<String, String> a = byPhone(p.get("phone_number"));
		return a == null || !a.get("password").equals(p.get("password")) ? fail() : ok("data", map("account", map("id", a.get("id"))));
	}

	/** The verification code last sent to the phone becomes the password. */
	private String register(Map<String, String> p) {
		String phone = p.get("phone_number");
		return empty(phone) || byPhone(phone) != null || !codeMatches(phone, p.get("verify_code")) ? fail()
				: ok("data", map("id", newAccount(phone, p.get("verify_code")).get("id")));
	}

	/** id, old_password (must match), new_password. */
	private String changePassword(Map<String, String> p) {
		Map<String, String> a = accounts.get(p.get("id"));
		return setPassword(a, a != null && p.get("old_password") != null && p.get("old_password").equals(a.get("password")),
				p.get("new_password"));
	}

	/** id and params {"password": ...}, as find-password sends them. */
	private String userUpdate(Map<String, String> p) {
		return setPassword(accounts.get(p.get("id")), true, json(p.get("params")).get("password"));
	}

	private String setPassword(Map<String, String> a, boolean allowed, String password) {
		if (a == null || !allowed || empty(password)) {
			return fail();
		}
		a.put("password", password);
		return ok();
	}

	/** A random code for the phone; find-password only for a phone with an account (else id and aid "0"). */
	private String verifySend(Map<String, String> p, boolean findPassword) {
		String phone = p.get("phone");
		Map<String, String> a = byPhone(phone);
		if (empty(phone) || (findPassword && a == null)) {
			return gson.toJson(findPassword ? map("err", "fail", "id", "0", "aid", "0") : map("err", "fail", "id", "0"));
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String id = newId();
		codes.put(id, map("id", id, "phone", phone, "code", code));
		inbox.put(phone, code);
		System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + "。");
		return findPassword ? ok("id", id, "aid", a.get("id")) : ok("id", id);
	}

	private boolean codeMatches(String phone, String code) {
		return code != null && code.equals(inbox.get(phone));
	}

	private Map<String, String> byPhone(String phone) {
		for (Map<String, String> a : accounts.values()) {
			if (phone != null && phone.equals(a.get("phone"))) {
				return a;
			}
		}
		return null;
	}

	private Map<String, String> newAccount(String phone, String password) {
		String id = newId();
		accounts.put(id, map("id", id, "phone", phone, "password", password));
		return accounts.get(id);
	}

	// ---------------------------------------------------------------- patients and collections

	/** params {name, phone_number, gender, age, aid} */
	private String patientCreate(Map<String, String> p) {
		Map<String, String> fields = json(p.get("params"));
		if (!accounts.containsKey(fields.get("aid")) || empty(fields.get("name"))) {
			return fail();
		}
		newPatient(fields.get("aid"), patientFields(fields));
		return ok();
	}

	/** id and params {name, phone_number, gender, age, aid}; the patient must belong to that aid. */
	private String patientUpdate(Map<String, String> p) {
		Map<String, String> pt = patients.get(p.get("id"));
		Map<String, String> fields = json(p.get("params"));
		if (pt == null || !pt.get("aid").equals(fields.get("aid")) || empty(fields.get("name"))) {
			return fail();
		}
		pt.putAll(patientFields(fields));
		return ok();
	}

	private Map<String, String> newPatient(String aid, Map<String, String> fields) {
		String id = newId();
		Map<String, String> pt = map("id", id, "aid", aid);
		pt.putAll(fields);
		patients.put(id, pt);
		return pt;
	}

	/** The account's patient with that name and phone number, or a new one. */
	private Map<String, String> samePatient(String aid, Map<String, String> fields) {
		for (Map<String, String> pt : patients.values()) {
			if (pt.get("aid").equals(aid) && pt.get("name").equals(fields.get("name"))
					&& pt.get("phone_number").equals(fields.get("phone_number"))) {
				return pt;
			}
		}
		return newPatient(aid, fields);
	}

	private static Map<String, String> patientFields(Map<String, String> f) {
		return map("name", orEmpty(f.get("name")), "phone_number", orEmpty(f.get("phone_number")),
				"gender", empty(f.get("gender")) ? "0" : f.get("gender"), "age", orEmpty(f.get("age")));
	}

	private Object collectionItem(Map<String, String> c, Map<String, String> p) {
		Doctor d = doctors.get(c.get("doctor_id"));
		Hospital h = hospitals.get(d.hospital);
		return map("id", c.get("id"), "doctor_id", d.id, "hospital_id", h.id, "department_id", c.get("department_id"),
				"parent_department_id", c.get("parent_department_id"), "detail", map(
						"departments", departmentItems(d, c.get("parent_department_id"), c.get("department_id")),
						"distance", distance(h, p), "hospital", map("id", h.id, "name", h.name),
						"doctor", map("id", d.id, "name", d.name, "title", d.title, "image", d.image, "good_at", d.good_at)));
	}

	/** doctor_id, hospital_id, department_id, parent_department_id, aid; collecting the same doctor again keeps one entry. */
	private String collectionCreate(Map<String, String> p) {
		Doctor d = doctors.get(p.get("doctor_id"));
		if (!accounts.containsKey(p.get("aid")) || d == null || !d.hospital.equals(p.get("hospital_id"))
				|| job(d, p.get("parent_department_id"), p.get("department_id")) == null) {
			return fail();
		}
		for (Map<String, String> c : collections.values()) {
			if (c.get("aid").equals(p.get("aid")) && c.get("doctor_id").equals(d.id)) {
				return ok();
			}
		}
		String id = newId();
		collections.put(id, map("id", id, "aid", p.get("aid"), "doctor_id", d.id,
				"department_id", p.get("department_id"), "parent_department_id", p.get("parent_department_id")));
		return ok();
	}

	// ---------------------------------------------------------------- orders

	/**
	 * register_object names doctor, hospital, department and slot, plus aid (and patient_id) when logged in;
	 * patient_info describes the patient; account_info (phone, the code as password) books without an account:
	 * a new phone creates the account ("ok"), a known one books for it ("registered"). Without aid and
	 * account_info an account without a phone is created. Answers data.aid and data.id (the order).
	 */
	private String orderCreate(Map<String, String> p) {
		Map<String, String> ro = json(p.get("register_object")), info = json(p.get("patient_info"));
		Doctor d = doctors.get(ro.get("doctor_id"));
		Job j = d == null || !d.hospital.equals(ro.get("hospital_id")) ? null
				: job(d, ro.get("parent_department_id"), ro.get("department_id"));
		if (j == null || !hasSlot(j, ro.get("treatment_time"), ro.get("treatment_time_type")) || empty(info.get("name"))) {
			return fail();
		}
		String err = "ok";
		Map<String, String> account;
		if (ro.get("aid") != null) {
			account = accounts.get(ro.get("aid"));
		} else if (p.get("account_info") != null) {
			Map<String, String> ai = json(p.get("account_info"));
			account = byPhone(ai.get("phone_number"));
			if (!codeMatches(ai.get("phone_number"), ai.get("password"))) {
				return fail();
			} else if (account != null) {
				err = "registered";
			} else {
				account = newAccount(ai.get("phone_number"), ai.get("password"));
			}
		} else {
			account = newAccount(null, null);
		}
		if (account == null) {
			return fail();
		}
		String aid = account.get("id");
		Map<String, String> patient = patients.get(ro.get("patient_id"));
		if (patient == null || !patient.get("aid").equals(aid)) {
			patient = samePatient(aid, patientFields(info));
		}
		boolean again = false;
		for (Map<String, String> o : orders.values()) {
			again |= o.get("patient_id").equals(patient.get("id")) && o.get("status").equals("0")
					&& o.get("doctor_id").equals(d.id) && o.get("treatment_time").equals(ro.get("treatment_time"))
					&& o.get("treatment_time_type").equals(ro.get("treatment_time_type"));
		}
		String id = newId();
		orders.put(id, map("id", id, "aid", aid, "doctor_id", d.id, "parent_department_id", j.parent,
				"department_id", deptId(j), "treatment_time", ro.get("treatment_time"),
				"treatment_time_type", ro.get("treatment_time_type"), "illness_desc", orEmpty(ro.get("illness_desc")),
				"patient_id", patient.get("id"), "patient_name", patient.get("name"), "status", "0",
				"failed", again ? "1" : "0", "created", String.valueOf(System.currentTimeMillis())));
		return gson.toJson(map("err", err, "data", map("id", id, "aid", aid)));
	}

	private Object orderItem(Map<String, String> o, Map<String, String> p) {
		Hospital h = hospitals.get(doctors.get(o.get("doctor_id")).hospital);
		String dept = o.get("department_id");
		return map("id", o.get("id"), "treatment_time", o.get("treatment_time"),
				"treatment_time_type", o.get("treatment_time_type"), "status", o.get("status"), "progress", progress(o),
				"detail", map("parent_department", map("name", deptNames.get(o.get("parent_department_id"))),
						"department", dept.equals("0") ? null : map("name", deptNames.get(dept)),
						"distance", distance(h, p), "doctor", map("name", doctors.get(o.get("doctor_id")).name),
						"hospital", map("name", h.name, "position_latitude", h.lat, "position_longitude", h.lon),
						"patient", map("name", o.get("patient_name"))));
	}

	/** 0 submitted, 1 confirmed, 2 passed (by the time since booking), 3 failed (booked twice). */
	private static String progress(Map<String, String> o) {
		long age = System.currentTimeMillis() - Long.parseLong(o.get("created"));
		return o.get("failed").equals("1") ? "3" : age < CONFIRM_AFTER_MS ? "0" : age < PASS_AFTER_MS ? "1" : "2";
	}

	/** Status 1 is cancelled; cancelling twice fails. */
	private String orderCancel(Map<String, String> p) {
		Map<String, String> o = orders.get(p.get("id"));
		if (o == null || !o.get("status").equals("0")) {
			return fail();
		}
		o.put("status", "1");
		return ok();
	}

	// ---------------------------------------------------------------- other hosts

	private String appsPage() {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>推荐应用</title>"
				+ "</head><body><h3>推荐应用</h3><ul>");
		for (Map<String, String> app : data.apps) {
			html.append("<li><b>").append(app.get("name")).append("</b><br>").append(app.get("desc")).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	/** A solid-colour PNG whose colour follows the doctor's image key; null for an unknown key. */
	private byte[] image(String key) throws IOException {
		for (Doctor d : data.doctors) {
			if (d.image.equals(key)) {
				BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
				int[] pixels = new int[96 * 96];
				Arrays.fill(pixels, Color.HSBtoRGB((key.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
				img.setRGB(0, 0, 96, 96, pixels, 0, 96);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}

	/** result 1 with detail and download only when the latest version is newer than the one sent. */
	private String update(Map<String, String> p) {
		String[] latest = latestVersion.split("\\."), sent = orEmpty(p.get("version")).split("\\.");
		int newer = 0;
		for (int i = 0; i < Math.max(latest.length, sent.length) && newer == 0; i++) {
			newer = Double.compare(number(i < latest.length ? latest[i] : "0", 0), number(i < sent.length ? sent[i] : "0", 0));
		}
		if (newer <= 0) {
			return gson.toJson(map("result", 0));
		}
		return gson.toJson(map("result", 1, "detail", "发现新版本 " + latestVersion + "，建议立即更新。",
				"download", "http://" + UPDATES + "/download/medappman-" + latestVersion + ".apk"));
	}

	/** jihuo_guohao hands out a guid; jihuo_guohao_updAddrdetail keeps the address sent for it. */
	private String activation(Map<String, String> p) {
		if ("jihuo_guohao".equals(p.get("action"))) {
			String guid = UUID.randomUUID().toString();
			activations.put(guid, map("source", p.get("source"), "imei", p.get("imei"), "address", null));
			return gson.toJson(map("result", true, "msg", guid));
		}
		if ("jihuo_guohao_updAddrdetail".equals(p.get("action")) && activations.containsKey(p.get("guid"))) {
			activations.get(p.get("guid")).put("address", p.get("addrdetail"));
			return gson.toJson(map("result", true, "msg", "ok"));
		}
		return gson.toJson(map("result", false, "msg", "unknown activation"));
	}

	// ---------------------------------------------------------------- helpers

	/** The doctor's job in that parent department and child department ("0" or empty for none). */
	private static Job job(Doctor d, String parent, String dept) {
		for (Job j : d.jobs) {
			if (j.parent.equals(parent) && deptId(j).equals(empty(dept) ? "0" : dept)) {
				return j;
			}
		}
		return null;
	}

	private static boolean hasSlot(Job j, String datestamp, String timeType) {
		for (int[] s : j.slots) {
			if (String.valueOf(datestamp(s[0])).equals(datestamp) && String.valueOf(s[1]).equals(timeType)) {
				return true;
			}
		}
		return false;
	}

	private static String deptId(Job j) {
		return j.dept == null ? "0" : j.dept;
	}

	/** Haversine distance in km from the lat/lon sent to the hospital, one decimal. */
	static String distance(Hospital h, Map<String, String> p) {
		double lat1 = Math.toRadians(number(p.get("lat"), 0)), lon1 = Math.toRadians(number(p.get("lon"), 0));
		double lat2 = Math.toRadians(Double.parseDouble(h.lat)), lon2 = Math.toRadians(Double.parseDouble(h.lon));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
		return String.format(Locale.US, "%.1f", 2 * 6371 * Math.asin(Math.sqrt(a)));
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private String ok(Object... keysAndValues) {
		Map<String, Object> m = map("err", "ok");
		m.putAll(map(keysAndValues));
		return gson.toJson(m);
	}

	private String fail() {
		return gson.toJson(map("err", "fail"));
	}

	/** A JSON object sent as a form value, as a map of strings (empty when absent or not an object). */
	private Map<String, String> json(String text) {
		try {
			Map<String, String> m = gson.fromJson(orEmpty(text), new TypeToken<Map<String, String>>() {}.getType());
			return m == null ? new HashMap<>() : m;
		} catch (RuntimeException e) {
			System.out.println("[bad json] " + text);
			return new HashMap<>();
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : empty(text) ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** An ordered map from keys and values in turn; null values are left out of the JSON. */
	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], (V) kv[i + 1]);
		}
		return m;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private static double number(String s, double fallback) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
