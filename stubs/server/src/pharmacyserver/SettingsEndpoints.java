package pharmacyserver;

class SettingsEndpoints {

    static void register(final PharmacyServer server) {
    }
}
