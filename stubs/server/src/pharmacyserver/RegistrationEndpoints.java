package pharmacyserver;

class RegistrationEndpoints {

    static void register(final PharmacyServer server) {
    }
}
