// A working stand-in for the app's server (controller.php): in-memory, it computes every answer from its data (see PROTOCOL.md).
// Demo group 1: user 1 Demo Leader (PIN "test", Admin "1"); users 2 Tom Brown (Admin "2"), 3 Ann Green, 4 Bob White,
// 5 Sue Black, 6 Jim Gray (in no companionship), PINs "1002".."1006" (createUser gives 1000 + UserID).
// Districts 1 North (leader 2), 2 South (no leader). Companionship 1 (North): users 1, 2 (AssignedCompID 1, 2), families
// 1 Smith, 2 Jones; companionship 2 (North): users 3, 4 (3, 4), families 3 Miller, 4 Davis; companionship 3 (South): user 5 (5),
// family 5 Wilson; family 6 Taylor unassigned. Visits: 1 Smith last month "1", 2 Jones last month "0", 3 Miller two months
// ago "1". Changes 1 "User Jim Gray added", 2 "Family Taylor added".
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-memory HTTP server that listens on a loopback port picked by the system and answers
 * form-encoded request bodies sent to the controller.php path; start() must run before url() and
 * requests, and stop() shuts it down. handle() is synchronized and parses each body into the
 * shared `in` map, then answer() switches on the "command" value; an unknown command, a missing
 * parameter, an unknown group or an unknown id all produce the body "false". Every record is a
 * string map in a Table keyed by an id that only counts up, so a deleted id is never handed out
 * again. Most commands that change data also add an uncleared change row for the group, and the
 * reporting screens add a visit with Visited "2" for any family in a reported companionship that
 * has no visit for the requested month, so reading those screens also writes data.
 */
public class ControllerStandIn {

	private static class Table extends LinkedHashMap<String, Map<String, String>> {
		final String idKey;
		final String[] keys;
		int last;

		Table(String idKey, String... keys) {
			this.idKey = idKey;
			this.keys = keys;
		}
	}

	private final HttpServer server;
	private final Set<String> groups = new HashSet<>();
	private final Table users = new Table("UserID", "UserID", "Password", "GroupID", "FirstName", "LastName",
			"Email", "Phone", "Admin", "ReportTools", "Linked", "DateAdded");
	private final Table families = new Table("FamilyID", "CompID", "FamilyID", "FamilyName", "FirstNames", "GroupID", "Notes");
	private final Table districts = new Table("DistrictID", "DistrictID", "GroupID", "DistrictName", "LeaderID");
	private final Table comps = new Table("CompID", "CompID", "GroupID", "DistrictID");
	private final Table members = new Table("AssignedCompID", "AssignedCompID", "CompID", "UserID");
	private final Table visits = new Table("VisitID", "VisitID", "FamilyID", "VisitDate", "Visited", "Comments");
	private final Table changes = new Table("ChangeID", "ChangeID", "GroupID", "Description", "Date", "Cleared");
	private Map<String, String> in;

	private ControllerStandIn() throws IOException {
		demo();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app/mvc/controller.php", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			byte[] out = handle(body).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
	}

	public static ControllerStandIn start() throws IOException {
		ControllerStandIn s = new ControllerStandIn();
		s.server.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/mvc/controller.php";
	}

	public void stop() {
		server.stop(0);
	}

	private void demo() {
		groups.add("1");
		addUser("1", "Demo", "Leader", "1", "demo@example.com", "555-0101", "test");
		String[][] teachers = { { "Tom", "Brown", "2" }, { "Ann", "Green", "0" }, { "Bob", "White", "0" },
				{ "Sue", "Black", "0" }, { "Jim", "Gray", "0" } };
		for (String[] t : teachers) {
			addUser("1", t[0], t[1], t[2], t[0].toLowerCase() + "@example.com", "555-0100", null);
		}
		insert(districts, null, "1", "North", "2");
		insert(districts, null, "1", "South", "");
		String[] compDistrict = { "1", "1", "2" };
		for (String did : compDistrict) {
			insert(comps, null, "1", did);
		}
		String[] memberComp = { "1", "1", "2", "2", "3" };
		for (int i = 0; i < memberComp.length; i++) {
			insert(members, null, memberComp[i], String.valueOf(i + 1));
		}
		String[][] fams = { { "1", "Smith", "John and Mary" }, { "1", "Jones", "Peter" }, { "2", "Miller", "Ruth" },
				{ "2", "Davis", "Mark and Jane" }, { "3", "Wilson", "Paul" }, { "", "Taylor", "Anna" } };
		for (String[] f : fams) {
			insert(families, f[0], null, f[1], f[2], "1", "");
		}
		insert(visits, null, "1", monthsAgo(1), "1", "Good visit");
		insert(visits, null, "2", monthsAgo(1), "0", "");
		insert(visits, null, "3", monthsAgo(2), "1", "");
		changes.clear();
		changes.last = 0;
		log("1", "User Jim Gray added");
		log("1", "Family Taylor added");
	}

	private synchronized String handle(String body) {
		in = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				in.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		try {
			return String.valueOf(answer(p("command")));
		} catch (Exception e) {
			return "false";
		}
	}

	private Object answer(String command) throws Exception {
		switch (command) {
		case "joinGroup": {
			Map<String, String> u = get(users, p("uid"));
			return u.get("Password").equals(p("password")) ? new JSONObject(u) : false;
		}
		case "createGroup": {
			String gid = String.valueOf(groups.size() + 1);
			Map<String, String> u = addUser(gid, p("fname"), p("lname"),
					p("mode").equals("unlimitedaccessmode") ? "3" : "1", p("email"), p("phone"), p("password"));
			groups.add(gid);
			return new JSONObject(u);
		}
		case "userInfo":
			return new JSONObject(get(users, p("uid")));
		case "editUser": {
			Map<String, String> u = get(users, p("uid"));
			set(u, "FirstName", "fname", "LastName", "lname", "Password", "password", "Email", "email", "Phone", "phone");
			log(u.get("GroupID"), "User " + name(u) + " edited");
			return true;
		}
		case "allTeachers": {
			JSONArray unassigned = new JSONArray(), assigned = new JSONArray();
			for (Map<String, String> u : where(users, "GroupID", group())) {
				(where(members, "UserID", u.get("UserID")).isEmpty() ? unassigned : assigned).put(
						obj("UserID", u.get("UserID"), "FirstName", u.get("FirstName"), "LastName", u.get("LastName")));
			}
			return obj("unassignedTeachers", unassigned, "assignedTeachers", assigned);
		}
		case "createUser":
			return addUser(group(), p("fname"), p("lname"), p("admin"), p("email"), p("phone"), null).get("UserID");
		case "deleteUser": {
			Map<String, String> u = get(users, p("uid"));
			users.remove(u.get("UserID"));
			members.values().removeIf(m -> m.get("UserID").equals(u.get("UserID")));
			for (Map<String, String> d : where(districts, "LeaderID", u.get("UserID"))) {
				d.put("LeaderID", "");
			}
			log(u.get("GroupID"), "User " + name(u) + " deleted");
			return true;
		}
		case "allFamilies": {
			JSONArray unassigned = new JSONArray(), assigned = new JSONArray();
			for (Map<String, String> f : where(families, "GroupID", group())) {
				(f.get("CompID").isEmpty() ? unassigned : assigned).put(new JSONObject(f));
			}
			return obj("unassignedFamilies", unassigned, "assignedFamilies", assigned);
		}
		case "addFamily": {
			Map<String, String> f = insert(families, "", null, p("famname"), p("firstnames"), group(), "");
			log(f.get("GroupID"), "Family " + f.get("FamilyName") + " added");
			return f.get("FamilyID");
		}
		case "deleteFamily": {
			Map<String, String> f = get(families, p("fid"));
			families.remove(f.get("FamilyID"));
			visits.values().removeIf(v -> v.get("FamilyID").equals(f.get("FamilyID")));
			log(f.get("GroupID"), "Family " + f.get("FamilyName") + " deleted");
			return true;
		}
		case "familyProfile": {
			Map<String, String> f = get(families, p("fid")), last = null;
			for (Map<String, String> v : where(visits, "FamilyID", f.get("FamilyID"))) {
				if (v.get("Visited").equals("1") && (last == null || v.get("VisitDate").compareTo(last.get("VisitDate")) > 0)) {
					last = v;
				}
			}
			JSONObject o = obj("Family Info", new JSONObject(f), "Comp Members", members(f.get("CompID")));
			return last == null ? o : o.put("Last Visited", new JSONObject(last));
		}
		case "editFamily": {
			Map<String, String> f = get(families, p("fid"));
			String cid = in.get("cid");
			if (cid != null && !cid.isEmpty()) {
				get(comps, cid);
			}
			set(f, "FamilyName", "famname", "FirstNames", "firstnames", "Notes", "notes");
			if (cid != null) {
				f.put("CompID", cid);
			}
			log(f.get("GroupID"), "Family " + f.get("FamilyName") + " edited");
			return true;
		}
		case "assignFamily": {
			Map<String, String> c = get(comps, p("cid")), f = get(families, p("fid"));
			f.put("CompID", c.get("CompID"));
			log(f.get("GroupID"), "Family " + f.get("FamilyName") + " assigned to companionship " + c.get("CompID"));
			return true;
		}
		case "unassignFamFromCompanionship": {
			Map<String, String> f = get(families, p("fid"));
			f.put("CompID", "");
			log(f.get("GroupID"), "Family " + f.get("FamilyName") + " unassigned");
			return true;
		}
		case "districtsAndComps":
		case "allCompsByDistrict": {
			JSONArray a = new JSONArray();
			for (Map<String, String> d : where(districts, "GroupID", group())) {
				JSONArray dc = new JSONArray();
				for (Map<String, String> c : where(comps, "DistrictID", d.get("DistrictID"))) {
					dc.put(obj("Comp ID", c.get("CompID"), "Comp Members", members(c.get("CompID"))));
				}
				a.put(district(d).put("DistrictComp", dc));
			}
			return a;
		}
		case "addDistrict": {
			Map<String, String> d = insert(districts, null, group(), p("dname"), "");
			log(d.get("GroupID"), "District " + d.get("DistrictName") + " added");
			return d.get("DistrictID");
		}
		case "editDistrict": {
			Map<String, String> d = get(districts, p("did"));
			if (!p("lid").isEmpty()) {
				get(users, p("lid"));
			}
			set(d, "DistrictName", "dname", "LeaderID", "lid");
			log(d.get("GroupID"), "District " + d.get("DistrictName") + " edited");
			return true;
		}
		case "deleteDistrict": {
			Map<String, String> d = get(districts, p("did"));
			for (Map<String, String> c : where(comps, "DistrictID", d.get("DistrictID"))) {
				dropComp(c.get("CompID"));
			}
			districts.remove(d.get("DistrictID"));
			log(d.get("GroupID"), "District " + d.get("DistrictName") + " deleted");
			return true;
		}
		case "addCompanionship": {
			Map<String, String> c = insert(comps, null, group(), get(districts, p("did")).get("DistrictID"));
			log(c.get("GroupID"), "Companionship " + c.get("CompID") + " added");
			return c.get("CompID");
		}
		case "compInfoAndFamilies": {
			String cid = get(comps, p("cid")).get("CompID");
			return obj("Families", recs(where(families, "CompID", cid)), "Comp Members", members(cid));
		}
		case "assignToComp": {
			Map<String, String> c = get(comps, p("cid")), u = get(users, p("uid"));
			insert(members, null, c.get("CompID"), u.get("UserID"));
			log(c.get("GroupID"), "User " + name(u) + " assigned to companionship " + c.get("CompID"));
			return true;
		}
		case "unassignFromCompanionship": {
			Map<String, String> m = members.remove(get(members, p("assigenedCompID")).get("AssignedCompID"));
			Map<String, String> c = comps.get(m.get("CompID"));
			log(c.get("GroupID"), "User " + name(users.get(m.get("UserID"))) + " unassigned from companionship "
					+ c.get("CompID"));
			return true;
		}
		case "deleteCompanionship": {
			Map<String, String> c = get(comps, p("cid"));
			dropComp(c.get("CompID"));
			log(c.get("GroupID"), "Companionship " + c.get("CompID") + " deleted");
			return true;
		}
		case "editCompDistrict": {
			Map<String, String> c = get(comps, p("cid")), d = get(districts, p("did"));
			c.put("DistrictID", d.get("DistrictID"));
			log(c.get("GroupID"), "Companionship " + c.get("CompID") + " moved to district " + d.get("DistrictName"));
			return true;
		}
		case "getChanges": {
			List<Map<String, String>> l = where(changes, "GroupID", group());
			l.removeIf(ch -> ch.get("Cleared").equals("1"));
			return recs(l);
		}
		case "clearChange":
			get(changes, p("cid")).put("Cleared", "1");
			return true;
		case "clearAllChanges":
			for (Map<String, String> ch : where(changes, "GroupID", group())) {
				ch.put("Cleared", "1");
			}
			return true;
		case "totalFams":
			return where(families, "GroupID", group()).size();
		case "totalVisitedQuarter": {
			Set<String> months = new HashSet<>();
			months.add(month(p("date1")));
			months.add(month(p("date2")));
			months.add(month(p("date3")));
			int n = 0;
			for (Map<String, String> f : where(families, "GroupID", group())) {
				n += taught(f, months) ? 1 : 0;
			}
			return n;
		}
		case "unvisitedPage": {
			String gid = group();
			Set<String> months = new LinkedHashSet<>();
			JSONArray names = new JSONArray(), fams = new JSONArray();
			for (int i = 0; i < Integer.parseInt(p("months")); i++) {
				months.add(monthsAgo(i));
				names.put(YearMonth.now().minusMonths(i).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
			}
			for (Map<String, String> f : where(families, "GroupID", gid)) {
				if (!taught(f, months)) {
					fams.put(new JSONObject(f));
				}
			}
			return obj("families", fams, "months", names);
		}
		case "myReportingScreen": {
			String uid = get(users, p("uid")).get("UserID"), month = month(p("date"));
			Set<String> cids = new LinkedHashSet<>();
			for (Map<String, String> m : where(members, "UserID", uid)) {
				cids.add(m.get("CompID"));
			}
			JSONArray a = new JSONArray();
			for (String cid : cids) {
				a.put(obj("CompID", cid, "Comp Members", members(cid), "Families And Visits",
						familyVisits(cid, month, new int[3])));
			}
			return a;
		}
		case "groupReportingScreen": {
			String gid = group(), month = month(p("date"));
			get(users, p("uid"));
			int[] all = new int[3];
			JSONArray ds = new JSONArray();
			for (Map<String, String> d : where(districts, "GroupID", gid)) {
				int[] dn = new int[3];
				JSONArray cs = new JSONArray();
				for (Map<String, String> c : where(comps, "DistrictID", d.get("DistrictID"))) {
					int[] cn = new int[3];
					JSONArray fv = familyVisits(c.get("CompID"), month, cn);
					cs.put(obj("Comp ID", c.get("CompID"), "All Reported", cn[2] == 0, "Comp Members",
							members(c.get("CompID")), "Families", fv));
					for (int i = 0; i < 3; i++) {
						dn[i] += cn[i];
						all[i] += cn[i];
					}
				}
				ds.put(percents(district(d), dn).put("Companionships", cs));
			}
			return obj("MonthlyPieChart", percents(new JSONObject(), all), "Districts", ds);
		}
		case "updateReporting": {
			Map<String, String> v = get(visits, p("vid"));
			String comments = p("comments");
			v.put("Visited", p("visited"));
			v.put("Comments", comments.equals(" ") ? "" : comments);
			return true;
		}
		default:
			return false;
		}
	}

	private String p(String name) {
		String v = in.get(name);
		if (v == null) {
			throw new NoSuchElementException(name);
		}
		return v;
	}

	private String group() {
		String gid = p("gid");
		if (!groups.contains(gid)) {
			throw new NoSuchElementException(gid);
		}
		return gid;
	}

	private static Map<String, String> get(Table t, String id) {
		Map<String, String> r = t.get(id);
		if (r == null) {
			throw new NoSuchElementException(id);
		}
		return r;
	}

	private static Map<String, String> insert(Table t, String... values) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < t.keys.length; i++) {
			r.put(t.keys[i], values[i]);
		}
		r.put(t.idKey, String.valueOf(++t.last));
		t.put(r.get(t.idKey), r);
		return r;
	}

	private static List<Map<String, String>> where(Table t, String key, String value) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : t.values()) {
			if (r.get(key).equals(value)) {
				l.add(r);
			}
		}
		return l;
	}

	private void set(Map<String, String> r, String... keyParam) {
		String[] v = new String[keyParam.length / 2];
		for (int i = 0; i < v.length; i++) {
			v[i] = p(keyParam[2 * i + 1]);
		}
		for (int i = 0; i < v.length; i++) {
			r.put(keyParam[2 * i], v[i]);
		}
	}

	private Map<String, String> addUser(String gid, String fname, String lname, String admin, String email,
			String phone, String pin) {
		Map<String, String> u = insert(users, null, pin, gid, fname, lname, email, phone, admin, "0", "0",
				LocalDate.now().toString());
		if (pin == null) {
			u.put("Password", String.valueOf(1000 + Integer.parseInt(u.get("UserID"))));
		}
		log(gid, "User " + name(u) + " added");
		return u;
	}

	private void log(String gid, String description) {
		insert(changes, null, gid, description, LocalDate.now().toString(), "0");
	}

	private void dropComp(String cid) {
		comps.remove(cid);
		members.values().removeIf(m -> m.get("CompID").equals(cid));
		for (Map<String, String> f : where(families, "CompID", cid)) {
			f.put("CompID", "");
		}
	}

	private static String name(Map<String, String> u) {
		return u.get("FirstName") + " " + u.get("LastName");
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.ISO_8859_1);
	}

	private static String month(String date) {
		String[] s = date.split("-");
		return String.format("%04d-%02d-01", Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()));
	}

	private static String monthsAgo(int n) {
		return YearMonth.now().minusMonths(n) + "-01";
	}

	private boolean taught(Map<String, String> f, Set<String> months) {
		for (Map<String, String> v : where(visits, "FamilyID", f.get("FamilyID"))) {
			if (v.get("Visited").equals("1") && months.contains(v.get("VisitDate"))) {
				return true;
			}
		}
		return false;
	}

	private Map<String, String> visit(String fid, String month) {
		for (Map<String, String> v : where(visits, "FamilyID", fid)) {
			if (v.get("VisitDate").equals(month)) {
				return v;
			}
		}
		return insert(visits, null, fid, month, "2", "");
	}

	private JSONArray familyVisits(String cid, String month, int[] counts) {
		JSONArray a = new JSONArray();
		for (Map<String, String> f : where(families, "CompID", cid)) {
			Map<String, String> v = visit(f.get("FamilyID"), month);
			counts[Integer.parseInt(v.get("Visited"))]++;
			a.put(obj("FamilyID", f.get("FamilyID"), "Family Name", f.get("FamilyName"), "First Names",
					f.get("FirstNames"), "Visit", new JSONObject(v)));
		}
		return a;
	}

	private JSONArray members(String cid) {
		JSONArray a = new JSONArray();
		for (Map<String, String> m : where(members, "CompID", cid)) {
			Map<String, String> u = users.get(m.get("UserID"));
			a.put(obj("AssignedCompID", m.get("AssignedCompID"), "UserID", u.get("UserID"), "FirstName",
					u.get("FirstName"), "LastName", u.get("LastName")));
		}
		return a;
	}

	private JSONObject district(Map<String, String> d) {
		Map<String, String> l = users.get(d.get("LeaderID"));
		return obj("DistrictID", d.get("DistrictID"), "GroupID", d.get("GroupID"), "DistrictName",
				d.get("DistrictName"), "DistrictLeader", obj("LeaderID", d.get("LeaderID"), "FirstName",
						l == null ? "" : l.get("FirstName"), "LastName", l == null ? "" : l.get("LastName")));
	}

	private static JSONObject percents(JSONObject o, int[] n) {
		double total = n[0] + n[1] + n[2];
		return put(o, "Taught", total == 0 ? 0.0 : n[1] * 100 / total, "Not Taught",
				total == 0 ? 0.0 : n[0] * 100 / total, "Unreported", total == 0 ? 0.0 : n[2] * 100 / total);
	}

	private static JSONArray recs(List<Map<String, String>> l) {
		JSONArray a = new JSONArray();
		for (Map<String, String> r : l) {
			a.put(new JSONObject(r));
		}
		return a;
	}

	private static JSONObject obj(Object... kv) {
		return put(new JSONObject(), kv);
	}

	private static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}
}
