package pharmacyserver;

class DeviceAuthEndpoints {

    static void register(final PharmacyServer server) {
    }
}
