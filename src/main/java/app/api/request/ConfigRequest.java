/*
 * Fetches the general app settings for the android platform with a GET, decrypts the hex reply
 * with AES/CBC, and applies the resulting JSON to the shared AppConfig.instance, creating it on
 * first use. The key is the SHA-256 digest of a string resource. The IV is the last 16 decoded
 * bytes. Caching is off.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ResourceIds;
import app.model.AppConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest extends BaseRequest {

    public ConfigRequest(ResponseListener rc, String token) {
        super(rc, token);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {
        return null;
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    public Object parseResponse(String responseText) throws JSONException {
        Context appContext = RalratroPlazaApplication.appContext;
        String appConfig = null;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Resposta em hexadecimal: dados cifrados seguidos do IV (16 bytes finais)
            int length = responseText.length();
            // Every two hex digits make one byte, so the text length must be even; for example, 64
            // characters give 32 bytes: 16 of ciphertext and a 16-byte IV.
            byte[] encrypted = new byte[length / 2];
            for (int i = 0; i < length; i += 2) {
                encrypted[i / 2] = (byte) ((Character.digit(responseText.charAt(i), 16) << 4)
                        + Character.digit(responseText.charAt(i + 1), 16));
            }
            byte[] iv = Arrays.copyOfRange(encrypted, encrypted.length - 16, encrypted.length);
            SecretKeySpec key = null;
            try {
                String linuxApiKey = appContext.getString(ResourceIds.server_api_key);
                byte[] keyBytes;
                try {
                    // The 32-byte SHA-256 digest serves as an AES-256 key.
                    MessageDigest sha = MessageDigest.getInstance("SHA-256");
                    sha.update(linuxApiKey.getBytes());
                    keyBytes = sha.digest();
                } catch ( NoSuchAlgorithmException e ) {
                    e.printStackTrace();
                    keyBytes = null;
                }
                key = new SecretKeySpec(keyBytes, "RAW");
            } catch (Exception e) {
                e.printStackTrace();
            }

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] payload = Arrays.copyOfRange(encrypted, 0, encrypted.length - 16);
            // NoPadding strips nothing, so trim removes leading and trailing characters at or
            // below space, including zero bytes, before the text is parsed.
            appConfig = new String(cipher.doFinal(payload)).trim();
        }
        catch (Exception e) {
            // Failures here are only logged, and appConfig stays null for the parse below.
            e.printStackTrace();
        }

        // update is applied to the existing instance, so every call returns the same shared
        // object.
        if (AppConfig.instance == null) {
            AppConfig.instance = new AppConfig(appContext);
        }
        AppConfig.instance.update(new JSONObject(appConfig));

        return AppConfig.instance;
    }

    @Override
    public String getPath() {
        String appName = "android";
        return "/api/v1/conf/gerais.json?plataforma=" + appName;
    }

}
