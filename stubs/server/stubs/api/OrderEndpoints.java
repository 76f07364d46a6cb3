// Stand-in for the app's API server: orders and coupons (no money moves: payment is the pay SDKs' part).
package stubs.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Orders (table orders) for the products of the course seed: orderType 3 a column (table columns),
 * 4 a micro course, 6 a salon, 9 a course (table courses, by id), and teacher subscriptions (table
 * teachers). An order is made unpaid (status 3) with the sign the pay SDK takes; one whose price comes
 * to 0 (payType 9) is paid at once (status 0). Coupons (table coupons) belong to a user: status 0
 * usable, 1 used, 2 expired; type 0 and 1 take total off, type 2 takes reduce off a price above total;
 * rangeType 0 fits any product, 1 the course courseId, 2 the products of tag mainTag.
 * A purchase is an order row with userId, orderType, productId and status 0.
 */
public class OrderEndpoints {
    static final String PAY_KEY = "stand-in-pay-key";

    public static void register(final ApiServer s, final Store st) {
        s.route("/api/order/myOrderFromV2_4", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject o : st.filter("orders", "userId", u.getString("id"))) {
                    if (!o.getBooleanValue("removed")) {
                        mine.add(o);
                    }
                }
                Collections.reverse(mine);
                // this path takes the page as "page" and its size as "pageNumber"
                int size = Math.max(1, req.i("pageNumber", 10));
                int from = Math.min(mine.size(), (Math.max(1, req.i("page", 1)) - 1) * size);
                return new ArrayList<JSONObject>(mine.subList(from, Math.min(mine.size(), from + size)));
            }
        });
        s.route("/api/order/removeOrder", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject o = st.find("orders", "orderId", req.p("orderId"));
                if (o == null || !o.getString("userId").equals(u.getString("id")) || o.getBooleanValue("removed")) {
                    throw new ApiException("订单不存在");
                }
                o.put("removed", true);
                s.setMessage("删除成功");
                return null;
            }
        });
        s.route("/api/order/couponOfPayment2_4", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject p = product(st, req.p("orderType"), req.p("productId"));
                JSONArray fit = new JSONArray(); // PayUtils parses an empty answer as []
                for (JSONObject c : usable(st, u)) {
                    BigDecimal after = apply(c, p);
                    if (after != null) {
                        JSONObject row = (JSONObject) c.clone();
                        row.put("discountPrice", money(after));
                        fit.add(row);
                    }
                }
                return req.p("pageNumber") == null ? fit : ApiServer.page(fit, req);
            }
        });
        s.route("/api/order/createOrderFromV1_3", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject p = product(st, req.p("orderType"), req.p("productId"));
                int num = Math.max(1, req.i("num", 1));
                boolean gift = req.p("num") != null;
                if (!gift) {
                    for (JSONObject o : st.filter("orders", "userId", u.getString("id"))) {
                        if (o.getIntValue("status") == 0 && !o.getBooleanValue("gift")
                                && p.getString("orderType").equals(o.getString("orderType"))
                                && p.getString("productId").equals(o.getString("productId"))) {
                            throw new ApiException("您已购买过该课程");
                        }
                    }
                }
                BigDecimal pay = p.getBigDecimal("price").multiply(new BigDecimal(num));
                JSONObject coupon = null;
                if (req.p("couponId", "").length() > 0) {
                    coupon = st.find("coupons", "id", req.p("couponId"));
                    if (coupon == null || !usable(st, u).contains(coupon)
                            || !coupon.getString("couponCode").equals(req.p("couponCode"))) {
                        throw new ApiException("优惠券不可用");
                    }
                    BigDecimal after = apply(coupon, p);
                    if (after == null) {
                        throw new ApiException("优惠券不适用于该课程");
                    }
                    pay = pay.subtract(p.getBigDecimal("price").subtract(after));
                }
                JSONObject o = order(st, u, p, pay, req.p("payType", "0"));
                o.put("num", num);
                o.put("gift", gift);
                o.put("couponId", coupon == null ? "" : coupon.getString("id"));
                return pay(st, o, coupon);
            }
        });
        s.route("/api/order/orderStatus2_4", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject o = st.find("orders", "orderId", req.p("orderId"));
                if (o == null) {
                    throw new ApiException("订单不存在");
                }
                if (o.getIntValue("status") != 0) {
                    return null;
                }
                JSONObject out = new JSONObject(true);
                out.put("url", AccountEndpoints.base(s) + "/gift?orderId=" + o.getString("orderId"));
                out.put("courseTitle", o.getString("title"));
                out.put("cover", o.getString("cover"));
                return out;
            }
        });
        s.route("/api/order/getTeacherInfo", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject t = st.require("teachers", req.p("teacherId"), "讲师不存在");
                JSONObject out = new JSONObject(true);
                out.put("teacherId", t.getIntValue("id"));
                out.put("teacherName", t.getString("teacherName"));
                out.put("cover", t.getString("cover"));
                out.put("typeName", t.getString("professional"));
                out.put("intro", t.getString("intro"));
                out.put("price", Math.round(t.getFloatValue("price") * 100)); // in fen
                out.put("priceType", 1);
                out.put("showPrice", t.getIntValue("price") + "元/年");
                return out;
            }
        });
        s.route("/api/order/createOrder", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                JSONObject t = st.require("teachers", req.p("teacherId"), "讲师不存在");
                JSONObject p = new JSONObject(true);
                p.put("orderType", "teacher");
                p.put("productId", t.getString("id"));
                p.put("courseId", "");
                p.put("title", "订阅-" + t.getString("teacherName"));
                p.put("cover", t.getString("cover"));
                p.put("price", t.getBigDecimal("price"));
                JSONObject o = order(st, u, p, t.getBigDecimal("price"), req.p("payType", "0"));
                return pay(st, o, null);
            }
        });

        s.route("/api/tag/couponListV2_4", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                JSONObject u = st.requireUser(req);
                List<JSONObject> usable = usable(st, u);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject c : st.filter("coupons", "userId", u.getString("id"))) {
                    if (usable.contains(c) == "1".equals(req.p("type", "1"))) {
                        list.add(c);
                    }
                }
                return ApiServer.page(list, req);
            }
        });
        s.route("/api/salon/UnreadCoupons", new Endpoint() {
            public Object handle(Req req) throws ApiException {
                List<JSONObject> unread = new ArrayList<JSONObject>();
                for (JSONObject c : usable(st, st.requireUser(req))) {
                    if (c.getIntValue("isRead") == 0) {
                        c.put("isRead", 1);
                        unread.add(c);
                    }
                }
                return unread;
            }
        });
    }

    /**
     * The product of an order: {orderType, productId, courseId, title, cover, price, mainTag}; the
     * price is the sale price while the product is on sale.
     */
    static JSONObject product(Store st, String orderType, String productId) throws ApiException {
        JSONObject row;
        JSONObject p = new JSONObject(true);
        if ("3".equals(orderType)) {
            row = st.require("columns", productId, "商品不存在");
            p.put("title", row.getString("name"));
            p.put("cover", row.getString("pic"));
            p.put("courseId", row.getString("courseId"));
            p.put("price", row.containsKey("salePrice") ? row.getBigDecimal("salePrice") : row.getBigDecimal("price"));
        } else {
            String kind = "4".equals(orderType) ? "micro" : "6".equals(orderType) ? "salon" : "9".equals(orderType) ? "course" : null;
            row = st.find("courses", "productId", productId);
            if (row == null) {
                row = st.find("courses", "id", productId);
            }
            if (row == null || kind == null || (row.containsKey("kind") && !kind.equals(row.getString("kind")))) {
                throw new ApiException("商品不存在");
            }
            p.put("title", row.getString("title"));
            p.put("cover", row.containsKey("cover") ? row.getString("cover") : "/course/cover.png");
            p.put("courseId", row.getString("id"));
            p.put("price", row.getBooleanValue("isSale") ? row.getBigDecimal("salePrice") : row.getBigDecimal("price"));
        }
        p.put("orderType", orderType);
        p.put("productId", productId);
        p.put("mainTag", row.getString("tagId"));
        if (p.getBigDecimal("price") == null) {
            p.put("price", BigDecimal.ZERO);
        }
        return p;
    }

    /** The user's usable coupons; ones past their date become expired (status 2) first. */
    static List<JSONObject> usable(Store st, JSONObject u) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : st.filter("coupons", "userId", u.getString("id"))) {
            if (c.getIntValue("status") == 0 && c.getString("experTime").compareTo(today) < 0) {
                c.put("status", 2);
            }
            if (c.getIntValue("status") == 0) {
                out.add(c);
            }
        }
        return out;
    }

    /** The product's price after the coupon, or null when the coupon does not fit the product. */
    static BigDecimal apply(JSONObject c, JSONObject p) {
        int range = c.getIntValue("rangeType");
        if (range == 1 && !String.valueOf(c.getString("courseId")).equals(p.getString("courseId"))
                || range == 2 && !String.valueOf(c.getString("mainTag")).equals(p.getString("mainTag"))) {
            return null;
        }
        BigDecimal price = p.getBigDecimal("price");
        BigDecimal total = new BigDecimal(c.getString("total"));
        if (c.getIntValue("type") == 2) {
            if (price.compareTo(total) <= 0) {
                return null;
            }
            return price.subtract(new BigDecimal(c.getString("reduce"))).max(BigDecimal.ZERO);
        }
        return price.subtract(total).max(BigDecimal.ZERO);
    }

    static JSONObject order(Store st, JSONObject u, JSONObject p, BigDecimal pay, String payType) throws ApiException {
        pay = pay.max(BigDecimal.ZERO);
        if ("9".equals(payType) && pay.signum() != 0) {
            throw new ApiException("订单需要支付");
        }
        int id = st.nextId("orders");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("orderId", String.valueOf(id));
        o.put("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        o.put("userId", u.getString("id"));
        o.put("orderType", p.getString("orderType"));
        o.put("productId", p.getString("productId"));
        o.put("courseId", p.getString("courseId"));
        o.put("title", p.getString("title"));
        o.put("cover", p.getString("cover"));
        o.put("created_at", AccountEndpoints.now());
        o.put("priceType", "¥" + money(p.getBigDecimal("price")));
        o.put("price", money(p.getBigDecimal("price")));
        o.put("payPrice", money(pay));
        o.put("payType", payType);
        o.put("status", pay.signum() == 0 ? 0 : 3);
        JSONArray items = new JSONArray();
        JSONObject item = new JSONObject(true);
        for (String k : new String[]{"productId", "courseId", "title", "cover"}) {
            item.put(k, p.getString(k));
        }
        item.put("price", money(p.getBigDecimal("price")));
        items.add(item);
        o.put("orderTittle", items);
        o.put("removed", false);
        st.table("orders").add(o);
        return o;
    }

    /** Uses the coupon of a paid order; answers the order id and, for an unpaid one, the pay sign. */
    static JSONObject pay(Store st, JSONObject o, JSONObject coupon) {
        JSONObject out = new JSONObject(true);
        out.put("orderId", o.getString("orderId"));
        if (o.getIntValue("status") == 0) {
            if (coupon != null) {
                coupon.put("status", 1);
            }
            return out;
        }
        if ("0".equals(o.getString("payType"))) {
            // A real Alipay app payment string is signed with RSA over fields such as app_id,
            // method and biz_content. This one holds only the trade number, subject and amount,
            // not URL-encoded, and its sign is an MD5 over them and PAY_KEY.
            String info = "out_trade_no=" + o.getString("orderSn") + "&subject=" + o.getString("title")
                    + "&total_amount=" + o.getString("payPrice");
            out.put("alipay_sign", info + "&sign=" + md5(info + "&key=" + PAY_KEY));
        } else {
            // Here the appid and partnerid are fixed and the prepayid is a random token. In WeChat
            // Pay, the unified order API issues the prepay id for each order. The upper-cased MD5
            // sign over the alphabetically ordered fields, followed by the key, matches WeChat
            // Pay's app payment rule.
            out.put("appid", "wx-stand-in");
            out.put("partnerid", "1900000000");
            out.put("prepayid", "wx" + st.newToken());
            out.put("noncestr", st.newToken());
            out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            out.put("sign", md5("appid=" + out.getString("appid") + "&noncestr=" + out.getString("noncestr")
                    + "&package=Sign=WXPay&partnerid=" + out.getString("partnerid") + "&prepayid="
                    + out.getString("prepayid") + "&timestamp=" + out.getString("timestamp") + "&key=" + PAY_KEY).toUpperCase());
        }
        return out;
    }

    static String money(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
