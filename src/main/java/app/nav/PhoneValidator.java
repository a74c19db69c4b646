package app.nav;

public class PhoneValidator {
    public static boolean isValidPhone(String value) {
        // Leading zeros are dropped but a lone "0" is kept: "011 98765-4321" becomes
        // "11987654321".
        String digits = value.replaceAll("[^0-9]", "").replaceFirst("^0+(?!$)", "");

        // Valida se tem 12 a 14 digitos com o codigo do Brasil (55) no inicio
        if ((digits.length() == 12 || digits.length() == 13 || digits.length() == 14) && digits.substring(0, 2).equals("55"))
            return true;
        else
            return (digits.length() == 10 || digits.length() == 11);
    }
}
