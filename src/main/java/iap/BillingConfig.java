package iap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.support.NetworkUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Signature verification for in-app purchases.
 */
public class BillingConfig {

    /**
     * Prepare the public key, decoded from the base64 representation.
     */
    public static PublicKey decodePublicKey(String base64PublicKey) {
        // Callers get either a usable key or an exception, never null. A missing RSA provider is
        // rethrown unchecked, and bytes that are not an X.509 public key become an
        // IllegalArgumentException.
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.v("ASG.Log", " IAP security: Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    // The key is stored in three pieces; the outer two are decoded before joining.
    public static String getPublicKeyString() {

        // Only the first and third pieces go through NetworkUtils.decode; the middle piece is
        // appended as is. Reordering the pieces or decoding the middle one changes the string
        // handed to decodePublicKey.
        String publicKey = NetworkUtils.decode("miibiJanbGKQHKIg9W0baqefaaocaq8amiibcGkcaqeaVRmA1crrQExkaSo93/Ogx0FSEUEYRSgtBH5CUiTkZ80tytFwVBrinZhtusyLRb7Q5KKt54tgwD6gcIHPlOU");
        publicKey = publicKey + "OEHVKtQXc+4zimCeQAsEvfkC8QjEdLmjFgirtIkEjMrOQQc4V8XucUKWPikldyY+ZBapjnlfSPgdRj+v6TBp55a2nrizuEcJEPb+OThv//H3G0NLORh/MvY7X/H9dpuUzEf3e6sPEZ89osDa";
        publicKey = publicKey + NetworkUtils.decode("EQFqn396Uqc/3tU2pOI01jwchqckCh40vrra2L9FwEsrq+o9J8zwHnHxNDt+12NbE8LtpYn/DAoAzbmu3dISSBk9dy/vbVvhCvw9I5C4uPpGGLSeBFqidaqab");

        return publicKey;
    }

    /**
     * Verifies that the data was signed with the given signature.
     * @param key the public key to use for verifying.
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the base64-encoded signature for the data, signed with the private key
     * @return true if the signature is valid
     */
    public static boolean verifySignature(PublicKey key, String signedData, String signature) {
        Signature sig;
        byte[] signatureBytes;
        try {
            // A signature that is not valid base64 counts as a failed check rather than an
            // exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.v("ASG.Log", " IAP security: Base64 decoding failed.");
            return false;
        }
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The default charset on Android is UTF-8. These bytes must match the bytes that were
            // signed exactly.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                Log.v("ASG.Log", " IAP security: Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // Provider, key and signature exceptions are only logged and fall through to the final
            // false.
            Log.v("ASG.Log", " IAP security: NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.v("ASG.Log", " IAP security: Invalid key specification.");
        } catch (SignatureException e) {
            Log.v("ASG.Log", " IAP security: Signature exception.");
        }
        return false;
    }

    /**
     * Verifies that the signature matches the signed data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey    the base64-encoded public key
     * @param signedData   signed data
     * @param signature    signature of the data
     * @return true if the data and signature match
     */
    public static boolean verifyPurchase(String publicKey, String signedData, String signature) {

        PublicKey key = BillingConfig.decodePublicKey(publicKey);
        // While mocking is enabled, every purchase passes without its data or signature being
        // checked.
        if (ThemeUtils.isMockEnabled()) {
            return true;
        }

        // An empty signed data or signature string is rejected here without any signature work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) ||
                TextUtils.isEmpty(signature)) {
            Log.v("ASG.Log", " IAP security: Purchase verification failed: missing data.");
            return false;
        }

        return BillingConfig.verifySignature(key, signedData, signature);
    }
}
