package pharmacyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Device authorisation: sendDeviceAuthCode, validateDeviceAuthCode, getDeviceAuthContactInfo.
 */
class DeviceAuthEndpoints {

    static void register(final PharmacyServer server) {
        // session token → the access code sent for it and the device it was asked from
        final Map<String, String[]> codes = new HashMap<>();
        final SecureRandom random = new SecureRandom();

        server.route("POST", "/security/sendDeviceAuthCode", (body, path, query) -> {
            JsonObject account = server.account(body);
            if (account == null) {
                return null;
            }
            // six digits, the first not zero: the app sends the code as a number
            String code = Integer.toString(100000 + random.nextInt(900000));
            JsonObject token = body.getAsJsonObject();
            codes.put(PharmacyServer.str(token, "token"), new String[]{code, PharmacyServer.str(token, "deviceId")});
            // by mail, or by text to the mobile when there is no email
            String email = PharmacyServer.str(account, "emailAddress");
            PharmacyServer.log((email.isEmpty() ? "text to " + PharmacyServer.str(account, "mobilePhone") : "mail to " + email)
                    + ": your access code to authorise a new device is " + code);
            return PharmacyServer.ok();
        });

        server.route("POST", "/security/validateDeviceAuthCode", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            JsonObject account = server.account(request.get("token"));
            if (account == null) {
                return null;
            }
            String[] sent = codes.get(PharmacyServer.str(request.getAsJsonObject("token"), "token"));
            String deviceId = PharmacyServer.str(request.getAsJsonObject("token"), "deviceId");
            if (sent == null || !sent[0].equals(PharmacyServer.str(request, "code")) || !sent[1].equals(deviceId)) {
                return PharmacyServer.error("The access code is incorrect.");
            }
            codes.remove(PharmacyServer.str(request.getAsJsonObject("token"), "token"));
            JsonArray devices = PharmacyServer.array(account, "devices");
            if (!PharmacyServer.contains(devices, deviceId)) {
                devices.add(new JsonPrimitive(deviceId));
            }
            JsonArray details = new JsonArray();
            for (JsonElement id : PharmacyServer.array(account, "patients")) {
                JsonObject patient = server.patient(id.getAsString());
                JsonObject detail = new JsonObject();
                detail.addProperty("name", PharmacyServer.str(patient, "firstName") + " " + PharmacyServer.str(patient, "lastName"));
                details.add(detail);
            }
            JsonObject result = PharmacyServer.ok();
            result.add("details", details);
            return result;
        });

        server.route("POST", "/security/getDeviceAuthContactInfo", (body, path, query) -> {
            JsonObject account = server.account(body.getAsJsonObject().get("token"));
            if (account == null) {
                return null;
            }
            JsonObject store = server.store(PharmacyServer.str(account, "locationId"));
            JsonObject result = PharmacyServer.ok();
            for (String field : new String[]{"locationName", "address", "city", "stateCode", "zipCode", "phoneNumber", "emailAddress"}) {
                result.addProperty(field, PharmacyServer.str(store, field));
            }
            return result;
        });
    }
}
