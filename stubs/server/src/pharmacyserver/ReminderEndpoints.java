package pharmacyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reminders: reminderMeds, the medications a reminder can name, one collection per patient of the account.
 */
class ReminderEndpoints {

    private static final String[] MEDICATION_FIELDS = {"rxNumber", "drugName", "dispensedItemName", "isGeneric", "directions", "ndc", "patientName"};

    static void register(final PharmacyServer server) {
        server.route("POST", "/patient/reminderMeds", (body, path, query) -> {
            JsonObject account = server.account(body);
            if (account == null) {
                return null;
            }
            JsonArray collections = new JsonArray();
            for (JsonElement id : PharmacyServer.array(account, "patients")) {
                JsonObject patient = server.patient(id.getAsString());
                JsonArray medications = new JsonArray();
                for (JsonElement rx : patient.getAsJsonArray("prescriptions")) {
                    JsonObject medication = new JsonObject();
                    for (String field : MEDICATION_FIELDS) {
                        medication.add(field, rx.getAsJsonObject().get(field));
                    }
                    medications.add(medication);
                }
                JsonObject collection = new JsonObject();
                collection.addProperty("patientName", PharmacyServer.str(patient, "firstName") + " " + PharmacyServer.str(patient, "lastName"));
                collection.add("medications", medications);
                collections.add(collection);
            }
            JsonObject result = PharmacyServer.ok();
            result.add("reminderMeds", collections);
            return result;
        });
    }
}
