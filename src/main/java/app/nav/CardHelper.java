/*
 * Gathers static helpers for a card-payment flow: SHA-1 request signatures, card brand detection,
 * a local IPv4 lookup, and card storage in SharedPreferences. One default card lives in the file
 * "CARTAO"; linked cards live in files named "CARTAO_LINKC" plus the link id. Each saved card
 * keeps the encrypted value the caller gives, a mask rebuilt from the last four digits, and the
 * brand, and the getters return an empty string when nothing was saved. It also holds EditText and
 * Spinner utilities for card entry screens.
 */
package app.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.analytics.AppHelper;
import app.core.ResourceIds;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardHelper {
    static {
        Pattern.compile("^\\d{13,19}$");
    }

    /**
     * The serial and then the API key string resource are hashed with SHA-1 through AppHelper, and
     * the hex is lowercased in the pt-BR locale; the other signRequest overloads follow the same
     * scheme with more fields joined in a fixed order, so that order must not change.
     */
    public static String signRequest(String transactionSerial) {
        return AppHelper.sha1Hex(transactionSerial + RalratroPlazaApplication.appContext.getString(ResourceIds.estacionamento_api_key)).toLowerCase(new Locale("pt", "BR"));
    }

    public static String generateTransactionId(String transactionId) {
        // String concatenation runs left to right, so the millisecond clock and 42 are appended as
        // text, not added: id "T" at time 1000 gives "T100042".
        return transactionId + new Date().getTime() + 42;
    }

    public static String getMaskedCardForLink(Context context, String linkId) {
        return context.getSharedPreferences("CARTAO_LINKC" + linkId, Context.MODE_PRIVATE).getString("CARTAOMASCARADO", "");
    }

    public static String getLastFourDigits(String cardNumber) {
        // Inputs shorter than four characters come back unchanged, e.g. "123" stays "123"; a null
        // input throws NullPointerException.
        return cardNumber.length() < 4 ? cardNumber : cardNumber.substring(cardNumber.length() - 4);
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("getLocalIpAddress", ex.toString());
        }

        return "0.0.0.0";
    }

    public static String getCardBrand(String cardNumber) {
        String strcartaoDISCOVER = "^((6011\\d{12})|(64[4-9]\\d{13})|(65\\d{14}))$";

        String strcartaoHipercard = "^(606282\\d{10}(\\d{3})?)|(3841\\d{15})$";
        String strcartaoELO = "^((((636368)|(438935)|(504175)|(451416)|(636297)|(509040)|(509042)|(509043)|(509045)|(509046)|(509047)|(509048)|(509049)|(509050)|(509051)|(509052)|(509064)|(509066)|(509067)|(509068)|(509069)|(509074))\\d{0,10})|((5067)|(4576)|(4011))\\d{0,12})$";

        Pattern patternDISCOVER = Pattern.compile(strcartaoDISCOVER);
        Matcher matcherDISCOVER = patternDISCOVER.matcher(cardNumber);

        Pattern patternELO = Pattern.compile(strcartaoELO);
        Matcher matcherELO = patternELO.matcher(cardNumber);

        Pattern patternHipercard = Pattern.compile(strcartaoHipercard);
        Matcher matcherHipercard = patternHipercard.matcher(cardNumber);

        // ELO is tested first because several of its prefixes begin with 4 or 5 and would
        // otherwise fall to VISA, AURA or MASTERCARD; the regex allows at most 16 digits and the
        // length check then demands exactly 16, e.g. 5067 plus 12 more digits gives ELO.
        if(matcherELO.find() && cardNumber.length() == 16) {
            return "ELO";
        }

        if(matcherHipercard.find() && cardNumber.length() == 16) {
            return "Hipercard";
        }

        if(matcherDISCOVER.find() && cardNumber.length() == 16) {
            return "DISCOVER";
        }

        // VISA accepts 13 or 16 digits; a 16-digit number starting with 4 that matched none of the
        // earlier patterns lands here.
        if(cardNumber.startsWith("4") && (cardNumber.length() == 13 || cardNumber.length() == 16)) {
            return "VISA";
        }

        // Tested before MASTERCARD, whose bare "5" prefix would also catch numbers starting with
        // 50.
        if(cardNumber.startsWith("50") && cardNumber.length() == 16) {
            return "AURA";
        }

        if(cardNumber.startsWith("5") && cardNumber.length() == 16) {
            return "MASTERCARD";
        }

        if((cardNumber.startsWith("34") || cardNumber.startsWith("37")) && cardNumber.length() == 15) {
            return "AMEX";
        }

        if(cardNumber.startsWith("35") && cardNumber.length() == 16) {
            return "JCB";
        }

        if((cardNumber.startsWith("301") || cardNumber.startsWith("305") || cardNumber.startsWith("36") || cardNumber.startsWith("38")) &&
                (cardNumber.length() == 14 || cardNumber.length() == 16)) {
            return "DINERS";
        }

        // Returned for any number that fits none of the rules above, including an empty string.
        return "INDETERMINADA";
    }

    public static String signRequest(String value1, String value2, String value3, String value4) {
        return AppHelper.sha1Hex(value1 + value2 + value3 + value4 + RalratroPlazaApplication.appContext.getString(ResourceIds.estacionamento_api_key)).toLowerCase(new Locale("pt", "BR"));
    }

    public static String getEncryptedCard(Context context, String linkId) {
        return context.getSharedPreferences("CARTAO_LINKC" + linkId, Context.MODE_PRIVATE).getString("CARTAOCRIPTOGRAFADO", "");
    }

    public static String signRequest(String transactionSerial, String purchaseAmount, String receiverId, String expireMonth, String expireYear, String parcels) {
        return AppHelper.sha1Hex(transactionSerial + purchaseAmount + receiverId + expireMonth + expireYear + parcels + RalratroPlazaApplication.appContext.getString(ResourceIds.estacionamento_api_key)).toLowerCase(new Locale("pt", "BR"));
    }

    public static String getMaskedCard(Context context) {
        return context.getSharedPreferences("CARTAO", Context.MODE_PRIVATE).getString("CARTAOMASCARADO", "");
    }

    public static String signRequest(String transactionSerial, String receiverId) {
        // A fixed literal is inserted between receiverId and the API key, so this hash differs
        // from other overloads given the same leading values.
        return AppHelper.sha1Hex(transactionSerial + receiverId + "nullnull" + RalratroPlazaApplication.appContext.getString(ResourceIds.estacionamento_api_key)).toLowerCase(new Locale("pt", "BR"));
    }

    /**
     * Unlike the signRequest overloads, no API key is appended: only the given values are joined
     * in argument order and hashed.
     */
    public static String signRequestAll(String... values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            sb.append(value);
        }
        return AppHelper.sha1Hex(sb.toString()).toLowerCase(new Locale("pt", "BR"));
    }

    public static String signApiKey() {
        // Hashes the API key on its own, so the result depends only on that string resource.
        return AppHelper.sha1Hex(RalratroPlazaApplication.appContext.getString(ResourceIds.estacionamento_api_key)).toLowerCase(new Locale("pt", "BR"));
    }

    public static void clearCard(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAO", Context.MODE_PRIVATE).edit();
        // Clearing the whole "CARTAO" file drops the encrypted, masked and brand entries together;
        // commit writes synchronously before returning.
        editor.clear();
        editor.commit();
    }

    public static void clearLinkedCard(Context context, String linkId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAO_LINKC" + linkId, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static void saveCard(Context context, String encryptedCard, String maskedCard, String cardBrand) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAO", Context.MODE_PRIVATE).edit();
        editor.putString("CARTAOCRIPTOGRAFADO", encryptedCard);
        // Only the last four characters of maskedCard are kept, so the stored mask is always
        // XXXX-XXXX-XXXX- plus them, e.g. "1234 5678" becomes XXXX-XXXX-XXXX-5678.
        editor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + getLastFourDigits(maskedCard));
        editor.putString("BANDEIRACARTAO", cardBrand);
        editor.commit();
    }

    public static void saveLinkedCard(Context context, String linkdId, String encryptedCard, String maskedCard, String cardBrand, String cardHolderName) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CARTAO_LINKC" + linkdId, Context.MODE_PRIVATE).edit();
        editor.putString("CARTAOCRIPTOGRAFADO", encryptedCard);
        editor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + getLastFourDigits(maskedCard));
        editor.putString("BANDEIRACARTAO", cardBrand);
        editor.putString("PORTADORCARTAO", cardHolderName);
        // apply finishes the write asynchronously, unlike the synchronous commit in saveCard.
        editor.apply();
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        // setFilters replaces every filter already on the field, so any InputFilter set earlier is
        // dropped.
        editText.setFilters(FilterArray);
    }

    public static boolean isCvvValid(EditText editText, String cardBrand) {
        boolean isValid;

        // As a side effect the field's limit becomes 4 for AMEX or DISCOVER (ignoring case) and 3
        // otherwise; the result is true only when the current text length equals that limit, e.g.
        // a 3-digit code with AMEX gives false.
        setMaxLength(editText, 3);
        isValid = true;

        if("AMEX".equalsIgnoreCase(cardBrand) || "DISCOVER".equalsIgnoreCase(cardBrand)) {
            setMaxLength(editText, 4);
            if (editText.getText().length() != 4)
                isValid = false;
        } else {
            if(editText.getText().length() != 3)
                isValid = false;
        }

        return isValid;
    }

    public static String[] getSpinnerItems(Spinner spinner) {
        Adapter adapter = spinner.getAdapter();
        int length = adapter.getCount();
        String[] items = new String[length];

        for(int i = 0; i < length; i++) {
            // Each adapter item is cast to String, so an adapter holding any other type throws
            // ClassCastException.
            items[i] = (String) adapter.getItem(i);
        }

        return items;
    }

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
}
