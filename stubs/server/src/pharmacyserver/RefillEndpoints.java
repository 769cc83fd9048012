package pharmacyserver;

import static pharmacyserver.PharmacyServer.array;
import static pharmacyserver.PharmacyServer.contains;
import static pharmacyserver.PharmacyServer.date;
import static pharmacyserver.PharmacyServer.error;
import static pharmacyserver.PharmacyServer.ok;
import static pharmacyserver.PharmacyServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * Refills: the account's patients (list, add, pocket profile), pickup options, disclaimers, refill
 * submission, and an item's pill image (a placeholder PNG in a colour taken from the NDC).
 * Submitted Rx numbers are kept on the patient ("submitted") and listed as previously requested.
 */
class RefillEndpoints {

    static void register(final PharmacyServer server) {
        server.route("POST", "/patient/list", (body, path, query) -> {
            JsonObject account = server.account(body);
            if (account == null) {
                return null;
            }
            JsonArray patients = new JsonArray();
            for (JsonElement id : array(account, "patients")) {
                JsonObject p = server.patient(id.getAsString());
                JsonArray available = new JsonArray();
                JsonArray requested = new JsonArray();
                for (JsonElement rx : p.getAsJsonArray("prescriptions")) {
                    if (rx.getAsJsonObject().get("refillsRemaining").getAsInt() > 0) {
                        available.add(rx);
                    }
                    if (contains(array(p, "submitted"), str(rx.getAsJsonObject(), "rxNumber"))) {
                        requested.add(rx);
                    }
                }
                JsonObject patient = new JsonObject();
                for (String field : new String[]{"patientId", "firstName", "emailAddress"}) {
                    patient.add(field, p.get(field));
                }
                patient.add("availableForRefillPrescriptions", available);
                patient.add("previouslyRequestedPrescriptions", requested);
                patients.add(patient);
            }
            return patients;
        });

        server.route("POST", "/patient/add", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            JsonObject account = server.account(request.get("securityToken"));
            if (account == null) {
                return null;
            }
            JsonObject p = server.matchPatient(str(account, "locationId"), str(request, "lastName"),
                    str(request, "rxNumber"), str(request, "dateOfBirth"));
            if (p == null) {
                return error("The last name, Rx number and date of birth do not match the pharmacy's records.");
            }
            if (!contains(array(account, "patients"), str(p, "patientId"))) {
                array(account, "patients").add(p.get("patientId"));
            }
            return ok();
        });

        server.route("POST", "/patient/pocketProfile", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            JsonObject account = server.account(request.get("securityToken"));
            if (account == null) {
                return null;
            }
            String patientId = str(request, "patientId");
            if (!contains(array(account, "patients"), patientId)) {
                return error("That patient is not on your account.");
            }
            JsonObject result = ok();
            result.add("profile", server.patient(patientId).get("profile"));
            return result;
        });

        server.route("POST", "/refill/pickupOptions", (body, path, query) -> {
            JsonObject account = server.account(body.getAsJsonObject().get("securityToken"));
            if (account == null) {
                return null;
            }
            JsonObject store = server.store(str(account, "locationId"));
            JsonObject result = ok();
            result.addProperty("pickupTime", date(earliestPickup(store)));
            result.add("isDeliveryAvailable", store.get("deliveryAvailable"));
            if (store.get("deliveryAvailable").getAsBoolean()) {
                result.add("deliveryPhoneNumber", store.get("phoneNumber"));
                result.add("deliveryAddress", store.get("address"));
                result.add("deliveryCity", store.get("city"));
                result.add("deliveryStateCode", store.get("stateCode"));
                result.add("deliveryZipCode", store.get("zipCode"));
            }
            return result;
        });

        server.route("POST", "/refill/disclaimers", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            if (server.account(request.get("securityToken")) == null) {
                return null;
            }
            JsonObject texts = server.data.getAsJsonObject("disclaimers");
            JsonArray results = new JsonArray();
            for (JsonElement id : array(request, "disclaimerTypeIDs")) {
                if (texts.has(id.getAsString())) {
                    JsonObject disclaimer = new JsonObject();
                    disclaimer.add("disclaimerTypeID", id);
                    disclaimer.add("disclaimerText", texts.get(id.getAsString()));
                    results.add(disclaimer);
                }
            }
            JsonObject result = ok();
            result.add("disclaimerResults", results);
            return result;
        });

        server.route("POST", "/refill/submit", (body, path, query) -> {
            JsonObject request = body.getAsJsonObject();
            JsonObject account = server.account(request.get("securityToken"));
            if (account == null) {
                return null;
            }
            JsonObject store = server.store(str(account, "locationId"));
            String given = str(request, "pickupTimeGiven");
            long pickupTime = Math.max(earliestPickup(store), given == null ? 0 : PharmacyServer.millis(given));
            JsonArray rxNumbers = new JsonArray();
            for (JsonElement rx : array(request, "prescriptions")) {
                rxNumbers.add(rx.getAsJsonObject().get("rxNumber"));
            }
            for (JsonElement id : array(account, "patients")) {
                JsonObject p = server.patient(id.getAsString());
                for (JsonElement rx : p.getAsJsonArray("prescriptions")) {
                    String rxNumber = str(rx.getAsJsonObject(), "rxNumber");
                    if (contains(rxNumbers, rxNumber) && !contains(array(p, "submitted"), rxNumber)) {
                        array(p, "submitted").add(rx.getAsJsonObject().get("rxNumber"));
                    }
                }
            }
            PharmacyServer.log("refill request to " + str(store, "locationName") + ": Rx " + rxNumbers
                    + (request.get("isPickup").getAsBoolean() ? ", pickup at " + new Date(pickupTime)
                    : ", delivery, phone " + str(request, "phoneNumber")) + ", comments: " + str(request, "comments"));
            JsonObject result = ok();
            result.addProperty("pickupTime", date(pickupTime));
            return result;
        });

        server.route("GET", "/items/([^/]+)/image", (body, path, query) -> {
            if (!server.sessions.containsKey(query.get("token"))) {
                return null;
            }
            int width = Integer.parseInt(query.getOrDefault("width", "120"));
            int height = Integer.parseInt(query.getOrDefault("height", "120"));
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(path.group(1).hashCode()));
            g.fillRect(0, 0, width, height);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return png.toByteArray();
        });
    }

    /** Now plus the store's lead time. */
    private static long earliestPickup(JsonObject store) {
        return System.currentTimeMillis() + store.get("pickupLeadMinutes").getAsLong() * 60000;
    }
}
