package crypto;

/**
 * The after-sale service's own key and iv (ENCODE_KEY_SALE_SERVICE / ENCODE_IV_SALE_SERVICE),
 * same cipher as CryptoManager.
 */
public class CryptoHelper extends CryptoManager {
    private static CryptoHelper instance;

    public static synchronized CryptoHelper getInstance() {
        if (instance == null) {
            instance = new CryptoHelper();
        }
        return instance;
    }
}
