// Stand-in for the app's API server: the community paths (/api/topic).
package stubs.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Topics, their posts ("topicComments", with up to nine uploaded pictures), replies ("topicReplies",
 * a reply to a reply names its parentId), likes of posts and follows between users. Registered by
 * CourseEndpoints.register.
 */
public class CommunityEndpoints {

    static void register(final ApiServer s, final Store st) {
        s.route("/api/topic/topicList", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject t : st.table("topics")) {
                    JSONObject o = new JSONObject(true);
                    o.put("topicId", t.getString("id"));
                    o.put("title", t.getString("title"));
                    o.put("num", st.filter("topicComments", "topicId", t.getString("id")).size());
                    o.put("cover", t.getString("cover"));
                    out.add(o);
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/topic/topicDetail", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject t = st.require("topics", req.p("topicId"), "话题不存在");
                JSONObject o = CourseEndpoints.pick(t, "title", "cover", "content");
                o.put("realname", CourseEndpoints.name(st.find("users", "id", t.getString("adminId"))));
                return o;
            }
        });
        s.route("/api/topic/topicCommentList", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                st.require("topics", req.p("topicId"), "话题不存在");
                final boolean hot = req.i("type", 1) == 2;
                List<JSONObject> posts = new ArrayList<JSONObject>();
                for (JSONObject c : st.filter("topicComments", "topicId", req.p("topicId"))) {
                    posts.add(post(st, c, req.p("userId")));
                }
                // newest: the topped post first, then the latest; hot: elite first, then the most liked
                Collections.sort(posts, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        int d = hot ? b.getIntValue("elite") - a.getIntValue("elite") : b.getIntValue("top") - a.getIntValue("top");
                        if (d == 0 && hot) {
                            d = b.getIntValue("likenum") - a.getIntValue("likenum");
                        }
                        return d != 0 ? d : b.getIntValue("commentId") - a.getIntValue("commentId");
                    }
                });
                return ApiServer.page(posts, req);
            }
        });
        s.route("/api/topic/commentDetail", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                return post(st, st.require("topicComments", req.p("commentId"), "帖子不存在"), req.p("userId"));
            }
        });
        s.route("/api/topic/topicLikeNum", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject c = st.require("topicComments", req.p("joinId"), "帖子不存在");
                List<JSONObject> likes = st.table("topicLikes");
                for (JSONObject l : likes) {
                    if (l.getString("commentId").equals(c.getString("id")) && l.getString("userId").equals(u.getString("id"))) {
                        likes.remove(l);
                        s.setMessage("取消点赞");
                        return "false";
                    }
                }
                JSONObject l = new JSONObject(true);
                l.put("commentId", c.getIntValue("id"));
                l.put("userId", u.getIntValue("id"));
                likes.add(l);
                s.setMessage("点赞成功");
                return String.valueOf(st.filter("topicLikes", "commentId", c.getString("id")).size());
            }
        });
        s.route("/api/topic/replyList", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("topicComments", req.p("commentId"), "帖子不存在");
                String admin = adminOf(st, c);
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject r : st.filter("topicReplies", "commentId", c.getString("id"))) {
                    if (r.getIntValue("parentId") == 0) {
                        JSONObject o = reply(st, r, admin);
                        List<JSONObject> below = new ArrayList<JSONObject>();
                        descendants(st, r.getIntValue("id"), below);
                        JSONArray repeat = new JSONArray();
                        for (JSONObject d : below) {
                            repeat.add(reply(st, d, admin));
                        }
                        o.put("repeat", repeat);
                        out.add(o);
                    }
                }
                return ApiServer.page(out, req);
            }
        });
        s.route("/api/topic/publishReply", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject c = st.require("topicComments", req.p("commentId"), "帖子不存在");
                String content = req.p("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiException("回复内容不能为空");
                }
                int parent = req.i("parentId", 0);
                if (parent != 0 && !c.getString("id").equals(st.require("topicReplies", parent, "回复不存在").getString("commentId"))) {
                    throw new ApiException("回复不存在");
                }
                JSONObject r = new JSONObject(true);
                r.put("id", st.nextId("topicReplies"));
                r.put("commentId", c.getIntValue("id"));
                r.put("userId", u.getIntValue("id"));
                r.put("parentId", parent);
                r.put("content", content);
                r.put("created_at", CourseEndpoints.now());
                st.table("topicReplies").add(r);
                return String.valueOf(r.getIntValue("id"));
            }
        });
        s.route("/api/topic/publishComment", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                String content = req.p("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiException("内容不能为空");
                }
                JSONArray pics = new JSONArray();
                try {
                    for (int k = 0; k < 9; k++) {
                        Req.Upload up = req.files.get(String.valueOf(k));
                        if (up != null && up.bytes.length > 0) {
                            pics.add(st.save(up));
                        }
                    }
                } catch (IOException e) {
                    throw new ApiException("图片保存失败");
                }
                JSONObject c;
                if (req.i("type", 1) == 2) {
                    c = st.require("topicComments", req.p("commentId"), "帖子不存在");
                    if (!u.getString("id").equals(c.getString("userId")) && !u.getString("id").equals(adminOf(st, c))) {
                        throw new ApiException("只能编辑自己的帖子");
                    }
                } else {
                    JSONObject t = st.require("topics", req.p("topicId"), "话题不存在");
                    c = new JSONObject(true);
                    c.put("id", st.nextId("topicComments"));
                    c.put("topicId", t.getIntValue("id"));
                    c.put("userId", u.getIntValue("id"));
                    c.put("top", 0);
                    c.put("elite", 0);
                    c.put("created_at", CourseEndpoints.now());
                    st.table("topicComments").add(c);
                }
                c.put("content", content);
                c.put("pic", pics);
                return String.valueOf(c.getIntValue("id"));
            }
        });
        s.route("/api/topic/changeTop", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("topicComments", req.p("commentId"), "帖子不存在");
                c.put("top", req.i("top", 0) == 1 ? 1 : 0);
                return String.valueOf(c.getIntValue("top"));
            }
        });
        s.route("/api/topic/changeElite", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("topicComments", req.p("commentId"), "帖子不存在");
                c.put("elite", req.i("elite", 0) == 1 ? 1 : 0);
                return String.valueOf(c.getIntValue("elite"));
            }
        });
        s.route("/api/topic/messageDelete", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject c = st.require("topicComments", req.p("commentId"), "帖子不存在");
                st.table("topicComments").remove(c);
                st.table("topicReplies").removeAll(st.filter("topicReplies", "commentId", c.getString("id")));
                st.table("topicLikes").removeAll(st.filter("topicLikes", "commentId", c.getString("id")));
                return "true";
            }
        });
        s.route("/api/topic/wordsDelete", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject r = st.require("topicReplies", req.p("wordsId"), "回复不存在");
                List<JSONObject> gone = new ArrayList<JSONObject>();
                gone.add(r);
                descendants(st, r.getIntValue("id"), gone);
                st.table("topicReplies").removeAll(gone);
                return "true";
            }
        });
        s.route("/api/topic/userPublicPage", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject target = st.require("users", req.p("targetId"), "用户不存在");
                String id = target.getString("id");
                List<JSONObject> posts = new ArrayList<JSONObject>();
                List<JSONObject> all = st.filter("topicComments", "userId", id);
                for (int k = all.size() - 1; k >= 0; k--) {
                    posts.add(post(st, all.get(k), req.p("userId")));
                }
                JSONObject o = new JSONObject(true);
                o.put("id", id);
                o.put("realname", CourseEndpoints.name(target));
                o.put("pic", target.getString("pic"));
                o.put("intro", target.getString("intro"));
                o.put("fansNum", String.valueOf(st.filter("follows", "targetId", id).size()));
                o.put("followNum", String.valueOf(st.filter("follows", "userId", id).size()));
                o.put("hasFollow", follow(st, req.p("userId"), id) != null);
                o.put("comments", ApiServer.page(posts, req));
                return o;
            }
        });
        s.route("/api/topic/followThisUser", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject target = st.require("users", req.p("targetId"), "用户不存在");
                if (u.getString("id").equals(target.getString("id"))) {
                    throw new ApiException("不能关注自己");
                }
                JSONObject f = follow(st, u.getString("id"), target.getString("id"));
                if (f != null) {
                    st.table("follows").remove(f);
                } else {
                    f = new JSONObject(true);
                    f.put("userId", u.getIntValue("id"));
                    f.put("targetId", target.getIntValue("id"));
                    st.table("follows").add(f);
                }
                JSONObject o = new JSONObject(true);
                o.put("hasFollow", String.valueOf(follow(st, u.getString("id"), target.getString("id")) != null));
                o.put("fansNum", String.valueOf(st.filter("follows", "targetId", target.getString("id")).size()));
                return o;
            }
        });
        s.route("/api/topic/followAndFansList", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject target = st.require("users", req.p("targetId"), "用户不存在");
                String viewer = req.p("userId");
                JSONArray fans = new JSONArray();
                for (JSONObject f : st.filter("follows", "targetId", target.getString("id"))) {
                    fans.add(person(st, f.getString("userId"), viewer));
                }
                JSONArray follows = new JSONArray();
                for (JSONObject f : st.filter("follows", "userId", target.getString("id"))) {
                    follows.add(person(st, f.getString("targetId"), viewer));
                }
                JSONObject o = new JSONObject(true);
                o.put("fansList", fans);
                o.put("followList", follows);
                return o;
            }
        });
    }

    static String adminOf(Store st, JSONObject comment) {
        JSONObject t = st.find("topics", "id", comment.getString("topicId"));
        return t == null ? "" : t.getString("adminId");
    }

    static JSONObject follow(Store st, String userId, String targetId) {
        for (JSONObject f : st.filter("follows", "userId", userId)) {
            if (f.getString("targetId").equals(targetId)) {
                return f;
            }
        }
        return null;
    }

    /** The replies below a reply, in the order they were written. */
    static void descendants(Store st, int id, List<JSONObject> out) {
        for (JSONObject r : st.filter("topicReplies", "parentId", id)) {
            out.add(r);
            descendants(st, r.getIntValue("id"), out);
        }
    }

    /** A post as the lists and the detail read it (NewestModel). */
    static JSONObject post(Store st, JSONObject c, String viewer) {
        JSONObject u = st.find("users", "id", c.getString("userId"));
        JSONObject t = st.find("topics", "id", c.getString("topicId"));
        JSONArray pics = c.getJSONArray("pic") == null ? new JSONArray() : c.getJSONArray("pic");
        boolean liked = false;
        List<JSONObject> likes = st.filter("topicLikes", "commentId", c.getString("id"));
        for (JSONObject l : likes) {
            liked |= l.getString("userId").equals(viewer);
        }
        JSONObject o = new JSONObject(true);
        o.put("commentId", c.getString("id"));
        o.put("topicId", c.getString("topicId"));
        o.put("title", t == null ? "" : t.getString("title"));
        o.put("userId", c.getString("userId"));
        o.put("adminId", adminOf(st, c));
        o.put("realname", CourseEndpoints.name(u));
        o.put("headPic", u == null ? "" : u.getString("pic"));
        o.put("content", c.getString("content"));
        o.put("created_at", c.getString("created_at"));
        o.put("pic", pics);
        o.put("imageType", Math.min(pics.size(), 2));
        o.put("top", c.getIntValue("top"));
        o.put("elite", c.getIntValue("elite"));
        o.put("isLike", String.valueOf(liked));
        o.put("likenum", String.valueOf(likes.size()));
        o.put("replynum", String.valueOf(st.filter("topicReplies", "commentId", c.getString("id")).size()));
        return o;
    }

    /** A reply (TopicDetailModel), without its replies. */
    static JSONObject reply(Store st, JSONObject r, String admin) {
        JSONObject u = st.find("users", "id", r.getString("userId"));
        JSONObject o = new JSONObject(true);
        o.put("id", r.getString("id"));
        o.put("userId", r.getString("userId"));
        o.put("adminId", admin);
        o.put("realname", CourseEndpoints.name(u));
        o.put("headPic", u == null ? "" : u.getString("pic"));
        o.put("content", r.getString("content"));
        o.put("created_at", r.getString("created_at"));
        return o;
    }

    /** A user in a fans or follow list, with whether the viewer follows them. */
    static JSONObject person(Store st, String id, String viewer) {
        JSONObject u = st.find("users", "id", id);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("realname", CourseEndpoints.name(u));
        o.put("intro", u == null ? "" : u.getString("intro"));
        o.put("pic", u == null ? "" : u.getString("pic"));
        o.put("hasFollow", String.valueOf(follow(st, viewer, id) != null));
        return o;
    }
}
