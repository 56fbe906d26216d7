/*
 * Returns a key string decrypted from the b64rsa string resource, but only for a MainActivity or
 * MainApplication context. Any other context gets null. The resource text is Base64-decoded, then
 * decrypted by a CipherUtil built from a fixed phrase and a salt derived from it.
 */
package net.brivabex.util;

import android.content.Context;
import android.util.Base64;

import elnovik.freddy.fivenightcall.MainActivity;
import elnovik.freddy.fivenightcall.MainApplication;
import elnovik.freddy.fivenightcall.R;

import java.security.GeneralSecurityException;

import net.brivabex.crypto.CipherUtil;

public class RSAPublicKeyUtil {

    public static String getBase64Key(Context context) throws GeneralSecurityException {
        String base64Key = null;
        // Other contexts skip the resource read entirely and get null.
        if (context instanceof MainActivity || context instanceof MainApplication) {
            String b64rsa = context.getString(R.string.b64rsa);
            char enc[] = {'P', 'L', 'A', 'C', 'E', 'H', 'L', 'D'};

            String keyPhrase = new String(enc);
            // salt is derived from the key phrase, each char shifted by its index
            byte[] salt = new byte[8];
            for (int i = 0; i < enc.length; i++) {
                salt[i] = (byte) (enc[i] + i);
            }
            CipherUtil cipherUtil = new CipherUtil(keyPhrase, salt);

            // Base64.decode throws IllegalArgumentException on malformed input, and errors from
            // decrypt propagate as GeneralSecurityException.
            base64Key = cipherUtil.decrypt(Base64.decode(b64rsa, Base64.DEFAULT));
        }
        return base64Key;
    }
}
