/*
 * Carries a total count and a list of Voucher objects between components as a Parcelable, written
 * and read back in the same order: total, then the list.
 */
package app.nav;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ResourceIds;
import app.model.Coupon;
import app.model.Voucher;

import java.util.ArrayList;
import java.util.HashMap;

public class VoucherList implements Parcelable {
    /**
     * Maps voucher status keys to the string resources used as section titles; get returns null
     * for a status not listed here.
     */
    public static final HashMap<String, Integer> STATUS_STRING_IDS = new HashMap<>();
    static {
        STATUS_STRING_IDS.put("emitido", ResourceIds.secao_disponiveis);
        STATUS_STRING_IDS.put("consumido", ResourceIds.secao_consumidos);
        STATUS_STRING_IDS.put("cancelado", ResourceIds.secao_cancelados);
        STATUS_STRING_IDS.put("a_expirar", ResourceIds.secao_prestes_a_expirar);
        STATUS_STRING_IDS.put("expirado", ResourceIds.secao_expirados);
    }

    public int total;
    public ArrayList<Voucher> vouchers = new ArrayList<>();

    public VoucherList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeList(vouchers);
    }

    public VoucherList(Parcel in) {
        total = in.readInt();
        // readArrayList builds a new list with Coupon's class loader, replacing the one made by
        // the field initializer.
        vouchers = in.readArrayList(Coupon.class.getClassLoader());
    }

    public static final Creator<VoucherList> CREATOR = new Creator<VoucherList>() {
        public VoucherList createFromParcel(Parcel in) {
            return new VoucherList(in);
        }

        public VoucherList[] newArray(int size) {
            return new VoucherList[size];
        }
    };
}
