/*
 * Stand-in for the push server (FirebaseMessageRepository.reportUrl, through
 * PushRegistrationClient) and for the web pages the app opens in FestivalWebActivity (privacy
 * policy and terms, R.string.privacy_url / terms_of_service_url): routes of LocalServer.
 */
package localserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushRoutes {

    /** The push token registered for each device (uuId), as the last upload gave it. */
    public static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();

    /** The language each device's token was registered under (the topic the pushes use). */
    public static final Map<String, String> PUSH_LANGUAGES = new ConcurrentHashMap<>();

    private PushRoutes() {
    }

    public static void register() {
        // Token registration: the device (uuId) gets pushId; oldPushId, when it is another token
        // of the same device, is replaced by it.
        LocalServer.route("vsPush/1.0.1/pushClient/reportRegistToken.html", request -> {
            String uuId = request.param("uuId", "");
            String pushId = request.param("pushId", "");
            if (uuId.isEmpty() || pushId.isEmpty()) {
                return new LocalServer.Reply(400, "text/plain", new byte[0]);
            }
            String before = PUSH_TOKENS.put(uuId, pushId);
            PUSH_LANGUAGES.put(uuId, request.param("lang", ""));
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", 1);
            reply.addProperty("retMsg", "success");
            reply.addProperty("pushId", pushId);
            reply.addProperty("replaced", before != null && !before.equals(pushId));
            reply.addProperty("lang", request.param("lang", ""));
            return LocalServer.Reply.json(reply);
        });
        // The documents the settings and privacy dialogs link to, in the language the page asks for.
        LocalServer.Handler page = request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".html", "");
            String language = request.exchange.getRequestHeaders().getFirst("Accept-Language");
            String title = name.equals("privacy") ? "Privacy Policy" : "Terms of Use";
            String html = "<!DOCTYPE html><html lang=\"" + (language == null ? "en" : language.split(",")[0])
                    + "\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>/" + request.path + "</p></body></html>";
            return LocalServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        };
        LocalServer.route("privacy.html", page);
        LocalServer.route("terms.html", page);
    }
}
