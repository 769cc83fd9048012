package pharmacyserver;

import com.google.gson.JsonObject;

/**
 * Settings: changeLocation (move the account to another store) and changeInformation (email, password).
 * Both answer with a new session token, which replaces the one sent.
 */
class SettingsEndpoints {

    static void register(final PharmacyServer server) {
        server.route("POST", "/security/changeLocation", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            JsonObject account = server.account(request.get("securityToken"));
            if (account == null) {
                return null;
            }
            String locationId = PharmacyServer.str(request, "locationId");
            JsonObject patient = server.matchPatient(locationId, PharmacyServer.str(request, "lastName"),
                    PharmacyServer.str(request, "rxNumber"), PharmacyServer.str(request, "dateOfBirth"));
            if (locationId == null || patient == null) {
                return PharmacyServer.error("No patient of that store has this last name, Rx number and date of birth.");
            }
            account.addProperty("locationId", locationId);
            JsonObject person = PharmacyServer.ok();
            person.add("securityToken", renew(server, request));
            person.addProperty("logonName", PharmacyServer.str(account, "username"));
            person.add("location", server.store(locationId));
            person.add("requiresAcceptanceOfTermsOfUse", account.get("requiresAcceptanceOfTermsOfUse"));
            return person;
        });

        server.route("POST", "/security/changeInformation", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            JsonObject account = server.account(request.get("securityToken"));
            if (account == null) {
                return null;
            }
            if (!PharmacyServer.str(account, "password").equals(PharmacyServer.str(request, "currentPassword"))) {
                return PharmacyServer.error("The current password is incorrect.");
            }
            String email = PharmacyServer.str(request, "newEmailAddress");
            if (email != null) {
                account.addProperty("emailAddress", email);
            }
            String password = PharmacyServer.str(request, "newPassword");
            if (password != null) {
                account.addProperty("password", password);
            }
            PharmacyServer.log("mail to " + PharmacyServer.str(account, "emailAddress") + ": the "
                    + (password != null ? "password" : "email address") + " of " + PharmacyServer.str(account, "username") + " was changed");
            return renew(server, request);
        });
    }

    /** A new session for the request's account and device; the request's session ends. */
    private static JsonObject renew(PharmacyServer server, JsonObject request) {
        JsonObject old = request.getAsJsonObject("securityToken");
        JsonObject token = server.newToken(server.sessions.remove(PharmacyServer.str(old, "token")),
                PharmacyServer.str(old, "deviceId"));
        token.addProperty("isError", false);
        return token;
    }
}
