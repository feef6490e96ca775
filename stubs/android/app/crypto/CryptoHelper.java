// Stand-in for the card-text decryption library (not served by any registry here). The card text
// is hidden from a reader, so this decodes nothing: decrypt returns the stored text as stored.
package app.crypto;

public class CryptoHelper {
    public static CryptoHelper create(String key, String salt, byte[] iv) {
        return new CryptoHelper();
    }

    public String decrypt(String text) {
        return text;
    }
}
