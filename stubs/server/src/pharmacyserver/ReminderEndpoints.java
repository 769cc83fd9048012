package pharmacyserver;

class ReminderEndpoints {

    static void register(final PharmacyServer server) {
    }
}
