package app.crypto;

import android.content.Context;

import app.core.ResourceIds;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra os dados enviados à Mobilicidade (o "container" do login e da recuperação de senha).
 * Mesmo formato da configuração do app (ConfigRequest): AES/CBC sem padding, texto completado
 * com espaços, resposta em hexadecimal com o IV (16 bytes) no final; chave = SHA-256 da api key.
 */
public class CryptoUtils {

    public static SecretKeySpec getKey(Context context) throws Exception {
        String apiKey = context.getString(ResourceIds.mobilicidade_api_key);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        return new SecretKeySpec(sha.digest(apiKey.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public static String encrypt(String secret, SecretKeySpec key) throws Exception {
        byte[] plain = secret.getBytes(StandardCharsets.UTF_8);
        // Rounds up to whole 16-byte blocks and fills the rest with spaces: 20 bytes become 32,
        // and 16 stay 16.
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        Arrays.fill(padded, (byte) ' ');
        System.arraycopy(plain, 0, padded, 0, plain.length);

        byte[] iv = new byte[16];
        // A new random IV is drawn on every call, so equal inputs give different outputs; it is
        // sent as the last 32 hex characters.
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(padded);

        // Two lowercase hex digits per byte: 32 ciphertext bytes give 64 characters, followed by
        // 32 for the IV.
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b));
        }
        for (byte b : iv) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
