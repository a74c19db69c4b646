/*
 * Builds a promotion banner from a JSON object. Missing optional text fields become empty strings,
 * missing dates become open bounds, and an action object is chosen by the tipo field. The action
 * is a coupon, event, show, movie or promotion with an optional shop, or null. Parcelling keeps
 * every field except the action, so a banner rebuilt from a Parcel has a null action.
 */
package app.promo.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Event;
import app.model.Show;
import app.model.Movie;
import app.model.Coupon;
import app.model.Shop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model Promoção
 */
public class Banner implements Parcelable {
    public final int id;
    public final String url;
    public final String type;
    public final String urlMode;
    public final String image;
    public final String thumbnail;
    public final Date startDate;
    public final Date endDate;
    public final Object action;

    public Banner(JSONObject json) throws JSONException {
        // id and imagem are the only required keys; a missing or null value for either throws
        // JSONException.
        if (!json.has("id") || json.isNull("id"))
            throw new JSONException("ID faltando");
        id = json.getInt("id");

        if (!json.has("tipo") || json.isNull("tipo"))
            type = "";
        else
            type = json.getString("tipo");

        if (!json.has("url") || json.isNull("url"))
            url = "";
        else
            url = json.getString("url").trim();

        if (!json.has("modo_url") || json.isNull("modo_url"))
            urlMode = "";
        else
            urlMode = json.getString("modo_url");

        if (!json.has("imagem") || json.isNull("imagem"))
            throw new JSONException("Imagem faltando");
        image = json.getString("imagem");

        if (!json.has("thumb") || json.isNull("thumb"))
            thumbnail = "";
        else
            thumbnail = json.getString("thumb");

        // Parses with the device's default locale; only the date part is read, giving midnight in
        // the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date s, e;
        if (!json.has("inicia_em") || json.isNull("inicia_em"))
            s = new Date(0);
        else {
            try {
                s = sdf.parse(json.getString("inicia_em"));
            } catch (ParseException ex) {
                s = new Date(0);
            }
        }

        if (!json.has("termina_em") || json.isNull("termina_em"))
            e = new Date(Long.MAX_VALUE);
        else {
            try {
                e = sdf.parse(json.getString("termina_em"));
            } catch (ParseException ex) {
                e = new Date(Long.MAX_VALUE);
            }
        }

        startDate = s;
        endDate = e;

        JSONObject acao = json.has("acao") && !json.isNull("acao") ? json.getJSONObject("acao") : null;
        // With no acao object the switch gets an empty type and falls to default, so action is
        // null; a known type whose nested object is missing makes getJSONObject throw
        // JSONException.
        switch (acao != null ? type : "") {
            case "cupom":
                action = new Coupon(acao.getJSONObject("cupom"));
                break;
            case "evento":
                action = new Event(acao.getJSONObject("evento"));
                break;
            case "espetaculo":
                action = new Show(acao.getJSONObject("espetaculo"));
                break;
            case "filme":
                action = new Movie(acao.getJSONObject("filme"));
                break;
            case "promo":
                JSONObject promotion = acao.getJSONObject("promo");
                app.model.Promotion obj = new app.model.Promotion(promotion);
                // isNull is true for an absent key as well as for a JSON null, so the shop is
                // attached only when loja holds a value.
                if (!promotion.isNull("loja")) {
                    JSONObject JSONshop = promotion.getJSONObject("loja");
                    Shop shop = new Shop(JSONshop);
                    obj.attachment = shop;
                }
                if (obj.easyPromo)
                    obj.easyPromo = true;
                else
                    obj.easyPromo = false;
                if (obj.easyPromoInstant)
                    obj.easyPromoInstant = true;
                else
                    obj.easyPromoInstant = false;
                action = obj;
                break;
            default:
                action = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(url);
        out.writeString(type);
        out.writeString(urlMode);
        out.writeString(image);
        out.writeString(thumbnail);
        // Dates are sent as epoch milliseconds; the action is not written.
        out.writeLong(startDate.getTime());
        out.writeLong(endDate.getTime());
    }

    public Banner(Parcel in) {
        id = in.readInt();
        url = in.readString();
        type = in.readString();
        urlMode = in.readString();
        image = in.readString();
        thumbnail = in.readString();
        startDate = new Date(in.readLong());
        endDate = new Date(in.readLong());
        // The action cannot be restored from the Parcel, so code that needs it must use the banner
        // built from JSON.
        action = null;
    }

    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
