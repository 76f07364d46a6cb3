// Stand-in for the app's API server: the course paths (/api/tag, /api/book, /api/salon, /api/message).
package stubs.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Courses, their chapters (video, audio, PDF, image), categories, columns, micro courses, salons,
 * teachers, offline courses, banners, the start ad, collections, likes, gifts and course messages, over
 * the tables of seed-course.json. Micro courses and salons are rows of "courses" too (kind micro /
 * salon), so one catalogue (/api/index/courseCatalog, also served here) covers them all. What a user
 * bought is read from the paid rows of "orders" (OrderEndpoints: status 0, not a gift); a gift order
 * lists its receivers as {userId} rows under "receivers". The community paths are in
 * CommunityEndpoints, registered from here.
 */
public class CourseEndpoints {
    /** orderTypes of orders (see OrderEndpoints): a course 9, a micro course 4, a salon 6, a column 3. */
    static final String COURSE_ORDER = "9";
    static final String MICRO_ORDER = "4";
    static final String SALON_ORDER = "6";
    static final String COLUMN_ORDER = "3";
    static final String TEACHER_ORDER = "teacher";
    static final String OFFLINE_ORDER = "offline";

    public static void register(final ApiServer s, final Store st) {
        CommunityEndpoints.register(s, st);

        s.route("/api/tag/adListV2_4", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> ads = st.table("ads");
                if (ads.isEmpty()) {
                    return "false";
                }
                return pick(ads.get(ads.size() - 1), "target", "title", "url", "picPath", "sharePic", "shareTitle",
                        "shareDes", "parameter");
            }
        });
        s.route("/api/tag/bannerFromV2_4", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject b : st.table("banners")) {
                    JSONObject o = pick(b, "type", "path", "url", "title", "sharePic", "shareTitle", "shareDes");
                    if (b.getIntValue("type") == 1) {
                        o.put("url", abs(s, b.getString("url")));
                    }
                    out.add(o);
                }
                return out;
            }
        });
        s.route("/api/tag/dataOfIndex", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> groups = new ArrayList<JSONObject>();
                List<JSONObject> hot = new ArrayList<JSONObject>();
                for (JSONObject c : courses(st)) {
                    if (c.getBooleanValue("isHot")) {
                        hot.add(listItem(st, c));
                    }
                }
                groups.add(group("热门推荐", 0, hot));
                for (JSONObject tag : st.filter("tags", "parentId", 0)) {
                    List<JSONObject> items = new ArrayList<JSONObject>();
                    for (JSONObject c : courses(st)) {
                        if (c.getIntValue("tagId") == tag.getIntValue("id") && items.size() < 3) {
                            items.add(listItem(st, c));
                        }
                    }
                    groups.add(group(tag.getString("tagName"), tag.getIntValue("id"), items));
                }
                return groups;
            }
        });
        s.route("/api/tag/searchCourse", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                String word = req.p("search", "").trim();
                if (word.isEmpty()) {
                    throw new ApiException("请输入搜索内容");
                }
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject c : courses(st)) {
                    if (c.getString("title").contains(word) || c.getString("intro").contains(word)) {
                        found.add(listItem(st, c));
                    }
                }
                return ApiServer.page(found, req);
            }
        });
        s.route("/api/tag/courseListData", new Endpoint() {
            public Object handle(Req req) {
                String main = req.p("mainTag", "0");
                String sec = req.p("secTag");
                boolean hot = "1".equals(req.p("isHot")) || "0".equals(main);
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject c : courses(st)) {
                    if (hot ? c.getBooleanValue("isHot") : main.equals(c.getString("tagId"))
                            && (sec == null || sec.isEmpty() || sec.equals(c.getString("subTagId")))) {
                        found.add(listItem(st, c));
                    }
                }
                List<JSONObject> catalog = new ArrayList<JSONObject>();
                for (JSONObject t : hot ? new ArrayList<JSONObject>() : st.filter("tags", "parentId", main)) {
                    catalog.add(pick(t, "id", "tagName"));
                }
                JSONObject o = new JSONObject(true);
                o.put("hasCatalog", catalog.isEmpty() ? "0" : "1");
                o.put("catalog", catalog);
                o.put("info", ApiServer.page(found, req));
                return o;
            }
        });
        s.route("/api/tag/purCourse", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject c : courses(st)) {
                    if (paidAny(st, u.getString("id"), c.getIntValue("id"), COURSE_ORDER)) {
                        out.add(listItem(st, c));
                    }
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/tag/isFav", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                if (collect(st, req.p("userId"), req.p("courseId")) == null) {
                    throw new ApiException("未收藏");
                }
                return "true";
            }
        });
        s.route("/api/tag/courseInformation", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("courses", req.p("courseId"), "课程不存在");
                String userId = req.p("userId");
                JSONObject o = new JSONObject(true);
                o.put("courseCover", cover(s, st, c, userId));
                if (req.i("type", 3) == 5) {
                    List<JSONObject> rows = chapters(st, c.getIntValue("id"));
                    if ("desc".equals(req.p("orderBy"))) {
                        Collections.reverse(rows);
                    }
                    List<JSONObject> catalog = new ArrayList<JSONObject>();
                    for (JSONObject ch : ApiServer.page(rows, req)) {
                        catalog.add(catalogItem(s, c, ch));
                    }
                    o.put("courseCatalog", catalog);
                } else {
                    JSONObject content = new JSONObject();
                    content.put("courseContent", c.getString("content"));
                    o.put("courseContent", content);
                }
                return o;
            }
        });
        s.route("/api/tag/getNewCourseCollection", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                List<JSONObject> out = new ArrayList<JSONObject>();
                List<JSONObject> mine = st.filter("collects", "userId", u.getString("id"));
                for (int k = mine.size() - 1; k >= 0; k--) {
                    JSONObject c = st.find("courses", "id", mine.get(k).getString("courseId"));
                    if (c != null) {
                        JSONObject o = listItem(st, c);
                        List<JSONObject> chs = chapters(st, c.getIntValue("id"));
                        o.put("isUpdate", 0);
                        o.put("recent", chs.isEmpty() ? "" : chs.get(chs.size() - 1).getString("title"));
                        out.add(o);
                    }
                }
                // the screen and ZhiApi.getCollectionList each swap page and size, so they arrive in place
                return ApiServer.page(out, req);
            }
        });

        s.route("/api/book/courseAddNum", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("courses", req.p("courseId"), "课程不存在");
                c.put("studyNum", c.getIntValue("studyNum") + 1);
                return String.valueOf(c.getIntValue("studyNum"));
            }
        });
        s.route("/api/book/resourceAddNum", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject ch = st.require("chapters", req.p("chapterId"), "章节不存在");
                ch.put("playNum", ch.getIntValue("playNum") + 1);
                return String.valueOf(ch.getIntValue("playNum"));
            }
        });
        Endpoint finish = new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject ch = st.require("chapters", req.p("chapterId"), "章节不存在");
                List<JSONObject> done = st.table("studyRecords");
                for (JSONObject r : done) {
                    if (r.getString("userId").equals(u.getString("id")) && r.getString("chapterId").equals(ch.getString("id"))) {
                        return "true";
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("userId", u.getString("id"));
                r.put("courseId", ch.getString("courseId"));
                r.put("chapterId", ch.getString("id"));
                r.put("created_at", now());
                done.add(r);
                return "true";
            }
        };
        s.route("/api/book/courseVideoFinish", finish);
        s.route("/api/book/courseDocumentFinishNoAddNum", finish);
        s.route("/api/book/clickCollect", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject c = st.require("courses", req.p("courseId"), "课程不存在");
                JSONObject row = collect(st, u.getString("id"), c.getString("id"));
                if (row != null) {
                    st.table("collects").remove(row);
                    s.setMessage("取消收藏成功");
                    return "false";
                }
                row = new JSONObject(true);
                row.put("userId", u.getString("id"));
                row.put("courseId", c.getString("id"));
                row.put("created_at", now());
                st.table("collects").add(row);
                s.setMessage("添加收藏成功");
                return "true";
            }
        });
        s.route("/api/book/shareCourseOfApp", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                String id = req.p("shareId");
                if (id == null || id.isEmpty()) {
                    throw new ApiException("分享内容不存在");
                }
                JSONObject row = new JSONObject(true);
                row.put("type", req.i("type", 0));
                row.put("shareId", id);
                row.put("chapterId", req.p("chapterId", ""));
                row.put("created_at", now());
                st.table("shares").add(row);
                JSONObject o = new JSONObject();
                o.put("shareUrl", base(s) + "/course/share.html?type=" + req.i("type", 0) + "&id=" + id);
                return o;
            }
        });
        s.route("/api/book/getCourseCommentCount", new Endpoint() {
            public Object handle(Req req) {
                int count = 0;
                for (JSONObject m : st.table("courseMessages")) {
                    if (m.getString("courseId").equals(req.p("courseId")) && m.getIntValue("parentId") == 0
                            && m.getString("chapterId").equals(req.p("chapterId"))) {
                        count++;
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("count", count);
                o.put("likeNum", likes(st, req.p("courseId"), req.p("chapterId"), null).size());
                return o;
            }
        });
        s.route("/api/book/whetherLike", new Endpoint() {
            public Object handle(Req req) {
                return likes(st, req.p("courseId"), req.p("chapterId"), req.p("userId")).isEmpty() ? "false" : "true";
            }
        });
        s.route("/api/book/courseLike", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject ch = st.require("chapters", req.p("chapterId"), "章节不存在");
                List<JSONObject> mine = likes(st, ch.getString("courseId"), ch.getString("id"), u.getString("id"));
                if (!mine.isEmpty()) {
                    st.table("courseLikes").removeAll(mine);
                    return "false";
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", u.getString("id"));
                row.put("courseId", ch.getString("courseId"));
                row.put("chapterId", ch.getString("id"));
                st.table("courseLikes").add(row);
                JSONObject o = new JSONObject();
                o.put("likeNum", likes(st, ch.getString("courseId"), ch.getString("id"), null).size());
                return o;
            }
        });
        s.route("/api/book/signUpZjData", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject o : st.table("offline")) {
                    out.add(pick(o, "id", "courseName", "cover", "courseTime", "city", "bmcount"));
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/book/signUpZjDetailData", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject o = st.require("offline", req.p("offLineId"), "课程不存在");
                JSONObject d = pick(o, "qq", "tel", "qsUrl", "bmUrl");
                d.put("url", abs(s, o.getString("page")) + "?id=" + o.getString("id"));
                d.put("isBuy", paidAny(st, req.p("userId"), o.getIntValue("id"), OFFLINE_ORDER) ? 1 : 0);
                return d;
            }
        });
        s.route("/api/book/teacherDetail", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject t = st.require("teachers", req.p("teacherId"), "讲师不存在");
                JSONObject d = new JSONObject(true);
                d.put("teacherId", t.getString("id"));
                d.put("teacherName", t.getString("teacherName"));
                d.put("teacherPic", t.getString("teacherPic"));
                d.put("cover", t.getString("cover"));
                d.put("type", "1");
                d.put("isBuy", paidAny(st, req.p("userId"), t.getIntValue("id"), TEACHER_ORDER));
                d.put("showPrice", price(t.getFloatValue("price")));
                d.put("intro", t.getString("intro"));
                d.put("proper", t.getString("professional"));
                d.put("subnotice", "订阅后可收听讲师的全部课程");
                return d;
            }
        });
        s.route("/api/book/getSubjectColumn", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject c : st.table("columns")) {
                    out.add(columnItem(st, c, req.p("userId")));
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/book/getColumnDetail", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("columns", req.p("columnId"), "栏目不存在");
                JSONObject d = new JSONObject(true);
                d.put("id", c.getString("id"));
                d.put("columnName", c.getString("name"));
                d.put("cover", c.getString("pic"));
                d.put("url", abs(s, c.getString("url")));
                d.put("isBuy", paidAny(st, req.p("userId"), c.getIntValue("id"), COLUMN_ORDER));
                d.put("hasTry", c.getBooleanValue("hasTry"));
                d.put("isSpecial", c.getString("isSpecial"));
                d.put("isFreeNow", c.getString("isFreeNow"));
                d.put("price", price(c.getFloatValue("price")));
                // the column screen takes a price only after the money symbol
                d.put("salePrice", "¥" + price(c.getFloatValue("salePrice")));
                d.put("stringPrice", "¥" + price(c.getFloatValue("price")));
                String trailer = fileId(null, c.getString("trailer"));
                d.put("courseHighPath", trailer);
                d.put("courseMediumPath", trailer);
                d.put("courseLowPath", trailer);
                d.put("fileSize", "32");
                return d;
            }
        });
        s.route("/api/book/eliteCourseList", new Endpoint() {
            public Object handle(Req req) {
                return ApiServer.page(kindItems(s, st, "micro", req.p("userId"), null), req);
            }
        });
        s.route("/api/book/eliteCourseDetail", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                return kindDetail(s, st, "micro", req.p("eliteId"), req.p("userId"));
            }
        });
        s.route("/api/salon/salonCourseList", new Endpoint() {
            public Object handle(Req req) {
                return ApiServer.page(kindItems(s, st, "salon", req.p("userId"), null), req);
            }
        });
        s.route("/api/salon/salonCourseDetail", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                return kindDetail(s, st, "salon", req.p("salonId"), req.p("userId"));
            }
        });
        s.route("/api/book/courseDetailNoAddNum", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("courses", req.p("courseId"), "课程不存在");
                JSONObject t = teacher(st, c);
                JSONObject d = new JSONObject(true);
                d.put("courseTitle", c.getString("title"));
                d.put("coursePic", c.getString("listCover"));
                d.put("courseIntro", c.getString("content"));
                d.put("teacherId", t.getString("id"));
                d.put("teacherName", t.getString("teacherName"));
                d.put("teacherPic", t.getString("teacherPic"));
                d.put("professional", t.getString("professional"));
                d.put("showPrice", price(c.getFloatValue("price")));
                d.put("isBuy", String.valueOf(bought(st, req.p("userId"), c)));
                d.put("isCollect", String.valueOf(collect(st, req.p("userId"), c.getString("id")) != null));
                return d;
            }
        });
        s.route("/api/book/searchTripleCourse", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                String word = req.p("search", "").trim();
                if (word.isEmpty()) {
                    throw new ApiException("请输入搜索内容");
                }
                int type = req.i("type", 2);
                List<JSONObject> out = new ArrayList<JSONObject>();
                if (type == 1) {
                    for (JSONObject c : st.table("columns")) {
                        if (c.getString("name").contains(word) || c.getString("intro").contains(word)) {
                            out.add(columnItem(st, c, null));
                        }
                    }
                } else if (type == 3) {
                    for (JSONObject ch : freeChapters(st)) {
                        JSONObject c = st.find("courses", "id", ch.getString("courseId"));
                        if (ch.getString("title").contains(word) || c.getString("title").contains(word)) {
                            out.add(freeItem(s, st, c, ch));
                        }
                    }
                } else {
                    out = kindItems(s, st, type == 4 ? "salon" : "micro", null, word);
                }
                return out;
            }
        });
        s.route("/api/index/getFreeCourseList", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject ch : freeChapters(st)) {
                    out.add(freeItem(s, st, st.find("courses", "id", ch.getString("courseId")), ch));
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/index/getProbationCourse", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                // a column's course, or (TeacherDetailsActivity) a teacher's courses, whose subscription is a column too
                JSONObject col = st.find("columns", "id", req.p("columnId"));
                JSONObject teacher = col == null ? st.require("teachers", req.p("columnId"), "栏目不存在") : null;
                List<JSONObject> courses = new ArrayList<JSONObject>();
                if (col != null) {
                    courses.add(st.require("courses", col.getString("courseId"), "课程不存在"));
                } else {
                    for (JSONObject c : courses(st)) {
                        if (c.getString("teacherId").equals(teacher.getString("id"))) {
                            courses.add(c);
                        }
                    }
                }
                String userId = req.p("userId");
                boolean bought = col != null ? paidAny(st, userId, col.getIntValue("id"), COLUMN_ORDER)
                        : paidAny(st, userId, teacher.getIntValue("id"), TEACHER_ORDER);
                // type 1: the chapters open to try; else all of them. sort 1 oldest first, else newest first
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject c : courses) {
                    for (JSONObject ch : chapters(st, c.getIntValue("id"))) {
                        if (req.i("type", 2) != 1 || ch.getIntValue("isFree") == 1) {
                            rows.add(ch);
                        }
                    }
                }
                if (req.i("sort", 2) != 1) {
                    Collections.reverse(rows);
                }
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject ch : rows) {
                    JSONObject c = st.find("courses", "id", ch.getString("courseId"));
                    JSONObject t = teacher(st, c);
                    JSONObject node = catalogItem(s, c, ch).getJSONObject("node");
                    JSONObject o = new JSONObject(true);
                    o.put("count", rows.size());
                    o.put("listCover", c.getString("listCover"));
                    o.put("headPic", t.getString("teacherPic"));
                    o.put("thisTitle", ch.getString("title"));
                    o.put("isTryLearn", ch.getString("isFree"));
                    o.put("isBuy", String.valueOf(bought));
                    o.put("isFav", String.valueOf(collect(st, userId, c.getString("id")) != null));
                    o.put("columnId", req.p("columnId"));
                    o.put("courseId", c.getString("id"));
                    o.put("courseTitle", ch.getString("title"));
                    o.put("courseSize", ch.getIntValue("fileSize"));
                    o.put("coursePic", c.getString("listCover"));
                    o.put("courseIntro", c.getString("intro"));
                    o.put("created_at", c.getString("created_at"));
                    o.put("courseStudyNum", String.valueOf(c.getIntValue("studyNum")));
                    o.put("courseFav", String.valueOf(st.filter("collects", "courseId", c.getString("id")).size()));
                    o.put("id", ch.getString("id"));
                    o.put("chapterId", ch.getString("id"));
                    o.put("teacherId", t.getString("id"));
                    for (String k : new String[]{"fileID", "courseLowPath", "courseMediumPath", "courseHighPath", "courseTime", "detailTitle"}) {
                        o.put(k, node.getString(k));
                    }
                    o.put("icontype", ch.getIntValue("icontype"));
                    o.put("url", abs(s, ch.getString("path")));
                    out.add(o);
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/index/courseCatalog", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("courses", req.p("courseId"), "课程不存在");
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject ch : chapters(st, c.getIntValue("id"))) {
                    JSONObject o = catalogItem(s, c, ch);
                    o.put("courseId", c.getIntValue("id"));
                    o.put("id", ch.getIntValue("id"));
                    o.put("order", ch.getString("sort"));
                    JSONObject node = o.getJSONObject("node");
                    node.put("id", ch.getIntValue("id"));
                    node.put("icontype", ch.getIntValue("icontype"));
                    node.put("fileSize", ch.getIntValue("fileSize"));
                    node.put("coursePic", c.getString("listCover"));
                    node.put("url", abs(s, ch.getString("path")));
                    out.add(o);
                }
                return out;
            }
        });

        s.route("/api/book/giftCourseList", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                // type 1: gifts with lessons still to be received; type 2: the others (all received or expired)
                boolean open = req.i("type", 1) == 1;
                List<JSONObject> out = new ArrayList<JSONObject>();
                List<JSONObject> mine = st.filter("orders", "userId", u.getString("id"));
                for (int k = mine.size() - 1; k >= 0; k--) {
                    JSONObject o = mine.get(k);
                    if (o.getBooleanValue("gift") && o.getIntValue("status") == 0 && !o.getBooleanValue("removed")) {
                        JSONObject g = gift(s, o);
                        if (open == (!g.getBooleanValue("hasExpire") && g.getIntValue("usedStock") < g.getIntValue("stock"))) {
                            out.add(g);
                        }
                    }
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/book/giftCourseDetail", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject o = st.require("orders", req.p("id"), "礼物不存在");
                if (!o.getBooleanValue("gift")) {
                    throw new ApiException("礼物不存在");
                }
                JSONObject g = gift(s, o);
                g.put("courseId", o.getString("productId"));
                g.put("realname", name(st.find("users", "id", o.getString("userId"))));
                g.put("shareUrl", g.getString("url"));
                JSONArray got = new JSONArray();
                JSONArray receivers = o.getJSONArray("receivers");
                for (int k = 0; receivers != null && k < receivers.size(); k++) {
                    JSONObject ru = st.find("users", "id", receivers.getJSONObject(k).getString("userId"));
                    if (ru != null) {
                        got.add(pick(ru, "pic", "phone"));
                    }
                }
                g.put("haveReceiveCourseList", got);
                return g;
            }
        });

        s.route("/api/message/messageListNew", new Endpoint() {
            public Object handle(Req req) {
                String chapter = req.p("chapterId");
                JSONObject c = st.find("courses", "id", req.p("courseId"));
                // the course's teacher (a user too) may answer the messages
                boolean teacher = c != null && req.p("userId") != null && req.p("userId").equals(teacher(st, c).getString("userId"));
                List<JSONObject> out = new ArrayList<JSONObject>();
                List<JSONObject> all = st.table("courseMessages");
                for (int k = all.size() - 1; k >= 0; k--) {
                    JSONObject m = all.get(k);
                    if (m.getIntValue("parentId") == 0 && m.getString("courseId").equals(req.p("courseId"))
                            && (chapter == null || chapter.isEmpty() || chapter.equals(m.getString("chapterId")))) {
                        out.add(message(st, m, teacher));
                    }
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/message/publishMsg", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                String content = req.p("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiException("留言内容不能为空");
                }
                JSONObject c = st.require("courses", req.p("courseId"), "课程不存在");
                int parent = req.i("parentId", 0);
                if (parent != 0) {
                    st.require("courseMessages", parent, "留言不存在");
                }
                JSONObject m = new JSONObject(true);
                m.put("id", st.nextId("courseMessages"));
                m.put("courseId", c.getString("id"));
                m.put("chapterId", req.p("chapterId", ""));
                m.put("userId", u.getString("id"));
                m.put("content", content);
                m.put("type", req.i("type", 1));
                m.put("parentId", parent);
                m.put("timeLen", req.p("timeLen", ""));
                m.put("created_at", now());
                st.table("courseMessages").add(m);
                return String.valueOf(m.getIntValue("id"));
            }
        });
        s.route("/api/message/deleteMsg", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject m = st.require("courseMessages", req.p("msgId"), "留言不存在");
                Iterator<JSONObject> it = st.table("courseMessages").iterator();
                while (it.hasNext()) {
                    JSONObject r = it.next();
                    if (r == m || r.getIntValue("parentId") == m.getIntValue("id")) {
                        it.remove();
                    }
                }
                return "true";
            }
        });
    }

    // ---- helpers shared with CommunityEndpoints ----

    static String base(ApiServer s) {
        return "http://127.0.0.1:" + s.port();
    }

    /** A served path as a full address (players and web views need one); full addresses stay. */
    static String abs(ApiServer s, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base(s) + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject pick(JSONObject row, String... names) {
        JSONObject o = new JSONObject(true);
        for (String n : names) {
            o.put(n, row.get(n));
        }
        return o;
    }

    /** A user's shown name: the real name, else the user name. */
    static String name(JSONObject u) {
        if (u == null) {
            return "";
        }
        String n = u.getString("realname");
        return n == null || n.isEmpty() ? u.getString("username") : n;
    }

    static String price(float p) {
        return p == (int) p ? String.valueOf((int) p) : String.format(java.util.Locale.ROOT, "%.2f", p);
    }

    /** Whether the user has a paid order (status 0, not a gift) of one of the types for the product. */
    static boolean paidAny(Store st, String userId, int productId, String... types) {
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        for (JSONObject o : st.filter("orders", "userId", userId)) {
            if (String.valueOf(productId).equals(o.getString("productId")) && o.containsKey("status")
                    && o.getIntValue("status") == 0 && !o.getBooleanValue("gift")) {
                for (String t : types) {
                    if (t.equals(o.getString("orderType"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static boolean bought(Store st, String userId, JSONObject course) {
        return paidAny(st, userId, course.getIntValue("id"), COURSE_ORDER);
    }

    static List<JSONObject> courses(Store st) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : st.table("courses")) {
            if ("course".equals(c.getString("kind")) && !c.getBooleanValue("isDown")) {
                out.add(c);
            }
        }
        return out;
    }

    static List<JSONObject> chapters(Store st, int courseId) {
        List<JSONObject> out = st.filter("chapters", "courseId", courseId);
        Collections.sort(out, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sort") - b.getIntValue("sort");
            }
        });
        return out;
    }

    static JSONObject teacher(Store st, JSONObject course) {
        JSONObject t = st.find("teachers", "id", course.getString("teacherId"));
        return t == null ? new JSONObject() : t;
    }

    static String tagName(Store st, JSONObject course) {
        JSONObject t = st.find("tags", "id", course.getString("tagId"));
        return t == null ? "" : t.getString("tagName");
    }

    static JSONObject collect(Store st, String userId, String courseId) {
        for (JSONObject r : st.filter("collects", "userId", userId)) {
            if (r.getString("courseId").equals(courseId)) {
                return r;
            }
        }
        return null;
    }

    static List<JSONObject> likes(Store st, String courseId, String chapterId, String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject r : st.table("courseLikes")) {
            if (r.getString("courseId").equals(courseId) && r.getString("chapterId").equals(chapterId)
                    && (userId == null || userId.equals(r.getString("userId")))) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject group(String name, int tagId, List<JSONObject> items) {
        JSONObject g = new JSONObject(true);
        g.put("childName", name);
        g.put("childTagId", tagId);
        g.put("childList", items);
        return g;
    }

    /** A course in a list (CourseListBean, CourseListModel.Info, CollectionModel). */
    static JSONObject listItem(Store st, JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("courseId", c.getString("id"));
        o.put("courseTitle", c.getString("title"));
        o.put("courseIntro", c.getString("intro"));
        o.put("coursePic", c.getString("listCover"));
        o.put("listCover", c.getString("listCover"));
        o.put("tagName", tagName(st, c));
        o.put("isSpecial", String.valueOf(c.getBooleanValue("isSpecial")));
        o.put("isFreeNow", String.valueOf(c.getBooleanValue("isFreeNow")));
        return o;
    }

    /** The header of a course detail (CourseModel.CourseCover). */
    static JSONObject cover(ApiServer s, Store st, JSONObject c, String userId) {
        JSONObject o = new JSONObject(true);
        o.put("coursePic", abs(s, c.getString("listCover")));
        o.put("courseTitle", c.getString("title"));
        o.put("price", price(c.getFloatValue("price")));
        o.put("salePrice", price(c.getFloatValue("salePrice")));
        o.put("isBuy", String.valueOf(bought(st, userId, c)));
        o.put("isDown", String.valueOf(c.getBooleanValue("isDown")));
        o.put("isFree", String.valueOf(c.getBooleanValue("isFree")));
        o.put("isSale", String.valueOf(c.getBooleanValue("isSale")));
        o.put("pic", abs(s, c.getString("listCover")));
        o.put("isFav", String.valueOf(collect(st, userId, c.getString("id")) != null));
        o.put("productId", c.getString("id"));
        return o;
    }

    /** A chapter of the catalogue with its file node (CourseModel.CourseCatalog, DirectoryModel). */
    static JSONObject catalogItem(ApiServer s, JSONObject c, JSONObject ch) {
        JSONObject node = new JSONObject(true);
        int kind = ch.getIntValue("icontype");
        String path = ch.getString("path");
        node.put("id", ch.getString("id"));
        node.put("title", ch.getString("title"));
        String fid = ch.getString("fileID");
        node.put("fileID", fid == null ? "" : fid);
        node.put("courseFormat", kind == 0 ? "mp4" : kind == 2 ? "mp3" : kind == 1 ? "pdf" : "png");
        // audio plays from a full address, or from a PaaS file id that the app turns into one
        // (GetOnlinePlayUrl); a video's qualities are PaaS file ids (the PaaS stand-in holds the
        // seeded files, one for all qualities); a PDF or an image is a path the app prefixes
        String media = fid != null && !fid.isEmpty() ? fid : kind == 0 || kind == 2 ? abs(s, path) : "";
        node.put("courseLowPath", kind == 0 ? fileId(fid, path) : media);
        node.put("courseMediumPath", kind == 0 ? fileId(fid, path) : "");
        node.put("courseHighPath", kind == 0 ? fileId(fid, path) : "");
        node.put("coursePath", kind == 1 || kind == 3 ? path : media);
        node.put("courseTime", String.valueOf(seconds(ch)));
        node.put("isSuccess", "1");
        node.put("created_at", c.getString("created_at"));
        node.put("fileSize", ch.getString("fileSize"));
        node.put("icontype", String.valueOf(kind));
        node.put("detailTitle", ch.getString("detailTitle"));
        JSONObject o = new JSONObject(true);
        o.put("id", ch.getString("id"));
        o.put("title", ch.getString("title"));
        o.put("courseId", c.getString("id"));
        o.put("isFree", ch.getString("isFree"));
        o.put("listCover", c.getString("listCover"));
        o.put("node", node);
        return o;
    }

    /** A video's PaaS file id: the one the seed gives, else the name of its seeded file. */
    static String fileId(String fid, String path) {
        return fid != null && !fid.isEmpty() ? fid : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The free chapters of the courses, newest course first. */
    static List<JSONObject> freeChapters(Store st) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<JSONObject> all = courses(st);
        for (int k = all.size() - 1; k >= 0; k--) {
            for (JSONObject ch : chapters(st, all.get(k).getIntValue("id"))) {
                if (ch.getIntValue("isFree") == 1) {
                    out.add(ch);
                }
            }
        }
        return out;
    }

    /** The length of a chapter ("mm:ss" in the store) in seconds, as the app shows it; 0 for none. */
    static int seconds(JSONObject ch) {
        String[] time = (ch.getString("courseTime") + ":").split(":");
        return time.length > 1 && !time[0].isEmpty() ? Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) : 0;
    }

    /** A free chapter as a public lesson (FreeColumnModel). */
    static JSONObject freeItem(ApiServer s, Store st, JSONObject c, JSONObject ch) {
        JSONObject node = catalogItem(s, c, ch).getJSONObject("node");
        JSONObject o = new JSONObject(true);
        o.put("id", ch.getIntValue("id"));
        o.put("chapterId", ch.getIntValue("id"));
        o.put("courseTitle", ch.getString("title"));
        o.put("coursePic", c.getString("listCover"));
        o.put("courseTime", seconds(ch));
        for (String k : new String[]{"fileID", "courseLowPath", "courseMediumPath", "courseHighPath", "detailTitle"}) {
            o.put(k, node.getString(k));
        }
        o.put("icontype", ch.getIntValue("icontype"));
        o.put("teacherId", teacher(st, c).getIntValue("id"));
        o.put("courseSize", ch.getString("fileSize"));
        o.put("coursePlayCount", String.valueOf(ch.getIntValue("playNum")));
        o.put("created_at", c.getString("created_at"));
        o.put("headPic", teacher(st, c).getString("teacherPic"));
        o.put("url", abs(s, ch.getString("path")));
        return o;
    }

    /** Micro courses or salons as list items (MicroCourseModel), those matching the word if given. */
    static List<JSONObject> kindItems(ApiServer s, Store st, String kind, String userId, String word) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : st.filter("courses", "kind", kind)) {
            if (word != null && !c.getString("title").contains(word) && !c.getString("intro").contains(word)) {
                continue;
            }
            JSONObject t = teacher(st, c);
            List<JSONObject> chs = chapters(st, c.getIntValue("id"));
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("courseId", c.getString("id"));
            o.put(kind.equals("salon") ? "salonId" : "eliteId", c.getString("id"));
            o.put("realname", t.getString("teacherName"));
            o.put("pic", t.getString("teacherPic"));
            o.put("intro", c.getString("intro"));
            o.put("courseTitle", c.getString("title"));
            o.put("price", c.getFloatValue("price"));
            o.put("coursePrice", price(c.getFloatValue("price")));
            o.put("showPrice", price(c.getFloatValue("price")));
            o.put("salePrice", price(c.getFloatValue("salePrice")));
            o.put("stringPrice", price(c.getFloatValue("price")) + "元");
            o.put("courseCount", chs.size());
            o.put("chapterCount", String.valueOf(chs.size()));
            o.put("coursePic", c.getString("listCover"));
            o.put("listCover", c.getString("listCover"));
            o.put("buyCount", c.getIntValue("studyNum"));
            o.put("isSpecial", String.valueOf(c.getBooleanValue("isSpecial")));
            o.put("isFreeNow", String.valueOf(c.getBooleanValue("isFreeNow")));
            o.put("isBuy", String.valueOf(paidAny(st, userId, c.getIntValue("id"), kind.equals("salon") ? SALON_ORDER : MICRO_ORDER)));
            o.put("isFav", String.valueOf(collect(st, userId, c.getString("id")) != null));
            out.add(o);
        }
        return out;
    }

    /** The detail of a micro course or a salon (MicroDetailsModel). */
    static JSONObject kindDetail(ApiServer s, Store st, String kind, String id, String userId) throws ApiException {
        JSONObject c = st.require("courses", id, "课程不存在");
        if (!kind.equals(c.getString("kind"))) {
            throw new ApiException("课程不存在");
        }
        JSONObject t = teacher(st, c);
        JSONObject d = new JSONObject(true);
        d.put(kind.equals("salon") ? "salonId" : "eliteId", c.getString("id"));
        d.put("teacherId", t.getIntValue("id"));
        d.put("teacherName", t.getString("teacherName"));
        d.put("teacherPic", t.getString("teacherPic"));
        d.put("professional", t.getString("professional"));
        d.put("headPic", c.getString("listCover"));
        d.put("courseTitle", c.getString("title"));
        d.put("coursePic", c.getString("listCover"));
        d.put("courseIntro", c.getString("intro"));
        d.put(kind.equals("salon") ? "salonHTML" : "eliteHTML", c.getString("content"));
        d.put("isBuy", paidAny(st, userId, c.getIntValue("id"), kind.equals("salon") ? SALON_ORDER : MICRO_ORDER));
        d.put("isCollect", collect(st, userId, c.getString("id")) != null);
        d.put("isSpecial", String.valueOf(c.getBooleanValue("isSpecial")));
        d.put("isFreeNow", String.valueOf(c.getBooleanValue("isFreeNow")));
        d.put("salePrice", price(c.getFloatValue("salePrice")));
        d.put("showPrice", price(c.getFloatValue("price")));
        return d;
    }

    /** A column as a list item (SubscribeColumnModel). */
    static JSONObject columnItem(Store st, JSONObject c, String userId) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("name", c.getString("name"));
        o.put("intro", c.getString("intro"));
        o.put("pic", c.getString("pic"));
        o.put("typeName", c.getString("typeName"));
        o.put("hasTry", String.valueOf(c.getBooleanValue("hasTry")));
        o.put("isBuy", paidAny(st, userId, c.getIntValue("id"), COLUMN_ORDER));
        o.put("isFreeNow", String.valueOf(c.getBooleanValue("isFreeNow")));
        o.put("isSpecial", String.valueOf(c.getBooleanValue("isSpecial")));
        o.put("stringPrice", price(c.getFloatValue("price")) + "元");
        o.put("salePrice", price(c.getFloatValue("salePrice")));
        return o;
    }

    /**
     * A paid gift order as GiftModel: stock is the number bought, usedStock the receivers so far; it
     * expires 30 days after it was bought.
     */
    static JSONObject gift(ApiServer s, JSONObject o) {
        JSONArray receivers = o.getJSONArray("receivers");
        String created = o.getString("created_at");
        String expire = created;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            expire = f.format(new Date(f.parse(created).getTime() + 30L * 24 * 3600 * 1000));
        } catch (Exception e) {
            // an order without a time keeps its time as the end
        }
        JSONObject g = new JSONObject(true);
        g.put("id", o.getIntValue("id"));
        g.put("type", o.getString("orderType").matches("\\d+") ? o.getIntValue("orderType") : 0);
        g.put("title", o.getString("title"));
        g.put("pic", o.getString("cover"));
        g.put("url", base(s) + "/gift?orderId=" + o.getString("orderId"));
        g.put("payPrice", o.getString("payPrice"));
        g.put("expiraTime", expire);
        g.put("stock", Math.max(1, o.getIntValue("num")));
        g.put("usedStock", receivers == null ? 0 : receivers.size());
        g.put("hasExpire", expire != null && expire.compareTo(now()) < 0);
        return g;
    }

    /** A course message with its replies (fragmetn/model/MessageModel). */
    static JSONObject message(Store st, JSONObject m, boolean teacher) {
        JSONObject u = st.find("users", "id", m.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.put("msgId", m.getIntValue("id"));
        o.put("userId", m.getIntValue("userId"));
        o.put("userName", name(u));
        o.put("headPic", u == null ? "" : u.getString("pic"));
        o.put("content", m.getString("content"));
        o.put("msgTime", m.getString("created_at"));
        o.put("isOk", String.valueOf(teacher));
        JSONArray repeat = new JSONArray();
        for (JSONObject r : st.filter("courseMessages", "parentId", m.getIntValue("id"))) {
            JSONObject ru = st.find("users", "id", r.getString("userId"));
            JSONObject ro = new JSONObject(true);
            ro.put("msgId", r.getIntValue("id"));
            ro.put("type", r.getIntValue("type"));
            ro.put("headPic", ru == null ? "" : ru.getString("pic"));
            // a voice reply (type 2) was stored as its PaaS FileID: the app plays it from the PaaS address
            ro.put("content", r.getIntValue("type") == 2 ? "http://" + System.getProperty("mayi.paas.host", "127.0.0.1") + ":"
                    + Integer.getInteger("mayi.paas.port", 13232) + "/Resource/DownloadUrl?fildid=" + r.getString("content") : r.getString("content"));
            ro.put("timeLen", r.getString("timeLen"));
            repeat.add(ro);
        }
        o.put("repeat", repeat);
        return o;
    }
}
