/*
 * Parcelable holder for a coupon's type and code, so it can travel inside an Intent or Bundle.
 */
package com.plaza.app.core.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cupom aberto por deep link: tipo ("cf") e código ("ccv").
 */
public class Cupom implements Parcelable {

    public String tipo;
    public String codigo;

    public Cupom() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, tipo then codigo; changing one
     * order without the other swaps the two values.
     */
    public Cupom(Parcel in) {
        tipo = in.readString();
        codigo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tipo);
        dest.writeString(codigo);
    }

    public static final Parcelable.Creator<Cupom> CREATOR = new Parcelable.Creator<Cupom>() {
        public Cupom createFromParcel(Parcel in) {
            return new Cupom(in);
        }

        public Cupom[] newArray(int size) {
            return new Cupom[size];
        }
    };
}
