package pharmacyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Sign-up: the stores grouped by state then city (all, or one site's), registerAccountStep1 (prove a
 * prescription at a store) and registerAccount (create the account with that patient and device). Also
 * the stores' opening hours.
 */
class RegistrationEndpoints {

    static void register(final PharmacyServer server) {
        server.route("GET", "/locations/states", (body, path, query) -> states(server, null));

        server.route("GET", "/locations/sites/(\\d+)/states", (body, path, query) -> states(server, path.group(1)));

        server.route("GET", "/locations/sites/(\\d+)/schedule", (body, path, query) -> schedule(server, path.group(1)));

        server.route("POST", "/security/registerAccountStep1", (body, path, query) ->
                patient(server, body.getAsJsonObject()) == null ? noMatch() : PharmacyServer.ok());

        server.route("POST", "/security/registerAccount", (body, path, query) -> {
            JsonObject registration = body.getAsJsonObject();
            JsonObject patient = patient(server, registration);
            if (patient == null) {
                return noMatch();
            }
            String username = PharmacyServer.str(registration, "username");
            if (server.findBy("accounts", "username", username) != null) {
                return PharmacyServer.error("The username " + username + " is already taken.");
            }
            JsonObject account = new JsonObject();
            account.addProperty("username", username);
            account.addProperty("password", PharmacyServer.str(registration, "password"));
            account.addProperty("emailAddress", PharmacyServer.str(registration, "emailAddress"));
            account.addProperty("mobilePhone", PharmacyServer.str(registration, "phoneNumber"));
            account.addProperty("locationId", PharmacyServer.str(patient, "locationId"));
            PharmacyServer.array(account, "patients").add(patient.get("patientId"));
            PharmacyServer.array(account, "devices").add(new JsonPrimitive(PharmacyServer.str(registration, "deviceId")));
            account.addProperty("requiresAcceptanceOfTermsOfUse", false);
            server.data.getAsJsonArray("accounts").add(account);
            PharmacyServer.log("mail to " + PharmacyServer.str(account, "emailAddress") + ": welcome, "
                    + username + ", your account for " + PharmacyServer.str(patient, "firstName") + " is ready");
            return PharmacyServer.ok();
        });
    }

    /** The pharmacy's patient at the request's store with its last name, Rx number and date of birth. */
    private static JsonObject patient(PharmacyServer server, JsonObject request) {
        return server.matchPatient(PharmacyServer.str(request, "locationId"), PharmacyServer.str(request, "lastName"),
                PharmacyServer.str(request, "rxNumber"), PharmacyServer.str(request, "dateOfBirth"));
    }

    private static JsonObject noMatch() {
        return PharmacyServer.error("No prescription at this store matches that last name, Rx number and date of birth.");
    }

    /** LocationState list: states, their cities and their stores (RegistrationLocation), in seed order. */
    private static JsonArray states(PharmacyServer server, String siteId) {
        JsonArray states = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (siteId != null && !siteId.equals(PharmacyServer.str(store, "siteId"))) {
                continue;
            }
            JsonArray cities = PharmacyServer.array(named(states, PharmacyServer.str(store, "state")), "cities");
            JsonObject location = new JsonObject();
            for (String field : new String[]{"newTechLocationId", "siteId", "pharmacySoftwareType", "locationName", "locationAddress"}) {
                location.add(field, store.get(field));
            }
            PharmacyServer.array(named(cities, PharmacyServer.str(store, "city")), "locations").add(location);
        }
        return states;
    }

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /**
     * MobileLocationHoursCollection list: each store of the site (0: every store) with its week, from
     * the seed's "week" (Monday first: "ranges, comma separated", "Closed" or "Closed: reason").
     */
    private static JsonArray schedule(PharmacyServer server, String siteId) {
        JsonArray stores = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (!siteId.equals("0") && !siteId.equals(PharmacyServer.str(store, "siteId"))) {
                continue;
            }
            JsonArray days = new JsonArray();
            JsonArray week = store.getAsJsonArray("week");
            for (int i = 0; i < DAYS.length; i++) {
                String text = week.get(i).getAsString();
                JsonObject day = new JsonObject();
                day.addProperty("day", DAYS[i]);
                JsonArray hours = new JsonArray();
                if (text.startsWith("Closed")) {
                    day.addProperty("closedReason", text.contains(": ") ? text.substring(text.indexOf(": ") + 2) : null);
                } else {
                    for (String range : text.split(", ")) {
                        hours.add(new JsonPrimitive(range));
                    }
                }
                day.add("hours", hours);
                days.add(day);
            }
            JsonObject hoursCollection = new JsonObject();
            hoursCollection.add("newTechLocationId", store.get("newTechLocationId"));
            hoursCollection.add("days", days);
            stores.add(hoursCollection);
        }
        return stores;
    }

    /** The element of the array with this name, added when there is none. */
    private static JsonObject named(JsonArray array, String name) {
        for (JsonElement e : array) {
            if (name.equals(PharmacyServer.str(e.getAsJsonObject(), "name"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject named = new JsonObject();
        named.addProperty("name", name);
        array.add(named);
        return named;
    }
}
