/*
 * Stand-in for the purchase verify server (ServerFunctionsImpl posts each stored Play purchase to
 * <zone>/googlePay/verifyPurchaseVip.html). It answers what the real server works out from the
 * purchase and the Play developer notifications it received: the product's period from its id
 * (week / month / year; a "permanent" or "lifetime" product never ends), the expiry from the
 * purchase time, and the last notification of the purchase token (default 4, purchased). A token
 * whose last notification is 5 (account hold), 12 (revoked) or 13 (expired) is no longer VIP.
 * Notifications are given to it by notify(token, type), as Play's real-time developer
 * notifications would be.
 */
package localserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingRoutes {

    public static final String VERIFY_PATH = "zone/1.0.1/googlePay/verifyPurchaseVip.html";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final int PURCHASED = 4;
    private static final int ON_HOLD = 5;
    private static final int REVOKED = 12;
    private static final int EXPIRED = 13;

    /** The last Play developer notification type per purchase token. */
    private static final Map<String, Integer> NOTIFICATIONS = new ConcurrentHashMap<>();

    private BillingRoutes() {
    }

    /** Play told the server: the purchase of token had an event of type (e.g. 5 account hold). */
    public static void notify(String purchaseToken, int type) {
        NOTIFICATIONS.put(purchaseToken, type);
    }

    public static void register() {
        LocalServer.route(VERIFY_PATH, request -> {
            JsonObject reply = new JsonObject();
            String token = request.param("purchaseToken", "");
            String productId = request.param("productId", "");
            if (token.isEmpty() || productId.isEmpty()) {
                reply.addProperty("retCode", 0);
                reply.addProperty("failStatus", 1);
                reply.addProperty("retMsg", "purchaseToken and productId are required");
                return LocalServer.Reply.json(reply);
            }
            long purchaseTime = (long) Double.parseDouble(request.param("purchaseTime", "0"));
            long period = periodDays(productId) * DAY_MS;
            long now = System.currentTimeMillis();
            long expires = period < 0 ? Long.MAX_VALUE : purchaseTime + period;
            int notification = NOTIFICATIONS.getOrDefault(token, now < expires ? PURCHASED : EXPIRED);
            boolean valid = now < expires && notification != ON_HOLD && notification != REVOKED
                    && notification != EXPIRED;
            reply.addProperty("retCode", 1);
            reply.addProperty("orderId", request.param("orderId", ""));
            reply.addProperty("productId", productId);
            reply.addProperty("purchaseToken", token);
            reply.addProperty("purchaseTime", purchaseTime);
            reply.addProperty("productType", period < 0 ? 1 : 2);
            reply.addProperty("vipStatus", valid ? 1 : 2);
            reply.addProperty("notificationType", notification);
            reply.addProperty("expiresDate", expires == Long.MAX_VALUE ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(expires)));
            reply.addProperty("serverTime", now);
            return LocalServer.Reply.json(reply);
        });
    }

    /** Days of the product's period from its id, -1 for a product that never ends. */
    private static long periodDays(String productId) {
        String id = productId.toLowerCase(Locale.US);
        if (id.contains("permanent") || id.contains("lifetime")) {
            return -1;
        }
        if (id.contains("week")) {
            return 7;
        }
        if (id.contains("year")) {
            return 365;
        }
        return 30;
    }
}
