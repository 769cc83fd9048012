package pharmacyserver;

class RefillEndpoints {

    static void register(final PharmacyServer server) {
    }
}
