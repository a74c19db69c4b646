/*
 * Describes a shop, built either from a server JSON object with Portuguese keys or from a Parcel,
 * and able to write itself back to a Parcel in the same field order. Two shops are equal when
 * their shopId values match, whatever their other fields hold. The remaining methods turn its
 * lists into strings: comma-joined lists for phones and tag names, and "::"-separated fields
 * joined by ",," for special contacts and tag details.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.analytics.AppHelper;
import app.nav.PhoneValidator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop implements Parcelable {

    public String name;
    public String segment;
    public String description;
    public String url;
    public String image;
    public String thumbnail;
    public int shopId;
    public ArrayList<String> phones;

    public ArrayList<String> whatsapps;
    public String email;
    public float rating;
    public float votes;
    public int floor;
    public String location;
    public boolean food;
    public String promoText;
    public boolean promo;
    public boolean showcase;
    public String partnerType;
    public String partnerUrl;
    public Activation partnerInfo;
    /**
     * Must be non-null for tagNames and tagDetails; the Parcel constructor substitutes an empty
     * list for null, while the JSON constructor does not set it.
     */
    public ArrayList<Floor> tags;
    public String reservationType;
    public ArrayList<AppLink> specialContacts;
    public boolean hasCoupon;
    public String area;

    public Shop() {
    }

    /**
     * Splits on commas without trimming. Null gives an empty list, "a, b" gives "a" and " b", and
     * String.split drops trailing empty pieces so "a,b," gives "a" and "b"; an empty string gives
     * a list holding one empty string.
     */
    public static ArrayList<String> splitCsv(String str) {

        ArrayList<String> items = new ArrayList<String>();

        if (str != null) {
            String[] split = str.split(",");
            for (String item : split) {
                items.add(item);
            }
        }
        return items;

    }

    /**
     * Each valid contact becomes title::url::mode with blank parts replaced by "_sem_valor_", and
     * entries are joined by ",,"; for example contacts (Chat, x, web) and (Loja, y, blank) give
     * "Chat::x::web,,Loja::y::_sem_valor_". A null or empty list returns an empty string.
     */
    public String formatSpecialContacts() {

        if (this.specialContacts == null || this.specialContacts.isEmpty())
            return "";

        StringBuffer contactsSb = new StringBuffer();
        for (AppLink item : specialContacts) {
            if (item.isValid()) {
                String title = item.title.trim().isEmpty() ? "_sem_valor_" : item.title.trim();
                String url = item.url.trim().isEmpty() ? "_sem_valor_" : item.url.trim();
                String mode = item.mode.trim().isEmpty() ? "_sem_valor_" : item.mode.trim();

                contactsSb.append(title + "::" + url + "::" + mode + ",,");
            }
        }
        // remove last ",,"
        return new String(contactsSb).substring(0, contactsSb.length() - 2);

    }

    /**
     * Equality uses shopId alone and requires the exact Shop class, so an instance of a subclass
     * never equals a Shop.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (Shop.class != obj.getClass()) {
            return false;
        }
        Shop other = (Shop) obj;

        return shopId == other.shopId;
    }

    /**
     * Joins tag names with ", " and cuts the trailing separator; tags named A and B give "A, B",
     * and no tags give an empty string.
     */
    public String tagNames() {

        StringBuffer tagsSb = new StringBuffer();
        for (Floor tag : tags) {
            tagsSb.append(tag.name + ", ");
        }

        if (tagsSb.length() > 2) {

            return new String(tagsSb).substring(0, tagsSb.length() - 2);
        }
        return "";
    }

    /**
     * Each tag becomes id::trimmed name::order and tags are joined by ",,", so tag 3 named " Moda
     * " with order 1 gives "3::Moda::1"; the last ",," is cut, and an empty list gives an empty
     * string.
     */
    public String tagDetails() {
        StringBuffer tagsSb = new StringBuffer();
        for (Floor tag : tags) {
            tagsSb.append(tag.id + "::" + tag.name.trim() + "::" + tag.order + ",,");
        }

        if (tagsSb.length() > 4) {

            return new String(tagsSb).substring(0, tagsSb.length() - 2);
        }
        return "";
    }

    /**
     * Returns phones joined by ", ", so "111" and "222" give "111, 222"; a null or empty list
     * gives an empty string.
     */
    public String phoneList() {

        if (phones == null)
            return "";

        StringBuffer phoneSb = new StringBuffer();
        for (String phone : phones) {
            phoneSb.append(phone + ", ");
        }

        if (phoneSb.length() > 2) {

            return new String(phoneSb).substring(0, phoneSb.length() - 2);
        }
        return "";
    }

    /**
     * Same joining as phoneList, applied to whatsapps.
     */
    public String whatsappList() {

        if (whatsapps == null)
            return "";

        StringBuffer phoneSb = new StringBuffer();
        for (String phone : whatsapps) {
            phoneSb.append(phone + ", ");
        }

        if (phoneSb.length() > 2) {

            return new String(phoneSb).substring(0, phoneSb.length() - 2);
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel values carry no
        // names; a new field must go at the same position in both.
        dest.writeString(this.name);
        dest.writeString(this.segment);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.email);
        dest.writeString(this.image);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.shopId);
        dest.writeStringList(this.phones);
        dest.writeStringList(this.whatsapps);
        dest.writeTypedList(this.specialContacts);
        // Tags go through Java serialization rather than typed parcelling and are cast back on
        // read.
        dest.writeSerializable(this.tags);
        dest.writeFloat(this.rating);
        dest.writeFloat(this.votes);
        dest.writeInt(this.floor);
        dest.writeString(this.location);
        dest.writeString(this.reservationType);
        dest.writeString(this.partnerType);
        dest.writeString(this.partnerUrl);
        dest.writeByte(this.food ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showcase ? (byte) 1 : (byte) 0);
        dest.writeByte(this.promo ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.partnerInfo, 0);
        dest.writeString(this.promoText);
        dest.writeByte((byte) (hasCoupon ? 1 : 0));
        dest.writeString(this.area);
    }

    public Shop(Parcel in) {
        this.name = in.readString();
        this.segment = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.email = in.readString();
        this.image = in.readString();
        this.thumbnail = in.readString();
        this.shopId = in.readInt();
        // The lists are created first because readStringList and readTypedList fill a list they
        // are given rather than returning a new one.
        this.phones = new ArrayList<String>();
        this.whatsapps = new ArrayList<String>();
        this.specialContacts = new ArrayList<AppLink>();
        in.readStringList(this.phones);
        in.readStringList(whatsapps);
        in.readTypedList(this.specialContacts, AppLink.CREATOR);
        this.tags = (ArrayList<Floor>) in.readSerializable();

        // A null tag list becomes empty so tagNames and tagDetails can iterate it.
        if (this.tags == null) {
            this.tags = new ArrayList<Floor>();
        }
        this.rating = in.readFloat();
        this.votes = in.readFloat();
        this.floor = in.readInt();
        this.location = in.readString();
        this.reservationType = in.readString();
        this.partnerType = in.readString();
        this.partnerUrl = in.readString();
        // Booleans are stored as one byte each; only 1 reads as true.
        byte foodByte = in.readByte();
        if (foodByte == 1) {
            this.food = true;
        } else {
            this.food = false;
        }
        byte showCaseByte = in.readByte();
        if (showCaseByte == 1) {
            this.showcase = true;
        } else {
            this.showcase = false;
        }
        byte promoByte = in.readByte();
        if (promoByte == 1) {
            this.promo = true;
        } else {
            this.promo = false;
        }
        // Activation's class loader is passed so the Parcel can find its CREATOR.
        this.partnerInfo = in.readParcelable(Activation.class.getClassLoader());
        this.promoText = in.readString();
        this.hasCoupon = (in.readByte() == 1);
        this.area = in.readString();
    }

    public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator() {

        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        public Shop[] newArray(int size) {
            return new Shop[size];
        }

    };

    /**
     * nome, id and alimentacao are required: the get calls throw JSONException if they are missing
     * or of the wrong type. Every other key is optional and read only when isNull reports it
     * present and not JSON null. rating, votes, floor, location, promoText and tags are not set
     * here and keep their defaults.
     */
    public Shop(JSONObject loja) throws JSONException {

        this.name = loja.getString("nome");
        this.shopId = loja.getInt("id");
        this.food = loja.getBoolean("alimentacao");

        if (!loja.isNull("imagem")) {
            this.image = loja.getString("imagem");
        }

        if (!loja.isNull("thumb")) {
            this.thumbnail = loja.getString("thumb");
        }

        if (!loja.isNull("url")) {
            this.url = loja.getString("url");
        }

        if (!loja.isNull("descricao")) {
            this.description = AppHelper.removeCarriageReturns(loja.getString("descricao"));
        }

        if (!loja.isNull("email")) {
            this.email = loja.getString("email");
        }

        if (!loja.isNull("promo")) {
            this.promo = loja.getBoolean("promo");
        }

        if (!loja.isNull("vitrine")) {
            this.showcase = loja.getBoolean("vitrine");
        }

        // Contacts failing isValid are dropped, so specialContacts can end up empty; it stays null
        // when the key is absent.
        if (!loja.isNull("contatos_especiais")) {

            JSONArray ja = loja.getJSONArray("contatos_especiais");

            this.specialContacts = new ArrayList<AppLink>();
            AppLink item;
            for (int i = 0; i < ja.length(); i++) {
                item = new AppLink(ja.getJSONObject(i));
                if (item.isValid()) {
                    this.specialContacts.add(item);
                }
            }
        }


        // Phones are copied as given, while whatsapp numbers below are kept only when
        // PhoneValidator.isValidPhone accepts them.
        if (!loja.isNull("telefones")) {
            ArrayList<String> phones = new ArrayList<String>();
            JSONArray ja = loja.getJSONArray("telefones");
            for (int i = 0; i < ja.length(); i++) {
                phones.add(ja.getString(i));
            }
            this.phones = phones;
        }

        if (!loja.isNull("whatsapps")) {
            ArrayList<String> whatsapps = new ArrayList<String>();
            JSONArray ja = loja.getJSONArray("whatsapps");
            for (int i = 0; i < ja.length(); i++) {
                if (PhoneValidator.isValidPhone(ja.getString(i)))
                    whatsapps.add(ja.getString(i));
            }
            this.whatsapps = whatsapps;
        }

        // getString turns any value into its text, so an empty-string value is skipped here before
        // getJSONObject, which would throw on a non-object.
        if (!loja.isNull("reserva_de_mesa") && !loja.getString("reserva_de_mesa").isEmpty()) {
            JSONObject compromisso = loja.getJSONObject("reserva_de_mesa");

            if (!compromisso.isNull("tipo")) {
                this.reservationType = compromisso.getString("tipo");
            }
        }

        // partnerType is kept for any type, but partnerUrl only for the two type values checked
        // below, matched ignoring case.
        if (!loja.isNull("vitrine_parceiro") && !loja.getString("vitrine_parceiro").isEmpty()) {
            JSONObject parceiro = loja.getJSONObject("vitrine_parceiro");

            if (!parceiro.isNull("tipo")) {
                this.partnerType = parceiro.getString("tipo");

                if (parceiro.getString("tipo").equalsIgnoreCase("tagme") || parceiro.getString("tipo").equalsIgnoreCase("site")) {
                    if (!parceiro.isNull("url")) {
                        this.partnerUrl = parceiro.getString("url");
                    }
                }
            }
        }

        // segment holds the nome field of the nested segmento object, not the object itself.
        if (!loja.isNull("segmento")) {
            JSONObject segmento = loja.getJSONObject("segmento");
            this.segment = segmento.getString("nome");
        }

        // partnerInfo is built by Activation from the nested object under this key.
        if (!loja.isNull("onyo")) {
            this.partnerInfo = new Activation(loja.getJSONObject("onyo"));
        }

        // hasCoupon stays false when the key is absent or null.
        if (!loja.isNull("tem_cupom")) {
            this.hasCoupon = loja.getBoolean("tem_cupom");
        }

        if (!loja.isNull("area")) {
            this.area = loja.getString("area");
        }
    }
}
