/*
 * Holds a place's details parsed from a JSON object and builds a flat contacts list from its
 * phones, WhatsApp number, emails and links. The JSON constructor first fills the text fields and
 * lists, turning missing values into empty strings or empty lists. It then creates one ContactItem
 * per entry, in that order. Place and its nested ContactItem are Parcelable, and each writes its
 * fields in a fixed order that its Parcel constructor reads back in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.DrawableIds;
import app.nav.PhoneValidator;
import app.analytics.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Parcelable {

    // Nome
    public String name;
    // Descrição
    public String description;
    // Localização
    public String location;
    // Telefones
    public List<String> phones;
    // Whatsapp
    public String whatsapp;
    // Links no formato "texto#url"
    public List<String> links;
    // Email
    public List<String> emails;
    // Icone do lugar
    public String iconUrl;
    // Contatos
    public List<ContactItem> contacts;

    /**
     * One entry in the contacts list, tagged with a kind code and an icon resource id that the
     * Place JSON constructor picks.
     */
    public static class ContactItem implements Parcelable {

        /**
         * The Place JSON constructor sets 1 for phone, 2 for WhatsApp, 3 for email and 4 for link.
         */
        public int kind;
        public int labelRes;
        // Caso seja email, zap, telefone
        // Caso seja link, o title do link
        public String value;
        /**
         * Only filled for kind 4, where it holds the url part of a "texto#url" link string.
         */
        public String link;

        public ContactItem() {

        }

        public ContactItem(int kind, int labelRes, String value) {
            this.kind = kind;
            this.labelRes = labelRes;
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as labelRes, link, value, kind; the Parcel constructor below must read in
            // this same order or the fields get swapped.
            dest.writeInt(this.labelRes);
            dest.writeString(this.link);
            dest.writeString(this.value);
            dest.writeInt(this.kind);
        }

        public ContactItem(Parcel in) {
            this.labelRes = in.readInt();
            this.link = in.readString();
            this.value = in.readString();
            this.kind = in.readInt();
        }

        public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
            @Override
            public ContactItem createFromParcel(Parcel source) {
                return new ContactItem(source);
            }

            @Override
            public ContactItem[] newArray(int size) {
                return new ContactItem[size];
            }
        };
    }

    /**
     * Starts with empty lists so callers can add entries without null checks; text fields stay
     * null.
     */
    public Place() {
        phones = new ArrayList<>();
        links = new ArrayList<>();
        emails = new ArrayList<>();
        contacts = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, location, description, the three lists, iconUrl, contacts must match the
        // Parcel constructor exactly.
        dest.writeString(this.name);
        dest.writeString(this.location);
        dest.writeString(this.description);

        dest.writeStringList(this.phones);
        dest.writeStringList(this.links);
        dest.writeStringList(this.emails);

        dest.writeString(this.iconUrl);

        dest.writeTypedList(this.contacts);
    }

    public Place(Parcel in) {
        this.name = in.readString();
        this.location = in.readString();
        this.description = in.readString();

        // readStringList fills an existing list, so each list is created first.
        this.phones = new ArrayList<>();
        in.readStringList(this.phones);
        this.links = new ArrayList<>();
        in.readStringList(this.links);
        this.emails = new ArrayList<>();
        in.readStringList(this.emails);

        this.iconUrl = in.readString();
        this.contacts = new ArrayList<>();
        in.readTypedList(contacts, ContactItem.CREATOR);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    /**
     * Missing or null text keys become empty strings and missing arrays become empty lists, so
     * only malformed values or missing inner keys throw JSONException.
     */
    public Place(JSONObject json) throws JSONException {
        if (!json.isNull("nome")) {
            this.name = json.getString("nome");
        } else {
            this.name = "";
        }

        if (!json.isNull("descricao")) {
            this.description = AppHelper.removeCarriageReturns(json.getString("descricao"));
        } else {
            this.description = "";
        }

        if (!json.isNull("localizacao")) {
            this.location = json.getString("localizacao");
        } else {
            this.location = "";
        }

        List<String> phones = new ArrayList<>();
        if (!json.isNull("telefones")) {
            JSONArray array = json.getJSONArray("telefones");
            for (int i = 0; i < array.length(); i++) {
                phones.add(array.getString(i));
            }
        }
        this.phones = phones;

        if (!json.isNull("whatsapp")) {
            // A WhatsApp number that fails PhoneValidator becomes an empty string, so no contact
            // item is made for it later.
            if (PhoneValidator.isValidPhone(json.getString("whatsapp"))) {
                this.whatsapp = json.getString("whatsapp");
            } else {
                this.whatsapp = "";
            }
        } else {
            this.whatsapp = "";
        }

        List<String> links = new ArrayList<>();
        if (!json.isNull("links")) {
            JSONArray array = json.getJSONArray("links");
            for (int i = 0; i < array.length(); i++) {
                // Each link object is packed as text, '#', url; for example texto "Menu" and url
                // "page" give "Menu#page", and the contact loop below splits it apart again.
                links.add(array.getJSONObject(i).getString("texto") + "#" + array.getJSONObject(i).getString("url"));
            }
        }
        this.links = links;

        List<String> emails = new ArrayList<>();
        if (!json.isNull("emails")) {
            JSONArray array = json.getJSONArray("emails");
            for (int i = 0; i < array.length(); i++) {
                emails.add(array.getString(i));
            }
        }
        this.emails = emails;

        if (!json.isNull("icone")) {
            this.iconUrl = json.getString("icone");
        } else {
            this.iconUrl = "";
        }

        // Contacts are rebuilt from the lists just parsed, in the order phones, WhatsApp, emails,
        // links, and that order is kept in the list.
        contacts = new ArrayList<>();

        for (String phone : this.phones) {
            ContactItem item = new ContactItem(1, DrawableIds.bt_st_telefone, phone);
            contacts.add(item);
        }

        if (this.whatsapp != null && !this.whatsapp.isEmpty()) {
            ContactItem item = new ContactItem(2, DrawableIds.bt_st_whatsapp, this.whatsapp);
            contacts.add(item);
        }

        for (String email : this.emails) {
            ContactItem item = new ContactItem(3, DrawableIds.bt_st_email, email);
            contacts.add(item);
        }

        for (String link : this.links) {
            // A limit of 2 splits at the first '#' only, so a url containing '#' stays whole:
            // "Menu#page#2" gives "Menu" and "page#2".
            String[] values = link.split("#", 2);
            ContactItem item = new ContactItem(4, DrawableIds.bt_st_site, values[0]);
            item.link = values[1];
            contacts.add(item);
        }
    }
}
