// Stand-in for the school's backend (the app's *.example API hosts): an HTTP server on this machine
// over an in-memory store seeded from one data file (stubs/backend/seed.json).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Each path ends in the name of the app's ApiService method ({base path}/{version}/{name}); the
 * reply is the app's ApiResponse: {"result": 0, "msg": "...", "data": ...}. Errors carry an HTTP
 * status and the same shape with result = status. Calls other than the open ones need the token
 * that login hands out, as "Authorization: Bearer TOKEN".
 */
public class SchoolBackend {

    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One call: its version, its parameters (query, form and JSON body merged) and its user. */
    public static class Req {
        public final String version;
        public final JsonObject params;
        public JsonObject user;
        public String token;

        Req(String version, JsonObject params) {
            this.version = version;
            this.params = params;
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int num(String key, int def) {
            String s = str(key);
            return s == null || s.isEmpty() ? def : Integer.parseInt(s);
        }

        public int uid() {
            return user.get("id").getAsInt();
        }
    }

    public interface Route {
        Object serve(Req r);
    }

    private final Gson gson = new Gson();
    private final JsonObject store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    /** Routes whose reply fields also stand at the top level, as the room server sends them. */
    private final Set<String> flat = new HashSet<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private HttpServer server;

    public SchoolBackend() throws IOException {
        this(Paths.get("stubs/backend/seed.json"));
    }

    public SchoolBackend(Path seed) throws IOException {
        store = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        all("deals").forEach(d -> d.addProperty("start_date", today + d.get("day").getAsLong() * 86400));
        all("lessons").filter(l -> l.has("day")).forEach(l -> l.addProperty("starttime", today + l.get("day").getAsLong() * 86400 + l.get("hour").getAsLong() * 3600));
        all("tests").filter(t -> t.has("day")).forEach(t -> t.addProperty("end_datetime", LocalDate.now().plusDays(t.get("day").getAsLong()) + " 10:00:00"));
        routes();
        lessonRoutes();
        liveRoutes();
        recordRoutes();
        docRoutes();
        vodRoutes();
        playerRoutes();
        courseFileRoutes();
        dealRoutes();
        appointRoutes();
        bigClassRoutes();
        homeworkListRoutes();
        homeworkPublishRoutes();
    }

    /**
     * The caller's homework, state "0" in progress, "1" ended (end_time passed). A teacher's row: status 0 draft,
     * 1 published, 3 ended, with his students' counts; a student's row: his own status and last submit time.
     */
    private void homeworkListRoutes() {
        // a teacher lists the homework she teaches (its or its lesson's teacher_id), a student the rest of his
        route("getHomeworkList", r -> list(mine("homework", r).filter(w -> r.user.get("id").equals(w.has("teacher_id") ? w.get("teacher_id")
                : all("lessons").filter(l -> l.get("id").equals(w.get("lesson_id"))).findFirst().map(l -> l.get("teacher_id")).orElse(null)) != "8".equals(str(r.user, "current_identity"))).map(w -> {
            long end = w.getAsJsonObject("homework_config").get("end_time").getAsLong();
            boolean ended = end > 0 && end < System.currentTimeMillis() / 1000;
            JsonObject o = obj("id", w.get("id").getAsString());
            for (String k : new String[]{"title", "create_time"}) o.add(k, w.get(k));
            o.addProperty("serial", w.get("lesson_id").getAsString());
            o.addProperty("time_status", ended ? 3 : 2);
            o.addProperty("files", w.getAsJsonArray("resources").size());
            java.util.List<String> done = students(w).map(st -> studentHomework(w, st.get("id").getAsString(), false).get("status").getAsString()).collect(java.util.stream.Collectors.toList());
            o.addProperty("submits", done.stream().filter(s -> s.matches("[234]")).count());
            o.addProperty("unsubmits", done.stream().filter(s -> s.matches("[01]")).count());
            o.addProperty("unremarks", done.stream().filter(s -> s.equals("2")).count());
            if ("8".equals(str(r.user, "current_identity"))) {
                o.add("status", studentHomework(w, String.valueOf(r.uid()), true).get("status"));
                all("answers").filter(a -> a.get("homework_id").equals(w.get("id")) && a.get("user_id").getAsInt() == r.uid() && a.get("is_draft").getAsString().equals("0"))
                        .reduce((a, b) -> b).ifPresent(a -> o.add("submit_time", a.get("submit_time")));
            } else {
                o.addProperty("status", w.has("is_draft") ? "0" : ended ? "3" : "1");
            }
            return o;
        }).filter(o -> o.get("time_status").getAsInt() == 3 == "1".equals(r.str("state")))));
    }

    /** A teacher's homework for a lesson (serial), new or his draft (id): is_draft "1" keeps it a draft; publishing needs text and an end after now. */
    private void homeworkPublishRoutes() {
        route("publishHomework", r -> {
            boolean draft = "1".equals(r.str("is_draft"));
            if (r.str("content") == null || r.str("content").isBlank()) throw new Fail(400, "Nothing to publish");
            if (!draft && r.num("end_time", 0) <= System.currentTimeMillis() / 1000) throw new Fail(400, "The end must be later than the start");
            JsonObject w = r.str("id") != null ? find("homework", r.num("id", 0), r) : null;
            if (w == null) {
                w = add("homework", obj("lesson_id", r.num("serial", 0)));
                w.add("teacher_id", find("lessons", r.num("serial", 0), r).get("teacher_id"));
                w.add("homework_config", gson.toJsonTree(Map.of("remark_switch", 1, "share_switch", 1, "remind_times", 0, "exam_end_time", 0)));
                w.addProperty("create_time", System.currentTimeMillis() / 1000);
            }
            for (String k : new String[]{"title", "content"}) w.addProperty(k, r.str(k));
            w.add("resources", withFiles(r.params.has("resources") ? r.params.getAsJsonArray("resources").deepCopy() : new JsonArray()));
            w.addProperty("end_time", r.num("end_time", 0));
            w.getAsJsonObject("homework_config").addProperty("end_time", r.num("end_time", 0));
            if (draft) w.addProperty("is_draft", 1);
            else w.remove("is_draft");
            // a draft is its teacher's alone (as the seed's); published, it goes to the lesson's users
            JsonArray users = draft ? new JsonArray() : find("lessons", w.get("lesson_id").getAsInt(), r).getAsJsonArray("user_ids").deepCopy();
            if (draft) users.add(r.uid());
            w.add("user_ids", users);
            // published, its students get a new-homework notice (type 1, as the seed's)
            if (!draft) {
                JsonObject n = obj("type", 1);
                n.addProperty("title", "New homework");
                n.addProperty("content", r.str("title") + " was assigned.");
                n.addProperty("create_time", System.currentTimeMillis() / 1000);
                n.add("read_by", new JsonArray());
                JsonArray to = new JsonArray();
                students(find("lessons", w.get("lesson_id").getAsInt(), r)).forEach(st -> to.add(st.get("id")));
                n.add("user_ids", to);
                n.add("extras", obj("homework_id", w.get("id")));
                add("notices", n);
            }
            return w.get("id");
        });
    }

    /** Course packages and booking: packages by state (paged by page/rows), a package's lessons, teachers (paged too) with their free slots, booking and cancelling. */
    private void appointRoutes() {
        route("getAppoint", r -> page(mine("appoints", r).filter(a -> a.get("state").getAsInt() == r.num("state", 1)), r));
        route("getAppointDetail", r -> find("appoints", r.num("appoint_id", 0), r));
        route("cancelAppoint", r -> {
            JsonObject l = lessonOf(find("appoints", r.num("appoint_id", 0), r), r.num("id", 0));
            if (l.get("is_cancel").getAsInt() == 0) throw new Fail(400, "This booking can no longer be cancelled");
            l.addProperty("status", 1);
            l.addProperty("is_cancel", 0);
            // the teacher's time is free again; the lesson is back to one to book, as the seed's unbooked ones
            all("bookings").filter(b -> b.get("key").getAsString().equals(str(l, "booking"))).forEach(b -> store.getAsJsonArray("bookings").remove(b));
            for (String k : new String[]{"teacher_name", "starttime", "endtime", "booking"}) l.addProperty(k, "");
            return l;
        });
        route("appointTeacher", r -> page(all("appoint_teachers").filter(t -> t.get("name").getAsString().contains(String.valueOf(r.str("name")).replace("null", ""))).map(t -> {
            JsonObject o = t.deepCopy();
            for (String k : new String[]{"introduce", "video", "free"}) o.remove(k);
            return o;
        }), r));
        route("appointTeacherTime", r -> {
            JsonArray slots = new JsonArray();
            int consumeType = find("appoints", r.num("appoint_id", 0), r).getAsJsonObject("classpackage").get("consume_type").getAsInt();
            teacher(r.num("userid", 0)).getAsJsonArray("free").forEach(f -> {
                JsonObject o = obj("from_time", f.getAsJsonArray().get(0));
                o.add("to_time", f.getAsJsonArray().get(1));
                // 1 free to book, 0 taken, as the time-cell grid (consume_type 2) reads a slot; a one-slot package (1) gets the free ones only
                o.addProperty("status", booked(r.str("userid") + " " + r.str("date"), o.get("from_time").getAsString(), o.get("to_time").getAsString()) ? 0 : 1);
                if (consumeType != 1 || o.get("status").getAsInt() == 1) slots.add(o);
            });
            return slots;
        });
        route("appointTeacherDetail", r -> {
            JsonObject t = teacher(r.num("userid", 0)), o = obj("introduce", t.get("introduce"));
            o.add("video", obj("download_url", t.get("video")));
            return o;
        });
        route("apoint", r -> {
            JsonObject l = lessonOf(find("appoints", r.num("appoint_id", 0), r), r.num("lesson_id", 0));
            String key = r.str("teacher_id") + " " + r.str("start_date") + " " + r.str("start_time") + " " + r.str("end_time");
            if (booked(r.str("teacher_id") + " " + r.str("start_date"), r.str("start_time"), r.str("end_time"))) throw new Fail(400, "This time is already booked");
            store.getAsJsonArray("bookings").add(obj("key", key));
            l.addProperty("booking", key);
            l.addProperty("status", 2);
            l.addProperty("is_cancel", 1);
            l.add("teacher_name", teacher(r.num("teacher_id", 0)).get("name"));
            l.addProperty("starttime", r.str("start_date") + " " + r.str("start_time"));
            l.addProperty("endtime", r.str("end_time"));
            return l;
        });
    }

    /** Whether a booking ("teacher date from to") of the teacher on the date overlaps from-to (times "HH:mm"). */
    private boolean booked(String teacherDate, String from, String to) {
        return all("bookings").map(b -> b.get("key").getAsString().split(" ")).anyMatch(k -> (k[0] + " " + k[1]).equals(teacherDate) && k[2].compareTo(to) < 0 && from.compareTo(k[3]) < 0);
    }

    private JsonObject teacher(int userid) {
        return all("appoint_teachers").filter(t -> t.get("userid").getAsInt() == userid).findFirst().orElseThrow(() -> new Fail(404, "No such teacher"));
    }

    private static JsonObject lessonOf(JsonObject appoint, int id) {
        return StreamSupport.stream(appoint.getAsJsonArray("lessons").spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(l -> l.get("id").getAsInt() == id).findFirst().orElseThrow(() -> new Fail(404, "No such lesson: " + id));
    }

    /** To-dos: the caller's deals filtered by status, type, course and day range, with the counts of getDealNum; marking; courses. */
    private void dealRoutes() {
        route("getDealList", r -> {
            String types = r.str("type"), from = r.str("start_date"), to = r.str("end_date");
            java.util.function.Predicate<JsonObject> kind = d -> (types == null || Arrays.asList(types.split(",")).contains(d.get("type").getAsString()))
                    && (r.str("course_id") == null || d.get("course_id").getAsInt() == r.num("course_id", 0));
            // the counts of getDealNum, of the to-dos of the chosen types and course when the query is to affect them (query_affect_num 1)
            JsonObject o = dealNum(mine("deals", r).filter(d -> !"1".equals(r.str("query_affect_num")) || kind.test(d)));
            long start = from == null ? Long.MIN_VALUE : LocalDate.parse(from).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            long end = to == null ? Long.MAX_VALUE : LocalDate.parse(to).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            o.add("data", list(mine("deals", r).filter(d -> (r.str("status") == null || d.get("status").getAsInt() == r.num("status", 0)) && kind.test(d)
                    && d.get("start_date").getAsLong() >= start && d.get("start_date").getAsLong() < end).map(d -> {
                JsonObject c = all("courses").filter(k -> k.get("id").equals(d.get("course_id"))).findFirst().get(), e = new JsonObject();
                JsonObject i = obj("id", d.get("id"));
                for (String k : new String[]{"type", "status"}) i.add(k, d.get(k));
                i.add("title", c.get("name"));
                // the description and the room name: the name of the to-do's lesson
                all("lessons").filter(l -> l.get("id").getAsString().equals(d.get("room_id").getAsString())).findFirst().ifPresent(l -> {
                    i.add("desc", l.get("roomname"));
                    e.add("roomname", l.get("roomname"));
                    // the lesson's end (the publish screen's end, as the lesson hub gives it); assigning homework: the lesson's homework, done (state 1) once published
                    JsonObject info = lessonInfo(l, r);
                    e.add("endtime", info.get("endtime"));
                    // a lesson's to-do (source 1); a quiz: the caller's test of the lesson, as the hub gives it
                    i.addProperty("source", 1);
                    if (d.get("type").getAsInt() == 4) e.add("exam", info.get("exam"));
                    if (d.get("type").getAsInt() == 1) ofLesson("homework", l).filter(w -> w.getAsJsonArray("user_ids").contains(r.user.get("id"))).findFirst().ifPresent(w -> {
                        e.add("homework_id", w.get("id"));
                        i.addProperty("state", w.has("is_draft") ? 0 : 1);
                    });
                });
                e.add("starttime", d.get("start_date"));
                e.add("config", new JsonObject());
                for (String k : new String[]{"room_id", "homework_id"}) if (d.has(k)) e.add(k, d.get(k));
                i.add("extra", e);
                return i;
            })));
            return o;
        });
        route("toDeal", r -> {
            for (JsonElement id : r.params.getAsJsonArray("ids")) find("deals", id.getAsInt(), r).addProperty("status", r.num("status", 1));
            return null;
        });
        route("getCourse", r -> list(mine("courses", r).map(c -> idName(c, "name"))));
        route("getUserExtInfo", r -> {
            JsonObject o = obj("identitys", r.user.get("identitys"));
            o.add("course_stat", new JsonArray());
            o.add("company_list", list(companies(r).map(c -> {
                JsonObject u = idName(c, "name");
                u.add("companyname", c.get("name"));
                // the disk switches and the rest of the companies' settings, as allCompany sends them
                u.add("config", store.getAsJsonObject("config").get("company_config"));
                return u;
            })));
            return o;
        });
    }

    private void routes() {
        open("serverInfo", r -> store.getAsJsonObject("config").get("server_info"));
        open("smsUnlogin", r -> {
            String a = r.str("account"), code = store.getAsJsonObject("config").get("sms_code").getAsString();
            codes.put(all("users").anyMatch(u -> a.equals(str(u, "mobile")) || a.equals(str(u, "email"))) ? account(a).get("id").getAsString() : a, code);
            return null;
        });
        open("login", r -> {
            JsonObject u = account(r.str("account"));
            String secret = r.num("mode", 1) == 1 ? codes.get(u.get("id").getAsString()) : u.get("password").getAsString();
            if (secret == null || !secret.equals(r.str("pwd_or_code"))) {
                throw new Fail(400, r.num("mode", 1) == 1 ? "Wrong verification code" : "Wrong account or password");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, u);
            return obj("token", token);
        });
        route("saveUserInfo", r -> {
            r.user.addProperty("nickname", r.str("username"));
            if (r.str("avatar") != null) r.user.addProperty("avatar", r.str("avatar"));
            return null;
        });
        route("createCompany", r -> {
            JsonObject c = obj("name", r.str("name"));
            JsonArray ids = new JsonArray();
            ids.add(r.uid());
            c.add("user_ids", ids);
            return add("companies", c);
        });
        route("getNoticeSwitch", r -> switches(r.user));
        route("setNoticeSwitch", r -> {
            String[] key = r.str("key").split("\\.");
            switches(r.user).getAsJsonObject(key[0]).addProperty(key[1], r.str("value"));
            return null;
        });
        open("check", r -> {
            JsonObject latest = store.getAsJsonObject("config").getAsJsonObject("latest_app");
            if (latest.get("version").getAsString().equals(r.str("version"))) throw new Fail(404, "Already the latest version");
            return latest;
        });
        route("logout", r -> {
            tokens.remove(r.token);
            return null;
        });
        route("smsLogined", r -> {
            codes.put(r.user.get("id").getAsString(), store.getAsJsonObject("config").get("sms_code").getAsString());
            return null;
        });
        route("verify", r -> {
            check(r.user, r);
            return null;
        });
        route("unbind", r -> {
            check(r.user, r).remove(r.num("type", 1) == 1 ? "mobile" : "email");
            return null;
        });
        route("updateMobileOrEmail", r -> {
            check(r.user, r);
            if (!r.str("code").equals(codes.get(r.str("account")))) throw new Fail(400, "Wrong verification code");
            r.user.addProperty(r.num("type", 1) == 1 ? "mobile" : "email", r.str("account"));
            return null;
        });
        open("setPassword", r -> {
            check(account(r.str("account")), r).addProperty("password", r.str("new_pwd"));
            return null;
        });
        route("changeLoginIdentity", r -> {
            String identity = r.str("identity");
            boolean has = StreamSupport.stream(r.user.getAsJsonArray("identitys").spliterator(), false)
                    .anyMatch(i -> i.getAsString().equals(identity));
            if (has) r.user.addProperty("current_identity", identity);
            JsonObject o = obj("token", r.token);
            o.add("current_identity", r.user.get("current_identity"));
            o.add("identitys", r.user.get("identitys"));
            return o;
        });
        route("getUserInfo", r -> {
            JsonObject o = r.user.deepCopy();
            o.remove("password");
            o.add("unregister_phone", store.getAsJsonObject("config").get("unregister_phone"));
            return o;
        });
        route("noticeNew", r -> obj("count", notices(r).filter(n -> n.get("is_read").getAsInt() == 0).count()));
        route("getDealNum", r -> dealNum(mine("deals", r)));
        route("getUploadToken", r -> {
            JsonObject t = store.getAsJsonObject("config").getAsJsonObject("upload_token").deepCopy();
            JsonObject obs = store.getAsJsonObject("config").getAsJsonObject("obs_upload");
            if (obs.getAsJsonArray("exts").contains(r.params.get("ext"))) {
                t.addProperty("type", "hwcloud");
                t.getAsJsonObject("data").add("endpoint", obs.get("endpoint"));
            }
            t.addProperty("fileName", UUID.randomUUID().toString().replace("-", ""));
            t.addProperty("directory", r.str("directory"));
            return t;
        });
        route("getFileInfo", r -> list(StreamSupport.stream(r.params.getAsJsonArray("files").spliterator(), false).map(f -> {
            JsonObject o = f.getAsJsonObject();
            o.addProperty("user_id", r.uid());
            return add("files", o);
        })));
        route("getUserConsume", r -> list(mine("lesson_packages", r)));
        route("getUserConsumeDetail", r -> page(mine("consumes", r).filter(c -> c.get("class_package_id").getAsString().equals(r.str("id"))), r));
        route("getUserOrder", r -> list(mine("orders", r)));
        route("getCourseList", r -> page(mine("courses", r).filter(c -> Arrays.asList(r.str("state").split(",")).contains(c.get("state").getAsString())
                && Arrays.asList(r.str("type").split(",")).contains(c.get("type").getAsString())).map(c -> c.get("type").getAsString().equals("1") ? vodCourse(c, r) : liveCourse(c, r)), r));
        // the detail screen shows teacher (its lessons' teachers), type as a label, schedule (ended of its lessons) and intro as sent
        route("getCourseDetail", r -> {
            JsonObject c = find("courses", r.num("id", 0), r).deepCopy();
            c.remove("user_ids");
            List<JsonObject> lessons = courseLessons(c, r);
            c.addProperty("teacher", lessons.stream().flatMap(l -> StreamSupport.stream(l.getAsJsonArray("teachers").spliterator(), false))
                    .map(t -> t.getAsJsonObject().get("name").getAsString()).distinct().collect(java.util.stream.Collectors.joining("、")));
            c.addProperty("type", c.get("type").getAsString().equals("1") ? "Recorded course" : "Live course");
            c.addProperty("schedule", schedule(lessons));
            return c;
        });
        // a course's lessons as the main list reads them (lessonInfo): an ended lesson is finished ("3"), with show_record
        route("getCourseDetailByPage", r -> page(mine("lessons", r).filter(l -> l.get("course_id").getAsInt() == r.num("id", 0)).sorted(desc("starttime")).map(l -> lessonInfo(l, r)), r));
        route("getCourseBelongList", r -> list(mine("courses", r).map(c -> idName(c, "name"))));
        route("getClassTemplate", r -> store.getAsJsonObject("config").get("class_templates"));
        route("createClass", r -> {
            JsonObject l = lesson(r, null);
            l.addProperty("course_id", r.num("course_id", -1));
            // the room kind of the chosen template, else (a class in a course: the app sends none) of the course's
            JsonObject course = all("courses").filter(c -> c.get("id").equals(l.get("course_id"))).findFirst().orElse(new JsonObject());
            int template = r.num("template_id", course.has("template_id") ? course.get("template_id").getAsInt() : 0);
            // the room server keeps the template's room settings for the new room (checkroom answers them by serial)
            JsonObject room = new JsonObject();
            StreamSupport.stream(store.getAsJsonObject("config").getAsJsonArray("class_templates").spliterator(), false).map(JsonElement::getAsJsonObject)
                    .filter(t -> t.get("id").getAsInt() == template).findFirst().ifPresent(t -> {
                        l.add("roomtype", t.get("roomtype"));
                        if (t.has("roomlayout")) l.add("roomlayout", t.get("roomlayout"));
                        t.getAsJsonObject("room").entrySet().forEach(e -> room.add(e.getKey(), e.getValue().deepCopy()));
                    });
            JsonArray users = new JsonArray();
            users.add(r.uid());
            l.add("user_ids", users);
            l.addProperty("teacher_id", r.uid());
            String id = add("lessons", l).get("id").getAsString();
            room.addProperty("serial", id);
            store.getAsJsonArray("rooms").add(room);
            return obj("id", id);
        });
        route("updateClass", r -> {
            lesson(r, find("lessons", r.num("id", 0), r));
            return null;
        });
        route("vacateList", r -> page(mine("leaves", r).sorted(desc("id")).map(v -> leave(v, r)), r));
        route("vacateDetail", r -> leave(find("leaves", r.num("id", 0), r), r));
        route("vacateCourse", r -> list(mine("courses", r).map(c -> {
            JsonObject o = idName(c, "name");
            o.addProperty("type", c.get("type").getAsInt());
            o.addProperty("company_id", r.user.get("company_id").getAsInt());
            o.addProperty("leaves_count", leavesThisMonth(c.get("id"), r));
            return o;
        })));
        route("vacateLesson", r -> list(lessonsIn(r.num("course_id", 0), r.num("start_time", 0), r.num("end_time", 0), r.user.get("id")).map(l -> {
            JsonObject o = obj("roomname", l.get("roomname"));
            o.add("starttime", l.get("starttime"));
            return o;
        })));
        route("vacate", r -> {
            int course = r.num("course_id", 0), from = r.num("start_time", 0), to = r.num("end_time", 0);
            if (to <= from) throw new Fail(400, "The end must be later than the start");
            if (mine("leaves", r).anyMatch(v -> asked(v, r) && v.get("course_id").getAsInt() == course && v.get("start_time").getAsLong() < to && v.get("end_time").getAsLong() > from)) {
                throw new Fail(409, "Leave was already asked for this time");
            }
            beforeDuration(lessonsIn(course, from, to, r.user.get("id")));
            JsonObject v = obj("course_id", course);
            v.addProperty("start_time", from);
            v.addProperty("end_time", to);
            v.addProperty("remark", r.str("remark"));
            v.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            v.addProperty("user_id", r.uid());
            JsonArray users = new JsonArray();
            users.add(r.uid());
            // the course's teachers see the leave too (in their list and its notice), as the seed's leave lists its teacher
            all("lessons").filter(l -> l.get("course_id").getAsInt() == course && l.has("teacher_id")).map(l -> l.get("teacher_id")).distinct().filter(t -> !users.contains(t)).forEach(users::add);
            v.add("user_ids", users);
            return add("leaves", v);
        });
        route("getLeaveLessonInfo", r -> {
            JsonObject l = find("lessons", r.num("id", 0), r), o = obj("roomname", l.get("roomname"));
            // the hub leaves the school's before_duration to this answer
            beforeDuration(Stream.of(l));
            o.add("start_time", l.get("starttime"));
            o.addProperty("new_starttime", all("lessons").filter(c -> c.get("course_id").equals(l.get("course_id"))).mapToLong(c -> c.get("starttime").getAsLong()).max().getAsLong() + 7 * 86400);
            o.addProperty("leaves_count", leavesThisMonth(l.get("course_id"), r));
            o.addProperty("company_id", r.user.get("company_id").getAsInt());
            return o;
        });
        route("leaveByLesson", r -> {
            JsonObject l = find("lessons", r.num("id", 0), r);
            r.params.add("course_id", l.get("course_id"));
            r.params.add("start_time", l.get("starttime"));
            r.params.add("end_time", lessonInfo(l, r).get("endtime"));
            JsonObject v = (JsonObject) routes.get("vacate").serve(r);
            v.add("new_starttime", r.params.get("new_starttime"));
            return v;
        });
        route("getMyCloudDisk", r -> disk(r, "my"));
        route("resource", r -> disk(r, "company"));
        route("onCreateFiles", r -> {
            if (r.str("catalog_title") == null || r.str("catalog_title").isBlank()) throw new Fail(400, "Folder name is empty");
            return add("folders", diskItem(r, r.str("catalog_title"), 1, r.num("submit_way", 0), r.num("pid", 0)));
        });
        route("onDelFiles", r -> {
            for (JsonElement e : r.params.getAsJsonArray("ids")) delete("folders", e.getAsJsonObject().get("id").getAsInt(), r);
            return null;
        });
        route("getUploadFileMaxSize", r -> obj("max_filesize", company(r.num("company_id", 0)).get("disk_max_filesize").getAsString()));
        route("uploadCloudFiles", r -> list(StreamSupport.stream(r.params.getAsJsonArray("files").spliterator(), false).map(f -> {
            JsonObject o = diskItem(r, f.getAsJsonObject().get("name").getAsString(), 2, r.num("company_id", 0), r.num("dir_id", 0));
            o.add("url", f.getAsJsonObject().get("url"));
            return add("folders", o);
        })));
        route("getInterimToken", r -> obj("token", UUID.randomUUID().toString()));
        route("getLessonLastList", r -> list(lessons(r).sorted(desc("starttime")).limit(10)));
        open("getChatList", r -> list(all("chats").filter(c -> c.get("serial").getAsString().equals(r.str("serial")))));
        route("getLessonDetail", r -> lessonInfo(mine("lessons", r).filter(l -> l.get("id").getAsString().equals(r.str("id"))).findFirst().orElseThrow(() -> new Fail(404, "Lesson not found")), r));
        route("notice", r -> page(notices(r).sorted(desc("create_time")), r));
        route("readnotice", r -> {
            JsonArray ids = r.params.getAsJsonArray("id");
            if (ids.size() == 0) notices(r).forEach(n -> ids.add(n.get("id")));
            for (JsonElement id : ids) {
                JsonArray readBy = find("notices", id.getAsInt(), r).getAsJsonArray("read_by");
                if (!readBy.contains(r.user.get("id"))) readBy.add(r.uid());
            }
            return null;
        });
        route("getHomeworkStudentDetails", r -> {
            own(r);
            return studentHomework(find("homework", r.num("homework_id", 0), r), r.str("student_id"), true);
        });
        route("submitHomework", r -> {
            own(r);
            find("homework", r.num("homework_id", 0), r);
            if (r.str("submit_content") == null || r.str("submit_content").isBlank()) throw new Fail(400, "Nothing to submit");
            JsonObject a = r.params.deepCopy();
            if (a.has("resources")) a.add("resources", withFiles(a.getAsJsonArray("resources")));
            a.addProperty("homework_id", r.num("homework_id", 0));
            a.addProperty("user_id", r.uid());
            a.addProperty("submit_time", String.valueOf(System.currentTimeMillis() / 1000));
            all("answers").filter(o -> o.get("homework_id").equals(a.get("homework_id")) && o.get("student_id").equals(a.get("student_id")) && o.get("is_draft").getAsString().equals("1"))
                    .findFirst().ifPresent(d -> store.getAsJsonArray("answers").remove(d));
            return add("answers", a).get("id");
        });
        route("rollbackHomeworkStudentDetails", r -> {
            own(r);
            all("answers").filter(o -> o.get("homework_id").getAsString().equals(r.str("homework_id")) && o.get("student_id").getAsString().equals(r.str("student_id")))
                    .reduce((a, b) -> b).ifPresent(o -> o.addProperty("is_draft", "1"));
            return null;
        });
        route("usefulExpressions2", r -> list(mine("shortcuts", r)));
        route("homeworkremark", r -> {
            find("homework", r.num("homework_id", 0), r);
            JsonObject remark = r.params.deepCopy();
            remark.addProperty("user_id", r.uid());
            if (r.num("useful_expressions", 0) == 1) add("shortcuts", obj("expression", r.str("content"))).addProperty("user_id", r.uid());
            return add("remarks", remark).get("id");
        });
        route("getHomeworkTeacherDetails", r -> {
            JsonObject w = find("homework", r.num("homework_id", 0), r).deepCopy();
            w.add("students", list(students(w).map(st -> {
                JsonObject o = obj("student_id", st.get("id").getAsInt());
                o.add("nickname", st.get("nickname"));
                o.add("homework_id", w.get("id"));
                o.add("status", studentHomework(w, st.get("id").getAsString(), false).get("status"));
                return o;
            })));
            w.remove("user_ids");
            return w;
        });
        route("deleteHomework", r -> {
            delete("homework", r.num("id", 0), r);
            // its to-dos (to review it, to write it) go with it, as a quiz's do
            all("deals").filter(d -> d.has("homework_id") && d.get("homework_id").getAsInt() == r.num("id", 0)).forEach(store.getAsJsonArray("deals")::remove);
            return null;
        });
        route("getHomeworkTeacherDetailsV3", r -> studentHomework(find("homework", r.num("homework_id", 0), r), r.str("student_id"), false));
        route("homeworkRemarkV3", r -> {
            String record = r.str("homework_id");
            if (all("answers").noneMatch(a -> a.get("id").getAsString().equals(record))) throw new Fail(404, "No such answer: " + record);
            all("remarks").filter(m -> m.has("record_id") && m.get("record_id").getAsString().equals(record)).forEach(m -> store.getAsJsonArray("remarks").remove(m));
            JsonObject remark = r.params.deepCopy();
            remark.addProperty("record_id", record);
            remark.add("teacher", obj("nickname", r.user.get("nickname").getAsString()));
            remark.add("resources", withFiles(remark.has("resources") ? remark.getAsJsonArray("resources") : new JsonArray()));
            return add("remarks", remark).get("id");
        });
        route("deleteRemarkV3", r -> {
            store.getAsJsonArray("remarks").remove(all("remarks").filter(m -> m.has("record_id") && m.get("record_id").getAsString().equals(r.str("record_id")))
                    .findFirst().orElseThrow(() -> new Fail(404, "No remark on this answer")));
            return null;
        });
        route("homeworkShare", r -> obj("url", "https://share.school.example/homework/" + r.str("id")));
        // The content comes back untranslated, only prefixed with the target language in brackets:
        // "hi" to "en" gives "[en] hi".
        route("translate", r -> obj("content", "[" + r.str("target_language") + "] " + r.str("content")));
        route("getTeacherTestList", r -> page(tests(r).filter(t -> testStatus(t) == 2 == "1".equals(r.str("status"))).map(t -> test(t, r)), r));
        route("getStudentTestList", r -> page(tests(r).map(t -> test(t, r)).filter(t -> r.str("status").contains(t.get("student_status").getAsString())), r));
        route("getTestDetails", r -> test(find("tests", r.num("id", 0), r), r));
        route("getTestDetailStudentList", r -> {
            JsonObject t = find("tests", r.num("id", 0), r);
            return page(testStudents(t).map(st -> {
                JsonObject res = result(t, st.get("id").getAsInt()), o = res.deepCopy();
                o.addProperty("status", res.get("student_status").getAsInt());
                o.add("student", st);
                return o;
            }).filter(o -> r.str("status").contains(o.get("status").getAsString())), r);
        });
        route("assignTest", r -> {
            if (r.params.getAsJsonArray("student_ids").size() == 0) throw new Fail(400, "Choose at least one student");
            JsonObject t = new JsonObject();
            for (String k : new String[]{"title", "intro", "lesson_id", "paper_id", "start_datetime", "end_datetime"}) t.add(k, r.params.get(k));
            JsonArray users = r.params.getAsJsonArray("student_ids").deepCopy();
            users.add(r.uid());
            t.add("user_ids", users);
            t.add("results", new JsonObject());
            return add("tests", t).get("id");
        });
        route("putTest", r -> {
            JsonObject t = find("tests", r.num("id", 0), r);
            for (String k : new String[]{"title", "intro", "start_datetime", "end_datetime"}) t.add(k, r.params.get(k));
            return null;
        });
        route("getTestPagerList", r -> page(all("papers"), r));
        route("startTest", r -> {
            JsonObject t = find("tests", r.num("exam_test_id", 0), r);
            JsonObject res = result(t, r.uid());
            res.addProperty("student_status", 1);
            t.getAsJsonObject("results").add(String.valueOf(r.uid()), res);
            return null;
        });
        route("deleteTest", r -> {
            for (JsonElement id : r.params.getAsJsonArray("id")) {
                JsonElement lesson = find("tests", id.getAsInt(), r).get("lesson_id");
                delete("tests", id.getAsInt(), r);
                // its students' quiz to-dos (type 4, of its lesson) go with it
                all("deals").filter(d -> d.get("type").getAsInt() == 4 && d.get("room_id").getAsString().equals(lesson.getAsString())).forEach(store.getAsJsonArray("deals")::remove);
            }
            return null;
        });
        route("getLessonStudentList", r -> {
            return list(students(find("lessons", r.num("lesson_id", 0), r)));
        });
        route("getStudentList", r -> {
            JsonObject l = find("lessons", r.num("lesson_id", 0), r);
            String name = r.str("name");
            return page(students(l).filter(st -> name == null || st.get("nickname").getAsString().contains(name)), r);
        });
    }

    /** The lesson list and hub, class remarks and reports, recordings, companies. */
    private void lessonRoutes() {
        JsonObject config = store.getAsJsonObject("config");
        route("allCompany", r -> list(companies(r).map(c -> {
            JsonObject o = obj("id", c.get("id"));
            o.add("companyname", c.get("name"));
            o.add("config", config.get("company_config"));
            return o;
        })));
        route("getLessonList", r -> page(lessons(r).sorted(desc("starttime")).map(l -> lessonInfo(l, r)), r).get("data"));
        route("getLessonStuList", r -> {
            JsonObject l = find("lessons", r.num("id", 0), r);
            return page(students(l).map(st -> {
                JsonObject o = st.deepCopy();
                o.addProperty("attendance", 1);
                o.addProperty("is_remark", all("lesson_remarks").anyMatch(m -> m.get("lesson_id").equals(l.get("id")) && m.get("student_id").equals(st.get("id"))) ? 1 : 0);
                return o;
            }), r);
        });
        route("getRemarkStudents2", r -> list(students(find("lessons", r.num("lesson_id", 0), r))));
        route("getRemarkConfig", r -> config.get("remark_items"));
        route("deleteClass", r -> {
            delete("lessons", r.num("id", 0), r);
            return null;
        });
        route("deleteStudent", r -> {
            JsonArray users = find("lessons", r.num("id", 0), r).getAsJsonArray("user_ids");
            for (JsonElement st : r.params.getAsJsonArray("students")) users.remove(new com.google.gson.JsonPrimitive(st.getAsInt()));
            return null;
        });
        route("lessonfiles", r -> list(ofLesson("lesson_files", find("lessons", r.num("id", 0), r))));
        route("onBindCourse", r -> {
            JsonObject l = find("lessons", r.num("id", 0), r);
            for (JsonElement res : r.params.getAsJsonArray("resources")) {
                JsonObject f = find("folders", res.getAsJsonObject().get("id").getAsInt(), r), file = obj("lesson_id", l.get("id"));
                if (ofLesson("lesson_files", l).anyMatch(o -> o.get("fileid").equals(f.get("id")))) continue;
                file.add("fileid", f.get("id"));
                file.add("filename", f.get("name"));
                file.add("download_url", f.get("url"));
                file.add("preview_url", f.get("url"));
                store.getAsJsonArray("lesson_files").add(file);
            }
            return null;
        });
        route("joinPlaybackRoom", r -> list(ofLesson("recordings", find("lessons", r.num("serial", 0), r))));
        route("activeRecord", r -> {
            ofLesson("recordings", find("lessons", r.num("lesson_id", 0), r)).filter(rec -> r.params.getAsJsonArray("records").contains(rec.get("name")))
                    .forEach(rec -> rec.addProperty("state", 10));
            return null;
        });
        route("commitRemark", r -> {
            for (JsonElement item : r.params.getAsJsonArray("remark")) {
                JsonObject text = item.getAsJsonObject().getAsJsonObject("text");
                if (text.get("switch").getAsInt() == 1 && text.get("require").getAsInt() == 1 && (!text.has("value") || text.get("value").getAsString().isBlank())) {
                    throw new Fail(400, "Please fill in " + item.getAsJsonObject().get("name").getAsString());
                }
            }
            for (JsonElement st : r.params.getAsJsonArray("students")) {
                // his remark on the lesson replaces his earlier one, as a homework answer's new remark does
                all("lesson_remarks").filter(m -> m.get("lesson_id").getAsInt() == r.num("lesson_id", 0) && m.get("student_id").equals(st)).forEach(store.getAsJsonArray("lesson_remarks")::remove);
                JsonObject remark = obj("lesson_id", r.num("lesson_id", 0));
                remark.add("student_id", st);
                remark.add("remark", r.params.get("remark"));
                add("lesson_remarks", remark);
            }
            return null;
        });
        route("getLessonReport", r -> {
            JsonObject l = find("lessons", r.num("lesson_id", 0), r), o = ofLesson("reports", l).filter(p -> p.get("student_id").getAsInt() == r.uid()).findFirst()
                    .orElseThrow(() -> new Fail(404, "No report for this lesson")).deepCopy();
            o.add("roomname", l.get("roomname"));
            o.add("starttime", l.get("starttime"));
            o.add("endtime", lessonInfo(l, r).get("endtime"));
            // the teacher it names: the lesson's
            lessonInfo(l, r).getAsJsonArray("teachers").forEach(t -> {
                o.getAsJsonObject("userinfo").add("nickname", t.getAsJsonObject().get("name"));
                o.getAsJsonObject("userinfo").add("avatar", t.getAsJsonObject().get("avatar"));
            });
            JsonArray remark = new JsonArray();
            all("lesson_remarks").filter(m -> m.get("lesson_id").equals(l.get("id")) && m.get("student_id").getAsInt() == r.uid()).forEach(m -> remark.addAll(m.getAsJsonArray("remark")));
            o.add("remark", remark);
            return o;
        });
    }

    /** A lesson as the caller reads it: serial, room (its own type, else 0; type_name its class template's name), the caller in it, its time ("2026-01-01 10:00-10:40"), state by the clock (1 before, 2 during, 3 after), show_record (1 with recordings), teachers (the user of its teacher_id), remark and disk switches, the caller's test of the lesson (exam). */
    private JsonObject lessonInfo(JsonObject l, Req r) {
        JsonObject o = l.deepCopy(), config = store.getAsJsonObject("config");
        long start = l.get("starttime").getAsLong(), end = endOf(l), now = System.currentTimeMillis() / 1000;
        o.remove("user_ids");
        o.addProperty("serial", l.get("id").getAsString());
        o.addProperty("room_id", "8800" + l.get("id").getAsString());
        o.addProperty("company_id", "1");
        if (!l.has("roomtype")) o.addProperty("roomtype", "0");
        // its class type: the name of the class template of its room type (as the New class form names it)
        StreamSupport.stream(config.getAsJsonArray("class_templates").spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(t -> t.get("roomtype").equals(o.get("roomtype"))).findFirst().ifPresent(t -> o.add("type_name", t.get("name")));
        o.add("nickname", r.user.get("nickname"));
        o.addProperty("pwd", "pwd" + l.get("id").getAsString());
        o.add("user", obj("userid", r.user.get("id").getAsString()));
        o.getAsJsonObject("user").add("nickname", r.user.get("nickname"));
        o.addProperty("endtime", end);
        o.addProperty("times", (end - start) / 60 + " min");
        o.addProperty("start_to_end_time", String.format("%1$tF %1$tR-%2$tR", start * 1000, end * 1000));
        o.addProperty("state", now < start ? "1" : now < end ? "2" : "3");
        o.addProperty("show_record", ofLesson("recordings", l).findAny().isPresent() ? 1 : 0);
        o.add("course", all("courses").filter(c -> c.get("id").equals(l.get("course_id"))).findFirst().map(c -> idName(c, "name")).orElse(null));
        o.add("teachers", list(all("users").filter(u -> u.get("id").equals(l.get("teacher_id"))).map(u -> {
            JsonObject t = obj("type", "1");
            t.add("name", u.get("nickname"));
            t.add("avatar", u.get("avatar"));
            return t;
        })));
        o.add("lesson_remark", obj("switch", 1));
        o.getAsJsonObject("lesson_remark").add("remarks", config.get("remark_items"));
        o.add("network_disk", config.getAsJsonObject("company_config").get("network_disk"));
        // a lesson with files has courseware settings (the company's): the screens offer a begun lesson's files only then
        if (ofLesson("lesson_files", l).findAny().isPresent()) o.add("lesson_config", config.getAsJsonObject("company_config").get("courseware"));
        o.add("homeworks", list(ofLesson("homework", l).filter(w -> w.getAsJsonArray("user_ids").contains(r.user.get("id"))).map(w -> {
            JsonObject h = obj("id", w.get("id").getAsString());
            h.addProperty("is_draft", w.has("is_draft") ? "1" : "0");
            h.addProperty("student_id", r.user.get("id").getAsString());
            return h;
        })));
        ofLesson("tests", l).filter(t -> t.getAsJsonArray("user_ids").contains(r.user.get("id"))).findFirst().ifPresent(t -> {
            JsonObject exam = obj("id", t.get("id"));
            exam.addProperty("status", testStatus(t));
            exam.add("student_status", result(t, r.uid()).get("student_status"));
            o.add("exam", exam);
        });
        return o;
    }

    private Stream<JsonObject> ofLesson(String collection, JsonObject lesson) {
        return all(collection).filter(o -> o.get("lesson_id").equals(lesson.get("id")));
    }

    /** The students of a lesson or homework (its user_ids), but a lesson's own teacher (a teacher who is also a student). */
    private Stream<JsonObject> students(JsonObject lesson) {
        return students(lesson.getAsJsonArray("user_ids"), lesson.get("teacher_id"));
    }

    /** The students these ids name, but the teacher. */
    private Stream<JsonObject> students(JsonArray ids, JsonElement teacher) {
        return all("students").filter(st -> ids.contains(st.get("id")) && !st.get("id").equals(teacher));
    }

    /** The caller's tests of her lessons as lessons() gives them: a teacher's not those she takes as a student, a student's not those she set. */
    private Stream<JsonObject> tests(Req r) {
        List<JsonElement> ids = lessons(r).map(l -> l.get("id")).toList();
        return mine("tests", r).filter(t -> ids.contains(t.get("lesson_id")));
    }

    /** The caller's companies: his own and those that list him. */
    private Stream<JsonObject> companies(Req r) {
        return all("companies").filter(c -> c.get("id").equals(r.user.get("company_id")) || c.has("user_ids") && c.getAsJsonArray("user_ids").contains(r.user.get("id")));
    }

    /** The live room's ClientAPI (open, like the room server's): check-room (the room's stored settings, rooms), sign-in, Q&A, forms, visits and likes, per room serial. */
    private void liveRoutes() {
        open("checkroom", r -> {
            JsonObject room = all("rooms").filter(o -> same(o, r, "serial")).findFirst().map(JsonObject::deepCopy).orElse(new JsonObject());
            // a lesson's room (serial = the lesson's id; its recordings' room_id, as lessonInfo's, 8800 + id) has the lesson's name and time (starttime, endtime: 40 minutes on unless it has its own)
            all("lessons").filter(l -> String.valueOf(r.str("serial")).matches("(8800)?" + l.get("id").getAsString())).findFirst().ifPresent(l -> {
                room.add("roomname", l.get("roomname"));
                room.add("starttime", l.get("starttime"));
                room.addProperty("endtime", endOf(l));
            });
            return room;
        });
        open("signIn", r -> {
            if (r.str("signinid") == null || r.str("signinid").isEmpty()) throw new Fail(400, "No sign-in is running");
            if (all("live_signins").anyMatch(s -> same(s, r, "serial", "signinid", "userid"))) throw new Fail(409, "Already signed in");
            return add("live_signins", r.params.deepCopy());
        });
        open("askQuestion", r -> {
            if (r.str("content") == null || r.str("content").isBlank()) throw new Fail(400, "Please enter a question");
            JsonObject q = r.params.deepCopy();
            q.addProperty("createTime", System.currentTimeMillis() / 1000);
            JsonObject added = add("live_questions", q);
            added.addProperty("id", added.get("id").getAsString());
            return added;
        });
        open("qaList", r -> {
            JsonObject p = obj("page", r.num("pageNum", 1));
            p.addProperty("rows", 20);
            return page(all("live_questions").filter(q -> same(q, r, "serial") && (r.str("userId") == null ? q.has("isPublish") : same(q, r, "userId"))),
                    new Req(r.version, p)).get("data");
        });
        open("getWebFormVersion", r -> obj("version", "v1"));
        open("submitForm", r -> {
            if (all("live_forms").anyMatch(f -> same(f, r, "serial", "formid", "userid"))) throw new Fail(409, "This form was already submitted");
            return add("live_forms", r.params.deepCopy());
        });
        open("getRoomVisits", r -> {
            add("live_visits", obj("serial", r.str("serial")));
            return obj("times", all("live_visits").filter(v -> same(v, r, "serial")).count());
        });
        open("sendLikes", r -> {
            add("live_likes", r.params.deepCopy());
            return obj("likeNum", all("live_likes").filter(l -> same(l, r, "serial")).mapToInt(l -> l.get("likeNum").getAsInt()).sum());
        });
    }

    /** The large class's ClientAPI: assembling (msgType 1) or dismissing (0) students (big_class_msgs), a user's paid online time (live_paytimes). */
    private void bigClassRoutes() {
        open("sendBigClassroomMsg", r -> add("big_class_msgs", r.params.deepCopy()));
        open("getOnLineUserPayTime", r -> obj("paytime", all("live_paytimes").filter(p -> same(p, r, "serial", "userid")).mapToLong(p -> p.get("paytime").getAsLong()).sum()));
    }

    /**
     * The classroom's course panel: room files (room_files; seeded ones belong to every room) and the
     * personal (type 1) or public (type 2) course lists (course_files), by folder (pid, "0" the root),
     * key and pages (index = offset of the page, size rows); delete, unbind and rename; oral evaluation; chat translation.
     */
    private void courseFileRoutes() {
        open("getroomfile", r -> filePage(all("room_files").filter(f -> !f.has("serial") || same(f, r, "serial")), r, "roomfile"));
        flat.add("getroomfile");
        open("getcourselist", r -> {
            JsonObject page = filePage(all("course_files").filter(f -> f.get("type").getAsString().equals(r.str("type"))), r, "list");
            page.addProperty("pageCount", (int) Math.ceil(page.getAsJsonArray("list").size() / (double) r.num("size", 15)));
            return page;
        });
        open("cancelbindcourse", r -> store.getAsJsonArray("course_files").remove(fileOf("course_files", r)));
        open("renamecourse", r -> {
            fileOf("course_files", r).addProperty("filename", r.str("filename"));
            return new JsonObject();
        });
        // In this stub every request scores 85, whatever audio it names; no recording is read or
        // scored.
        open("audioFileEvaluation", r -> obj("SuggestedScore", 85));
        open("submitEvaluationInfo", r -> add("evaluations", r.params.deepCopy()));
        // No translation is done here: the reply is the target language in brackets followed by q
        // unchanged, so q "hello" with to "en" gives "[en] hello".
        open("translation", r -> obj("dst", "[" + r.str("to") + "] " + r.str("q")));
    }

    private JsonObject fileOf(String collection, Req r) {
        return all(collection).filter(f -> same(f, r, "fileid")).findFirst().orElseThrow(() -> new Fail(404, "No such file"));
    }

    /** One page of the files in folder pid whose name holds key: {KEY: [...], index: next offset or "", isLastPage}. */
    private JsonObject filePage(Stream<JsonObject> files, Req r, String key) {
        String pid = r.str("pid") == null || r.str("pid").isEmpty() ? "0" : r.str("pid"), k = r.str("key") == null ? "" : r.str("key");
        java.util.List<JsonObject> match = files.filter(f -> pid.equals(str(f, "pid")) && str(f, "filename").contains(k)).collect(java.util.stream.Collectors.toList());
        int from = r.str("index") == null || r.str("index").isEmpty() ? 0 : Integer.parseInt(r.str("index")), to = Math.min(match.size(), from + r.num("size", 15));
        JsonObject page = obj("isLastPage", to >= match.size() ? 1 : 0);
        page.add(key, list(match.subList(Math.min(from, to), to).stream()));
        page.addProperty("index", to >= match.size() ? "" : String.valueOf(to));
        return page;
    }

    /**
     * The room's document server (open): an upload becomes a file of the room's root folder
     * (room_files; swfpath /upload/FILEID.EXT), deleted by file id (and serial, if it has one);
     * the CLS log token (getLogToken).
     */
    private void docRoutes() {
        open("uploaddocument", r -> {
            if (r.str("filedata") == null) throw new Fail(400, "No file");
            String name = r.str("filedata_name"), ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            JsonObject f = obj("serial", r.str("serial"));
            f.addProperty("fileid", String.valueOf(all("room_files").mapToLong(o -> Long.parseLong(str(o, "fileid"))).max().orElse(0) + 1));
            f.addProperty("filename", name);
            f.addProperty("filetype", ext);
            f.addProperty("swfpath", "/upload/" + str(f, "fileid") + "." + ext);
            f.addProperty("cospath", "https://docs.liveroom.example");
            f.addProperty("isMedia", ext.matches("mp3|mp4|wav"));
            f.addProperty("pagenum", 1);
            f.addProperty("status", 1);
            f.addProperty("converstatus", 0);
            f.addProperty("pid", "0");
            store.getAsJsonArray("room_files").add(f);
            return f;
        });
        flat.add("uploaddocument");
        open("delroomfile", r -> {
            JsonObject f = all("room_files").filter(o -> same(o, r, "fileid") && (!o.has("serial") || same(o, r, "serial"))).findFirst()
                    .orElseThrow(() -> new Fail(404, "No such file"));
            store.getAsJsonArray("room_files").remove(f);
            return f;
        });
        open("getLogToken", r -> {
            // A TC3-HMAC-SHA256 Authorization value normally carries a credential scope, the
            // signed headers and a hex HMAC-SHA256 signature. This stub signs nothing and puts the
            // caller's payload parameter after Signature= as it came.
            JsonObject t = obj("authorization", "TC3-HMAC-SHA256 Signature=" + r.str("payload"));
            t.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return t;
        });
    }

    /**
     * The CLS log service: POST /structuredlog stores the log lines' contents (cls_logs); POST /
     * with X-TC-Action SearchLog answers the playback-position query (type 3, the assestId, userId
     * and packageId the query names, newest createTime) in CLS's {"Response": {"AnalysisResults"}}.
     */
    private boolean cls(HttpExchange ex) throws IOException {
        String action = ex.getRequestHeaders().getFirst("X-TC-Action");
        if (!ex.getRequestURI().getPath().equals("/structuredlog") && !"SearchLog".equals(action)) return false;
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(), reply = new JsonObject();
        synchronized (store) {
            if (action == null) {
                body.getAsJsonArray("logs").forEach(l -> store.getAsJsonArray("cls_logs").add(l.getAsJsonObject().get("contents")));
            } else {
                String q = body.get("Query").getAsString();
                JsonArray rows = new JsonArray();
                // Unlike CLS's SearchLog, which evaluates the Query, this stub never runs it as a
                // query. A stored type-3 log matches only when these exact fragments occur in the
                // text, spacing included: two spaces after "assestId =" and a space after the
                // packageId value. Only the matching row with the largest createTime is returned.
                all("cls_logs").filter(c -> "3".equals(str(c, "type")) && q.contains("assestId =  '" + str(c, "assestId") + "'")
                                && q.contains("userId = '" + str(c, "userId") + "'") && q.contains("packageId = " + str(c, "packageId") + " "))
                        .max(Comparator.comparingLong(c -> Long.parseLong(str(c, "createTime")))).ifPresent(c -> {
                            JsonArray data = new JsonArray();
                            c.entrySet().forEach(e -> {
                                JsonObject kv = obj("Key", e.getKey());
                                kv.add("Value", e.getValue());
                                data.add(kv);
                            });
                            JsonObject row = new JsonObject();
                            row.add("Data", data);
                            rows.add(row);
                        });
                reply.add("Response", obj("AnalysisResults", rows));
            }
        }
        json(ex, 200, reply);
        return true;
    }

    /** A recording's playback switches (CAR0 introduction, CAR1 chat, CAR2 chat filter, CAR3 audio-only): all on but audio-only; a room's recordings (room_records, by serial). */
    private void recordRoutes() {
        open("getrecordlist", r -> obj("recordlist", list(all("room_records").filter(x -> same(x, r, "serial")))));
        flat.add("getrecordlist");
        open("getRecordConfig", r -> {
            JsonObject car = obj("CAR0", 1);
            car.addProperty("CAR1", 1);
            car.addProperty("CAR2", 1);
            car.addProperty("CAR3", 0);
            return obj("recordplay_config", car);
        });
    }

    /** Whether o has the request's values of all these keys. */
    private static boolean same(JsonObject o, Req r, String... keys) {
        return Arrays.stream(keys).allMatch(k -> o.has(k) && o.get(k).getAsString().equals(r.str(k)));
    }

    // ---- store helpers, for the routes

    /**
     * A student's work on a homework: status 0 draft, 1 not submitted, 2 submitted, 3 remarked, 4 not
     * passed; the answers (drafts only for the student) with their remarks.
     */
    private JsonObject studentHomework(JsonObject w, String student, boolean drafts) {
        JsonObject o = new JsonObject();
        java.util.List<JsonObject> answers = all("answers").filter(a -> a.get("homework_id").equals(w.get("id")) && a.get("student_id").getAsString().equals(student))
                .collect(java.util.stream.Collectors.toList());
        JsonObject last = answers.isEmpty() ? null : answers.get(answers.size() - 1);
        JsonObject remark = last == null ? null : all("remarks").filter(m -> last.get("id").getAsString().equals(str(m, "record_id"))).findFirst().orElse(null);
        o.addProperty("status", last == null ? "1" : last.get("is_draft").getAsString().equals("1") ? "0" : remark == null ? "2" : remark.get("is_pass").getAsInt() == 0 ? "4" : "3");
        o.add("records", list(answers.stream().filter(a -> drafts || a.get("is_draft").getAsString().equals("0")).map(a -> {
            JsonObject rec = obj("id", a.get("id").getAsString());
            rec.add("content", a.get("submit_content"));
            rec.add("resources", a.has("resources") ? a.get("resources") : new JsonArray());
            rec.add("submit_time", a.get("submit_time"));
            all("remarks").filter(m -> rec.get("id").getAsString().equals(str(m, "record_id"))).findFirst().ifPresent(m -> rec.add("remark", m));
            return rec;
        })));
        o.add("homework_config", w.get("homework_config"));
        all("students").filter(st -> st.get("id").getAsString().equals(student)).findFirst().ifPresent(st -> o.add("student", st));
        return o;
    }

    /** The open to-dos among deals by day: num1 today, num2 the next 7 days, num3 later, num4 before today, num5 today on. */
    private static JsonObject dealNum(Stream<JsonObject> deals) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonObject o = new JsonObject();
        for (int i = 1; i <= 5; i++) o.addProperty("num" + i, 0);
        deals.filter(d -> d.get("status").getAsInt() == 0).forEach(d -> {
            long t = d.get("start_date").getAsLong();
            String k = t < today ? "num4" : t < today + 86400 ? "num1" : t < today + 8 * 86400 ? "num2" : "num3";
            o.addProperty(k, o.get(k).getAsInt() + 1);
            if (t >= today) o.addProperty("num5", o.get("num5").getAsInt() + 1);
        });
        return o;
    }

    /** The caller's leaves in the course asked this month (create_time), as leaves_count counts them. */
    private long leavesThisMonth(JsonElement course, Req r) {
        return mine("leaves", r).filter(v -> asked(v, r) && v.get("course_id").equals(course) && v.get("create_time").getAsString().startsWith(YearMonth.now().toString())).count();
    }

    /** A leave the caller asked for himself (user_id), not one of his students' that he sees as their teacher. */
    private static boolean asked(JsonObject leave, Req r) {
        return !leave.has("user_id") || leave.get("user_id").getAsInt() == r.uid();
    }

    /** Resources that name an uploaded file by id get its address and type. */
    private JsonArray withFiles(JsonArray resources) {
        for (JsonElement e : resources) {
            JsonObject res = e.getAsJsonObject();
            all("files").filter(f -> f.get("id").getAsString().equals(res.get("id").getAsString())).findFirst().ifPresent(f -> {
                res.addProperty("url", store.getAsJsonObject("config").getAsJsonObject("upload_token").get("host").getAsString() + "/" + f.get("file_path").getAsString());
                res.addProperty("type", f.get("file_path").getAsString().replaceAll(".*\\.", ""));
            });
        }
        return resources;
    }

    /** A student works on his own homework, whatever student id the call names. */
    private static void own(Req r) {
        if ("8".equals(str(r.user, "current_identity"))) r.params.addProperty("student_id", String.valueOf(r.uid()));
    }

    /** A snapshot of a collection's items: tests read the store while the server thread writes it. */
    public Stream<JsonObject> all(String collection) {
        synchronized (store) {
            JsonArray a = store.getAsJsonArray(collection);
            return a == null ? Stream.empty() : StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject)
                    .collect(java.util.stream.Collectors.toList()).stream();
        }
    }

    /** The items of a collection that belong to the caller (listed in user_ids, or user_id). */
    public Stream<JsonObject> mine(String collection, Req r) {
        return all(collection).filter(o -> o.has("user_ids") ? o.getAsJsonArray("user_ids").contains(r.user.get("id"))
                : !o.has("user_id") || o.get("user_id").getAsInt() == r.uid());
    }

    /** The caller's lessons; as a teacher (current identity 7) without those she attends as one of their students, as a student (8) without those she teaches. */
    private Stream<JsonObject> lessons(Req r) {
        String identity = str(r.user, "current_identity");
        return mine("lessons", r).filter(l -> "7".equals(identity) ? students(l).noneMatch(st -> st.get("id").equals(r.user.get("id")))
                : !"8".equals(identity) || !r.user.get("id").equals(l.get("teacher_id")));
    }

    public JsonObject find(String collection, int id, Req r) {
        return mine(collection, r).filter(o -> o.get("id").getAsInt() == id).findFirst()
                .orElseThrow(() -> new Fail(404, "No such item: " + id));
    }

    public JsonObject add(String collection, JsonObject item) {
        JsonArray a = store.getAsJsonArray(collection);
        item.addProperty("id", all(collection).mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1);
        a.add(item);
        return item;
    }

    public void delete(String collection, int id, Req r) {
        store.getAsJsonArray(collection).remove(find(collection, id, r));
    }

    /** A page of items: {total, per_page, current_page, last_page, data}; parameters page and rows. */
    public JsonObject page(Stream<JsonObject> items, Req r) {
        JsonArray data = list(items);
        int rows = Math.max(1, r.num("rows", 10)), pageNo = Math.max(1, r.num("page", 1));
        JsonObject o = obj("total", data.size());
        o.addProperty("per_page", rows);
        o.addProperty("current_page", pageNo);
        o.addProperty("last_page", Math.max(1, (data.size() + rows - 1) / rows));
        JsonArray slice = new JsonArray();
        for (int i = (pageNo - 1) * rows; i < Math.min(data.size(), pageNo * rows); i++) slice.add(data.get(i));
        o.add("data", slice);
        return o;
    }

    public static JsonArray list(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    public static Comparator<JsonObject> desc(String key) {
        return Comparator.comparingLong((JsonObject o) -> o.get(key).getAsLong()).reversed();
    }

    public static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    private static long time(String datetime) {
        return java.time.LocalDateTime.parse(datetime.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** 0 not begun, 1 running, 2 ended, from the test's start and end. */
    private static int testStatus(JsonObject t) {
        long now = System.currentTimeMillis() / 1000;
        return now < time(t.get("start_datetime").getAsString()) ? 0 : now < time(t.get("end_datetime").getAsString()) ? 1 : 2;
    }

    private static JsonObject result(JsonObject t, int student) {
        JsonObject res = t.getAsJsonObject("results").getAsJsonObject(String.valueOf(student));
        return res != null ? res : obj("student_status", 0);
    }

    /** A test's students: those it names but its lesson's teacher, who is named as its setter (as students() gives a lesson's). */
    private Stream<JsonObject> testStudents(JsonObject t) {
        JsonElement teacher = all("lessons").filter(l -> l.get("id").equals(t.get("lesson_id"))).findFirst().map(l -> l.get("teacher_id")).orElse(null);
        return students(t.getAsJsonArray("user_ids"), teacher);
    }

    /** A test as the caller sees it, with the caller's own student_status, score and submit time. */
    private JsonObject test(JsonObject t, Req r) {
        JsonObject o = t.deepCopy();
        o.remove("results");
        o.addProperty("starttime", time(t.get("start_datetime").getAsString()));
        o.addProperty("endtime", time(t.get("end_datetime").getAsString()));
        o.add("paper", all("papers").filter(p -> p.get("id").equals(t.get("paper_id"))).findFirst().orElse(null));
        o.add("lesson", all("lessons").filter(l -> l.get("id").equals(t.get("lesson_id"))).findFirst().orElse(null));
        JsonArray info = list(testStudents(t));
        o.add("students_info", info);
        o.addProperty("students", info.size());
        o.addProperty("submits", t.getAsJsonObject("results").entrySet().stream().filter(e -> e.getValue().getAsJsonObject().get("student_status").getAsInt() == 2).count());
        JsonObject res = result(t, r.uid());
        res.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        o.addProperty("status", testStatus(t));
        return o;
    }

    private JsonObject company(int id) {
        return all("companies").filter(c -> c.get("id").getAsInt() == id).findFirst().orElseThrow(() -> new Fail(403, "No access to this company"));
    }

    /** A cloud-disk listing: the caller's ("my") or the company's entries of folder dir_id, searched by keywords, sorted by sort. */
    private JsonObject disk(Req r, String scope) {
        int companyId = r.num("company_id", 0);
        JsonObject company = company(companyId);
        if (r.user.get("company_id").getAsInt() != companyId && !(company.has("user_ids") && company.getAsJsonArray("user_ids").contains(r.user.get("id")))) company(-1);
        String keywords = r.str("keywords"), sort = String.valueOf(r.str("sort"));
        Set<JsonObject> mine = new HashSet<>(list(mine("folders", r)).asList().stream().map(JsonElement::getAsJsonObject).toList());
        Comparator<JsonObject> order = sort.startsWith("name") ? Comparator.comparing((JsonObject o) -> o.get("name").getAsString())
                : Comparator.comparingLong((JsonObject o) -> o.has("create_time") ? o.get("create_time").getAsLong() : 0).reversed();
        Stream<JsonObject> items = all("folders").filter(o -> scope.equals(o.has("scope") ? o.get("scope").getAsString() : "my")
                        && o.get("company_id").getAsInt() == companyId && (scope.equals("company") || mine.contains(o))
                        && (o.has("pid") ? o.get("pid").getAsInt() : 0) == r.num("dir_id", 0)
                        && (keywords == null || o.get("name").getAsString().contains(keywords)))
                .sorted(sort.endsWith("desc") ? order.reversed() : order);
        JsonObject p = obj("page", r.num("page", 1));
        p.addProperty("rows", r.num("pagesize", 100));
        return obj("data", page(items, new Req(r.version, p)).get("data"));
    }

    private JsonObject diskItem(Req r, String name, int type, int companyId, int pid) {
        JsonObject o = obj("name", name);
        o.addProperty("type_id", type);
        o.addProperty("status", 1);
        o.addProperty("company_id", companyId);
        o.addProperty("pid", pid);
        o.addProperty("user_id", r.uid());
        o.addProperty("create_time", System.currentTimeMillis());
        return o;
    }

    /** The caller's notices; one of a lesson (room_id) or of its homework goes to her in her role there, as lessons() gives them (Amy's as a student not to her as a teacher). */
    private Stream<JsonObject> notices(Req r) {
        List<JsonElement> ids = lessons(r).map(l -> l.get("id")).toList();
        return mine("notices", r).filter(n -> {
            JsonObject e = n.has("extras") ? n.getAsJsonObject("extras") : new JsonObject();
            JsonElement lesson = e.has("room_id") ? e.get("room_id") : all("homework").filter(w -> w.get("id").equals(e.get("homework_id"))).findFirst().map(w -> w.get("lesson_id")).orElse(null);
            return lesson == null || ids.contains(lesson);
        }).map(n -> {
            JsonObject o = n.deepCopy();
            o.addProperty("is_read", n.getAsJsonArray("read_by").contains(r.user.get("id")) ? 1 : 0);
            o.remove("read_by");
            o.remove("user_ids");
            // a homework notice names the caller as its student
            if (o.has("extras") && o.getAsJsonObject("extras").has("homework_id")) o.getAsJsonObject("extras").addProperty("students_id", r.uid());
            return o;
        });
    }

    private static JsonObject idName(JsonObject o, String name) {
        JsonObject c = obj("id", o.get("id"));
        c.add("name", o.get(name));
        return c;
    }

    /** Creates (lesson null) or changes a class from name, starttime and endtime; refuses a clash with the caller's other classes. */
    private JsonObject lesson(Req r, JsonObject lesson) {
        String name = r.str("name");
        long from = Long.parseLong(r.str("starttime")), to = Long.parseLong(r.str("endtime"));
        if (name == null || name.isBlank()) throw new Fail(400, "Please enter a class name");
        if (to <= from) throw new Fail(400, "The end must be later than the start");
        if (mine("lessons", r).anyMatch(l -> l != lesson && l.get("starttime").getAsLong() < to
                && endOf(l) > from)) {
            throw new Fail(409, "You already have a class at this time");
        }
        JsonObject l = lesson == null ? new JsonObject() : lesson;
        l.addProperty("roomname", name);
        l.addProperty("starttime", from);
        l.addProperty("endtime", to);
        return l;
    }

    private Stream<JsonObject> lessonsIn(int course, long from, long to, JsonElement asker) {
        return all("lessons").filter(l -> l.getAsJsonArray("user_ids").contains(asker) && l.get("course_id").getAsInt() == course
                && l.get("starttime").getAsLong() >= from && l.get("starttime").getAsLong() < to);
    }

    /** The school's before_duration: leave is asked at least that many hours before each of its lessons. */
    private void beforeDuration(Stream<JsonObject> lessons) {
        int hours = store.getAsJsonObject("config").getAsJsonObject("company_config").getAsJsonObject("course").getAsJsonObject("user_leave").get("before_duration").getAsInt();
        if (lessons.anyMatch(l -> l.get("starttime").getAsLong() - System.currentTimeMillis() / 1000 <= hours * 3600L)) throw new Fail(400, "Leave must be asked at least " + hours + " hours before the lesson");
    }

    private JsonObject leave(JsonObject v, Req r) {
        JsonObject o = v.deepCopy();
        o.remove("user_ids");
        JsonObject course = all("courses").filter(c -> c.get("id").equals(v.get("course_id"))).findFirst().orElse(new JsonObject());
        o.add("courseInfo", obj("name", course.get("name")));
        // the course's teacher is told who asked
        if (!asked(v, r)) all("users").filter(u -> u.get("id").equals(v.get("user_id"))).forEach(u -> o.add("stuName", u.get("nickname")));
        JsonArray rooms = list(lessonsIn(v.get("course_id").getAsInt(), v.get("start_time").getAsLong(), v.get("end_time").getAsLong(), v.get("user_id"))
                .map(l -> obj("roomname", l.get("roomname"))));
        o.add("rooms", rooms);
        o.addProperty("room_count", rooms.size());
        return o;
    }

    /** Checks pwd_or_code against the user's pending code (mode 1) or password (mode 2). */
    private JsonObject check(JsonObject u, Req r) {
        String secret = r.num("mode", 1) == 1 ? codes.get(u.get("id").getAsString()) : u.get("password").getAsString();
        if (secret == null || !secret.equals(r.str("pwd_or_code"))) {
            throw new Fail(400, r.num("mode", 1) == 1 ? "Wrong verification code" : "Wrong account or password");
        }
        return u;
    }

    /** The user's notice switches, the seed's defaults until first changed. */
    private JsonObject switches(JsonObject u) {
        if (!u.has("notice_switch")) u.add("notice_switch", store.getAsJsonObject("config").get("notice_switch").deepCopy());
        return u.getAsJsonObject("notice_switch");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private JsonObject account(String account) {
        return all("users").filter(u -> account.equals(str(u, "mobile")) || account.equals(str(u, "email")))
                .findFirst().orElseThrow(() -> new Fail(400, "Account not found"));
    }

    /** Adds a route that needs a signed-in user. */
    public void route(String name, Route route) {
        routes.put(name, route);
    }

    private void open(String name, Route route) {
        routes.put(name, route);
        open.add(name);
    }

    // ---- HTTP

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Serves what the COS stand-in stored (cos.dir/BUCKET/KEY) at /KEY, as the object store's host does, and stores
     * there what the OBS client puts at /BUCKET/KEY.
     */
    private boolean stored(HttpExchange ex) throws IOException {
        Path dir = Paths.get(System.getProperty("cos.dir", Paths.get(System.getProperty("java.io.tmpdir"), "cos").toString()),
                store.getAsJsonObject("config").getAsJsonObject("upload_token").getAsJsonObject("data").get("bucket").getAsString());
        if ("PUT".equals(ex.getRequestMethod())) {
            Path put = dir.getParent().resolve(ex.getRequestURI().getPath().substring(1)).normalize();
            if (!put.startsWith(dir)) return false;
            Files.createDirectories(put.getParent());
            Files.copy(ex.getRequestBody(), put, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            send(ex, 200, new byte[0]);
            return true;
        }
        Path f = dir.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        if (!"GET".equals(ex.getRequestMethod()) || !f.startsWith(dir) || !Files.isRegularFile(f)) return false;
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(f, os);
        }
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (stored(ex) || clip(ex) || cls(ex)) return;
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            String name = parts[parts.length - 1], version = parts.length > 1 ? parts[parts.length - 2] : "";
            Route route = routes.getOrDefault(version + "/" + name, routes.get(name));
            if (route == null) throw new Fail(404, "No such path: " + ex.getRequestURI().getPath());
            Req r = new Req(version, params(ex));
            if (!open.contains(name)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                r.token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
                r.user = tokens.get(r.token);
                if (r.user == null) throw new Fail(401, "Please sign in again");
            }
            synchronized (store) {
                reply.add("data", gson.toJsonTree(route.serve(r)));
            }
            if (flat.contains(name)) reply.getAsJsonObject("data").entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            reply.addProperty("result", 0);
            reply.addProperty("msg", "success");
        } catch (Fail f) {
            status = f.status;
            reply.addProperty("result", f.status);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            reply.addProperty("result", 400);
            reply.addProperty("msg", "Bad request: " + e);
        }
        json(ex, status < 100 ? 200 : status, reply);
    }

    private static void json(HttpExchange ex, int status, JsonObject reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] out) throws IOException {
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        form(ex.getRequestURI().getRawQuery(), p);
        if (type.contains("json") && !body.isBlank()) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        } else if (type.contains("multipart")) {
            multipart(raw, type.substring(type.indexOf("boundary=") + 9), p);
        } else if (type.contains("form")) {
            form(body, p);
        }
        return p;
    }

    /** Form-data fields; a file part is saved to a temporary file: NAME is its path, NAME_name the file's name. */
    private static void multipart(byte[] raw, String boundary, JsonObject p) throws IOException {
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part), file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) continue;
            byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (file.find() && file.start() < head) {
                Path f = Files.createTempFile("upload", file.group(1));
                Files.write(f, content);
                p.addProperty(name.group(1), f.toString());
                p.addProperty(name.group(1) + "_name", file.group(1));
            } else {
                p.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void form(String s, JsonObject p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            p.addProperty(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
        }
    }

    // ---- recorded (VOD) courses: vod_sections (fid 0 top level, type 1 a chapter, type 2 a section with a video), progress per user in vod_progress

    private void vodRoutes() {
        route("getVODLessonDetail", r -> {
            JsonObject c = vodCourse(find("courses", r.num("lesson_id", 0), r), r);
            c.addProperty("resources_count", all("materials").filter(m -> m.get("course_id").equals(c.get("id"))).count());
            vodProgress(r).filter(p -> sections(c.get("id").getAsInt()).anyMatch(s -> s.get("id").equals(p.get("section_id"))))
                    .max(Comparator.comparing(p -> p.get("update_time").getAsString())).ifPresent(p -> {
                        JsonObject s = section(p.get("section_id").getAsInt()), o = obj("id", s.get("id"));
                        for (String k : new String[]{"fid", "name", "cover"}) o.add(k, s.get(k));
                        o.add("update_time", p.get("update_time"));
                        c.add("lasttime_section", o);
                    });
            return c;
        });
        route("getVODCourseList", r -> {
            int course = find("courses", r.num("category_id", 0), r).get("id").getAsInt();
            String last = vodProgress(r).max(Comparator.comparing(p -> p.get("update_time").getAsString())).map(p -> p.get("section_id").getAsString()).orElse("");
            return list(all("vod_sections").filter(s -> s.get("course_id").getAsInt() == course && s.get("fid").getAsInt() == 0).map(s -> {
                JsonObject o = row(s, r, last);
                if (s.get("type").getAsInt() == 1) o.add("children", list(all("vod_sections").filter(c -> c.get("fid").equals(s.get("id"))).map(c -> row(c, r, last))));
                return o;
            }));
        });
        route("getVODCourseDetail", r -> {
            JsonObject c = find("courses", r.num("course_id", 0), r), s = section(r.num("category_id", 0));
            if (!s.get("course_id").equals(c.get("id")) || !s.has("asset_id")) throw new Fail(404, "No such section");
            if (locked(s, r)) throw new Fail(1, "Finish the previous section first");
            JsonObject o = s.deepCopy(), p = progress(s, r);
            for (String k : new String[]{"introduce", "unlock_way", "complete_schedule", "catalogue_set", "player_config"}) o.add(k, c.get(k));
            o.addProperty("tk_company_id", "1");
            o.add("play_duration", p.get("play_duration"));
            o.add("status", p.get("status"));
            List<JsonObject> all = sections(c.get("id").getAsInt()).collect(java.util.stream.Collectors.toList());
            int i = all.indexOf(s);
            if (i + 1 < all.size()) o.add("next_section", obj("id", all.get(i + 1).get("id")));
            o.add("resources", list(all("materials").filter(m -> s.get("id").equals(m.get("section_id")))));
            return o;
        });
        route("uploadPlayProgress", r -> {
            JsonObject s = section(r.num("lesson_id", 0)), p = progress(s, r);
            int pct = Math.min(100, r.num("lesson_study_time", 0));
            p.addProperty("play_duration", r.num("study_time", 0));
            p.addProperty("play_schedule", Math.max(pct, p.get("play_schedule").getAsInt()));
            if (pct >= find("courses", r.num("course_id", 0), r).get("complete_schedule").getAsInt()) p.addProperty("status", 2);
            else if (p.get("status").getAsInt() == 0) p.addProperty("status", 1);
            p.addProperty("update_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            if (!p.has("id")) add("vod_progress", p);
            return null;
        });
        route("getCourseMaterialByPage", r -> page(all("materials").filter(m -> m.get("course_id").getAsString().equals(r.str("id"))), r));
        all("vod_sections").filter(s -> s.has("asset_id")).forEach(s -> open(s.get("asset_id").getAsString(), r -> {
            JsonObject v = obj("assetId", s.get("asset_id"));
            v.add("id", s.get("asset_id"));
            v.add("videoTitle", s.get("name"));
            JsonArray videos = new JsonArray();
            (s.has("heights") ? s.getAsJsonArray("heights") : gson.toJsonTree(new String[]{"720"}).getAsJsonArray()).forEach(h -> {
                JsonObject video = obj("playUrl", "https://media.school.example/vod/" + s.get("asset_id").getAsString() + ".mp4?h=" + h.getAsString());
                video.add("height", h);
                videos.add(video);
            });
            v.add("videoList", videos);
            return v;
        }));
    }

    /** The course with the caller's schedule (sections completed / sections; a recorded course has one even without sections). */
    private JsonObject vodCourse(JsonObject c, Req r) {
        JsonObject o = c.deepCopy();
        o.remove("user_ids");
        List<JsonObject> all = sections(c.get("id").getAsInt()).collect(java.util.stream.Collectors.toList());
        if (!all.isEmpty() || c.get("type").getAsString().equals("1")) o.addProperty("schedule", all.stream().filter(s -> progress(s, r).get("status").getAsInt() == 2).count() + "/" + all.size());
        return o;
    }

    /** A lesson's end: its own endtime, else 40 minutes after its start. */
    private static long endOf(JsonObject l) {
        return l.has("endtime") ? l.get("endtime").getAsLong() : l.get("starttime").getAsLong() + 2400;
    }

    /** The caller's lessons of the course as lessonInfo serves them, earliest first. */
    private List<JsonObject> courseLessons(JsonObject c, Req r) {
        return mine("lessons", r).filter(l -> l.get("course_id").equals(c.get("id"))).sorted(desc("starttime").reversed())
                .map(l -> lessonInfo(l, r)).collect(java.util.stream.Collectors.toList());
    }

    /** A course's progress: its ended lessons of all, "2/3". */
    private static String schedule(List<JsonObject> lessons) {
        return lessons.stream().filter(l -> l.get("state").getAsString().equals("3")).count() + "/" + lessons.size();
    }

    /** A live course's card from the caller's lessons of it: period (first ~ last lesson's day), their teachers, schedule (ended/all) and the next lesson to begin. */
    private JsonObject liveCourse(JsonObject c, Req r) {
        JsonObject o = c.deepCopy();
        o.remove("user_ids");
        List<JsonObject> lessons = courseLessons(c, r);
        if (lessons.isEmpty()) return o;
        o.addProperty("period", String.format("%1$tF~%2$tF", lessons.get(0).get("starttime").getAsLong() * 1000, lessons.get(lessons.size() - 1).get("starttime").getAsLong() * 1000));
        JsonArray teachers = new JsonArray();
        lessons.forEach(l -> l.getAsJsonArray("teachers").forEach(t -> {
            if (!teachers.contains(t)) teachers.add(t);
        }));
        o.add("teachers", teachers);
        o.addProperty("schedule", schedule(lessons));
        lessons.stream().filter(l -> l.get("state").getAsString().equals("1")).findFirst().ifPresent(l -> {
            JsonObject next = obj("id", l.get("id"));
            next.add("roomname", l.get("roomname"));
            next.add("starttime", l.get("starttime"));
            o.add("next_lesson", next);
        });
        return o;
    }

    /** The course's playable sections, in catalogue order. */
    private Stream<JsonObject> sections(int course) {
        return all("vod_sections").filter(s -> s.get("course_id").getAsInt() == course && s.has("asset_id"))
                .sorted(Comparator.comparingInt((JsonObject s) -> s.get("fid").getAsInt() == 0 ? s.get("number").getAsInt() : section(s.get("fid").getAsInt()).get("number").getAsInt())
                        .thenComparingInt(s -> s.get("fid").getAsInt() == 0 ? 0 : s.get("number").getAsInt()));
    }

    private JsonObject section(int id) {
        return all("vod_sections").filter(s -> s.get("id").getAsInt() == id).findFirst().orElseThrow(() -> new Fail(404, "No such section"));
    }

    private Stream<JsonObject> vodProgress(Req r) {
        return all("vod_progress").filter(p -> p.get("user_id").getAsInt() == r.uid());
    }

    /** The caller's progress in a section (a new, unsaved one when there is none). */
    private JsonObject progress(JsonObject s, Req r) {
        return vodProgress(r).filter(p -> p.get("section_id").equals(s.get("id"))).findFirst().orElseGet(() -> {
            JsonObject p = obj("user_id", r.uid());
            p.add("section_id", s.get("id"));
            p.addProperty("play_duration", 0);
            p.addProperty("play_schedule", 0);
            p.addProperty("status", 0);
            return p;
        });
    }

    /** In a course unlocked in order (unlock_way 1), a section stays locked until the one before it is completed. */
    private boolean locked(JsonObject s, Req r) {
        if (!s.has("asset_id") || all("courses").noneMatch(c -> c.get("id").equals(s.get("course_id")) && c.get("unlock_way").getAsInt() == 1)) return false;
        List<JsonObject> all = sections(s.get("course_id").getAsInt()).collect(java.util.stream.Collectors.toList());
        int i = all.indexOf(s);
        return i > 0 && progress(all.get(i - 1), r).get("status").getAsInt() != 2;
    }

    private JsonObject row(JsonObject s, Req r, String last) {
        JsonObject o = s.deepCopy(), p = progress(s, r);
        o.addProperty("status", p.get("status").getAsInt());
        o.add("play_schedule", p.get("play_schedule"));
        o.addProperty("is_lasttime", last.equals(s.get("id").getAsString()) ? 1 : 0);
        o.addProperty("is_lock", locked(s, r) ? 1 : 0);
        if (s.has("duration")) o.addProperty("duration_text", String.format("%02d:%02d", s.get("duration").getAsInt() / 60, s.get("duration").getAsInt() % 60));
        return o;
    }

    // ---- the player library's API (/vod/clientapi): players, video packages, side data per video (vod_media), barrage, play logs

    private void playerRoutes() {
        open("valid", r -> {
            JsonObject p = all("vod_players").filter(o -> o.get("id").getAsString().equals(r.str("player_id"))).findFirst().orElseThrow(() -> new Fail(1, "Invalid player"));
            if (r.str("package_id") == null ? !routes.containsKey(String.valueOf(r.str("asset_id"))) : all("vod_packages").noneMatch(k -> k.get("id").getAsString().equals(r.str("package_id")))) throw new Fail(1, "No such video");
            return obj("player", p);
        });
        all("vod_packages").forEach(k -> open(k.get("id").getAsString(), r -> {
            JsonObject o = obj("packageBean", k);
            o.add("videoList", list(StreamSupport.stream(k.getAsJsonArray("assets").spliterator(), false).map(a -> {
                JsonObject v = obj("assetId", a);
                v.add("videoTitle", all("vod_sections").filter(s -> a.equals(s.get("asset_id"))).findFirst().get().get("name"));
                return v;
            })));
            return o;
        }));
        all("vod_sections").filter(s -> s.has("asset_id")).forEach(s -> {
            String a = s.get("asset_id").getAsString();
            routes.put("promote/" + a, r -> media(a, "promote"));
            routes.put("courseware/" + a, r -> obj("titleList", media(a, "slides")));
        });
        for (String k : new String[]{"dot", "subtitles"}) open(k, r -> media(r.version, k));
        open("index", r -> media(r.version, "problems"));
        open("barrage", r -> {
            if (r.str("content") == null) return page(all("vod_barrage").filter(b -> b.get("asset_id").getAsString().equals(r.version)), r);
            JsonObject b = obj("asset_id", r.version);
            for (String k : new String[]{"content", "timePoint", "sessionId", "userName"}) b.addProperty(k, r.str(k));
            return add("vod_barrage", b);
        });
        open("reportEnd", r -> {
            String key = r.str("userId") + " " + r.str("type") + " " + ("1".equals(r.str("type")) ? r.str("packageId") : r.str("assetId"));
            JsonObject l = all("vod_play_logs").filter(o -> o.get("key").getAsString().equals(key)).findFirst().orElseGet(() -> add("vod_play_logs", obj("key", key)));
            l.addProperty("assetId", r.str("assetId"));
            l.addProperty("endTime", r.num("endTime", 0));
            return null;
        });
        open("playLog", r -> all("vod_play_logs").filter(o -> o.get("key").getAsString().equals(r.str("user_id") + " " + r.str("type") + " "
                + ("1".equals(r.str("type")) ? r.str("package_id") : r.str("asset_id")))).findFirst().orElse(null));
        for (String k : new String[]{"report", "reportPlayLog"}) open(k, r -> add("vod_play_reports", r.params));
    }

    private JsonElement media(String asset, String key) {
        return all("vod_media").filter(m -> m.get("asset_id").getAsString().equals(asset)).findFirst().map(m -> m.get(key)).orElse(null);
    }

    /** Serves /vod/ASSET.mp4 as a clip header (an MP4 mvhd box) of the section's length, which is what the player stand-in reads. */
    private boolean clip(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith("/vod/") || !path.endsWith(".mp4") && !path.endsWith(".srt")) return false;
        JsonObject s = all("vod_sections").filter(o -> path.equals("/vod/" + str(o, "asset_id") + ".mp4")).findFirst().orElse(null);
        JsonObject srt = all("vod_media").filter(o -> path.equals("/vod/" + str(o, "asset_id") + ".srt")).findFirst().orElse(null);
        if (srt != null) {
            send(ex, 200, srt.get("srt").getAsString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (s == null) return false;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(36);
        // A version-0 mvhd box in the MP4 format is 108 bytes, going on after duration with rate,
        // volume, matrix and next track id, and a file normally opens with an ftyp box. This stub
        // sends only a 36-byte moov (8-byte header plus a 28-byte mvhd cut off after duration).
        // Timescale 1000 makes the duration field the section's seconds times 1000, so a 90-second
        // section gives 90000.
        b.putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(s.get("duration").getAsInt() * 1000);
        send(ex, 200, b.array());
        return true;
    }

    /** Runs on its own: SchoolBackend [port] [seed file]. */
    public static void main(String[] args) throws IOException {
        SchoolBackend b = args.length > 1 ? new SchoolBackend(Paths.get(args[1])) : new SchoolBackend();
        int port = b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School backend stand-in on http://127.0.0.1:" + port + " (set -Dschool.backend=http://127.0.0.1:" + port + ")");
    }
}
