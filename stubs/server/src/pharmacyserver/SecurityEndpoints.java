package pharmacyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Sign-in: validateCredentials, forgot, acceptTermsOfUse.
 */
class SecurityEndpoints {

    static final int NO_EMAIL_OR_MOBILE_REGISTERED = 101;
    static final int DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT = 301;

    static void register(final PharmacyServer server) {
        server.route("POST", "/security/validateCredentials", (body, path, query) -> {
            JsonObject credentials = body.getAsJsonObject();
            JsonObject account = server.findBy("accounts", "username", PharmacyServer.str(credentials, "username"));
            if (account == null || !PharmacyServer.str(account, "password").equals(PharmacyServer.str(credentials, "password"))) {
                JsonObject result = PharmacyServer.error("The username or password is incorrect.");
                result.add("errorCodes", new JsonArray());
                return result;
            }
            String deviceId = PharmacyServer.str(credentials, "deviceId");
            JsonObject person = PharmacyServer.ok();
            JsonArray errorCodes = new JsonArray();
            person.add("errorCodes", errorCodes);
            person.add("securityToken", server.newToken(account, deviceId));
            if (PharmacyServer.str(account, "emailAddress").isEmpty() && PharmacyServer.str(account, "mobilePhone").isEmpty()) {
                errorCodes.add(new JsonPrimitive(NO_EMAIL_OR_MOBILE_REGISTERED));
            } else if (!PharmacyServer.contains(PharmacyServer.array(account, "devices"), deviceId)) {
                errorCodes.add(new JsonPrimitive(DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT));
            }
            // the session's fields come with the error codes too: the app stores them before it checks them
            person.addProperty("logonName", PharmacyServer.str(account, "username"));
            person.add("location", server.store(PharmacyServer.str(account, "locationId")));
            person.add("requiresAcceptanceOfTermsOfUse", account.get("requiresAcceptanceOfTermsOfUse"));
            if (errorCodes.size() > 0) {
                person.addProperty("isError", true);
                person.addProperty("errorMessage", "This device is not authorised for the account.");
            }
            return person;
        });

        server.route("POST", "/security/forgot", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            boolean username = request.get("forgotRequestType").getAsInt() == 1;
            String value = PharmacyServer.str(request, "value");
            JsonObject account = server.findBy("accounts", username ? "emailAddress" : "username", value);
            if (account == null) {
                return PharmacyServer.error(username ? "No account uses that email address." : "No account has that username.");
            }
            PharmacyServer.log("mail to " + PharmacyServer.str(account, "emailAddress") + ": " + (username
                    ? "your username is " + PharmacyServer.str(account, "username")
                    : "follow this link to reset the password of " + PharmacyServer.str(account, "username")));
            return PharmacyServer.ok();
        });

        server.route("POST", "/security/acceptTermsOfUse", (body, path, query) -> {
            JsonObject account = server.account(body);
            if (account == null) {
                return null;
            }
            account.addProperty("requiresAcceptanceOfTermsOfUse", false);
            return PharmacyServer.ok();
        });
    }
}
