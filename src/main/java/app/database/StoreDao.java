/*
 * Caches shops in the lojas table and rebuilds Shop objects from it. save and saveAll look a shop
 * up by id, then update or insert it. Both write paths flatten lists (phones, whatsapps, special
 * contacts, floors) into strings through Shop helpers, and mapCursor parses the contact and floor
 * strings back using the ',,' and '::' separators. Lookups return either a mapped Shop or, for the
 * food and area filter, a raw Cursor the caller must close.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import app.model.Activation;
import app.model.AppLink;
import app.model.Floor;
import app.model.Shop;

import java.util.ArrayList;

public class StoreDao {
	public SQLiteDatabase database;
	public PlazaDatabaseHelper dbHelper;

	public StoreDao(Context context) {
		dbHelper = PlazaDatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public int update(Shop loja) {
		ContentValues values = new ContentValues();
		// _id is written explicitly, so the row key equals the shop's own id and update, insert
		// and findById all agree on it.
		values.put("_id", loja.shopId);
		values.put("nome", loja.name);
		values.put("segmento", loja.segment);
		values.put("descricao", loja.description);
		values.put("url", loja.url);
		values.put("email", loja.email);
		values.put("imagem_url", loja.image);
		// rating and votes go into the latitude and longitude columns; mapCursor reads them back
		// from the same columns, so the pairing must stay the same on both sides.
		values.put("latitude", loja.rating);
		values.put("longitude", loja.votes);
        values.put("localizacao_piso_id", loja.floor);
        values.put("is_alimentacao", loja.food);
        values.put("tem_vitrine", loja.showcase);
        values.put("tem_promocao", loja.promo);
		values.put("telefones", loja.phoneList());
		values.put("whatsapps", loja.whatsappList());
		values.put("contatos_especiais", loja.formatSpecialContacts());
		values.put("pisos", loja.tagDetails());
        values.put("reserva_mesa_tipo", loja.reservationType);
        values.put("vitrine_parceiro_tipo", loja.partnerType);
        values.put("vitrine_parceiro_url", loja.partnerUrl);
        // When partnerInfo is null the column is left out, so an update keeps the stored flag and
        // an insert leaves the column at its default.
        if (loja.partnerInfo != null) {
            values.put("onyo_ativo", loja.partnerInfo.active);
        }
        // promoText is kept in the localizacao_piso_url column and read back from there by
        // mapCursor.
        values.put("localizacao_piso_url", loja.promoText);
        values.put("tem_cupom", loja.hasCoupon);
        values.put("area", loja.area);

        final String[] whereArgs = new String[] {String.valueOf(loja.shopId)};
		return database.update("lojas", values, "_id=?", whereArgs);
	}
	
	/**
	 * Writes the same column set as update; returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public long insert(Shop loja) {
		ContentValues values = new ContentValues();
		values.put("_id", loja.shopId);
		values.put("nome", loja.name);
		values.put("segmento", loja.segment);
		values.put("descricao", loja.description);
		values.put("url", loja.url);
		values.put("email", loja.email);
		values.put("imagem_url", loja.image);
		values.put("latitude", loja.rating);
		values.put("longitude", loja.votes);
        values.put("localizacao_piso_id", loja.floor);
        values.put("is_alimentacao", loja.food);
        values.put("tem_vitrine", loja.showcase);
        values.put("tem_promocao", loja.promo);
		values.put("telefones", loja.phoneList());
        values.put("whatsapps", loja.whatsappList());
        values.put("contatos_especiais", loja.formatSpecialContacts());
        values.put("pisos", loja.tagDetails());
        values.put("reserva_mesa_tipo", loja.reservationType);
        values.put("vitrine_parceiro_tipo", loja.partnerType);
        values.put("vitrine_parceiro_url", loja.partnerUrl);
        if (loja.partnerInfo != null) {
            values.put("onyo_ativo", loja.partnerInfo.active);
        }
        values.put("localizacao_piso_url", loja.promoText);
        values.put("tem_cupom", loja.hasCoupon);
        values.put("area", loja.area);

        return database.insert("lojas", "", values);
	}
	
	/**
	 * Returns 0 when an existing row was updated and the insert result otherwise; a lookup failure
	 * is only printed, which leaves 0 as the result.
	 */
	public long save(Shop loja) {
		long result = 0;
		try {
			Shop temp = findById(loja.shopId);
			if (temp != null) {
				update(loja);
			} else {
				result = insert(loja);
			}
		} catch (ErroAoBuscarEntidadeException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public Shop findById(long id) throws ErroAoBuscarEntidadeException {
    	// Uses a bound argument, so id 7 gives _id=? with {"7"}; only the first row is mapped, and
    	// null means no stored shop.
    	Cursor cursor = database.query(true,
                "lojas",
                StoreColumns.columns,
                "_id=?",
                new String[] {Long.valueOf(id).toString()},
                null,
                null,
	            null,
	            null
                );
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			Shop l = mapCursor(cursor);
			cursor.close();
			return l;
		}
		cursor.close();
		return null;
	}
	
	public Cursor findByFoodAndArea(boolean food, String area) throws ErroAoListarEntidadesException {
		// The boolean is stored as an integer flag, so food=true filters on is_alimentacao=1 and
		// false filters on 0.
		final int codAlimentacao = food ? 1 : 0;
		Cursor cursor = null;

        try {
            cursor = database.query(true,
                    "lojas",
                    StoreColumns.columns,
                    "is_alimentacao=? AND area=?",
                    new String[]{Integer.valueOf(codAlimentacao).toString(), area},
                    null,
                    null,
                    null,
                    null);
        } catch (SQLException ignored) {}

		// The cursor is returned open and the caller must close it; it is null when the query
		// threw SQLException.
		return cursor;
	}

	public int deleteByFoodAndArea(boolean food, String area) throws ErroAoExcluirEntidadeException {
		final int codAlimentacao = food ? 1 : 0;
		try {
			// Any SQLException is rethrown as ErroAoExcluirEntidadeException; otherwise the
			// deleted row count is returned.
			return database.delete("lojas", "is_alimentacao=? AND area=?", new String[]{Integer.valueOf(codAlimentacao).toString(), area});
		} catch (SQLException e) {
			throw new ErroAoExcluirEntidadeException();
		}
	}

	/**
	 * Each shop is saved separately through save, so each costs one lookup plus one update or
	 * insert.
	 */
	public void saveAll(ArrayList<Shop> lojas) {
		for (Shop loja : lojas) {
			save(loja);
		}
	}
	
	/**
	 * Expects the cursor on a row holding every column named in StoreColumns.columns; it does not
	 * move the cursor.
	 */
	public final Shop mapCursor(Cursor cursor){
		Shop loja = new Shop();
		// The id is read as a long and narrowed to int.
		loja.shopId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))).intValue();
		loja.name = cursor.getString(cursor.getColumnIndex("nome"));
		loja.segment = cursor.getString(cursor.getColumnIndex("segmento"));
		loja.description = cursor.getString(cursor.getColumnIndex("descricao"));
		loja.url = cursor.getString(cursor.getColumnIndex("url"));
		loja.email = cursor.getString(cursor.getColumnIndex("email"));
		loja.image = cursor.getString(cursor.getColumnIndex("imagem_url"));
		loja.rating = cursor.getFloat(cursor.getColumnIndex("latitude"));
		loja.votes = cursor.getFloat(cursor.getColumnIndex("longitude"));
        loja.reservationType = cursor.getString(cursor.getColumnIndex("reserva_mesa_tipo"));
        loja.partnerType = cursor.getString(cursor.getColumnIndex("vitrine_parceiro_tipo"));
        loja.partnerUrl = cursor.getString(cursor.getColumnIndex("vitrine_parceiro_url"));

        final String links = cursor.getString(cursor.getColumnIndex("contatos_especiais"));

        final ArrayList<AppLink> contacts = new ArrayList<>();
        // Entries are split on ',,' and fields on '::', and the token _sem_valor_ becomes an empty
        // string. For example, 'a::b::_sem_valor_,,c::d::e' gives two links, (a, b, '') and (c, d,
        // e). Each entry needs three fields.
        if (links != null && !links.isEmpty()) {

            final String[] linkLine = links.split(",,");

            if (linkLine.length > 0) {

                for (int i = 0; i < linkLine.length; i++) {
                    final String[] linkField = linkLine[i].split("::");

                    final AppLink mLink = new AppLink(
                            (linkField[0].equals("_sem_valor_") ? "" : linkField[0]),
                            (linkField[1].equals("_sem_valor_") ? "" : linkField[1]),
                            (linkField[2].equals("_sem_valor_") ? "" : linkField[2])
                    );
                    contacts.add(mLink);
                }
            }
        }
        loja.specialContacts = contacts;


        // Each floor entry has the form id::name::order. A missing name becomes '' and a missing
        // order becomes 0, and entries with an empty id are skipped. For '3::A::2,,::B' the result
        // is one Floor with id 3, name A and order 2.
        final String pisos = cursor.getString(cursor.getColumnIndex("pisos"));

        final String[] tagLine = pisos.split(",,");

        final ArrayList<Floor> floors = new ArrayList<>();
        for (int i = 0; i < tagLine.length; i++) {
            final String[] tagField = tagLine[i].split("::");

            final String mId = tagField.length > 0 ? tagField[0] : "";
            final String mName = tagField.length > 1 ? tagField[1] : "";
            final int mOrder = tagField.length > 2 ? Integer.parseInt(tagField[2]) : 0;

            if (!TextUtils.isEmpty(mId)) {
                final Floor tag = new Floor();
                tag.id = Integer.parseInt(mId);
                tag.name = mName;
                tag.order = mOrder;

                floors.add(tag);
            }
        }
        loja.tags = floors;
        // The floor id comes from the first parsed floor; the localizacao_piso_id column is never
        // read back, and with no floors loja.floor is not set here.
        if (floors.size() > 0) {
            loja.floor = floors.get(0).id;
        }
        loja.phones = Shop.splitCsv(cursor.getString(cursor.getColumnIndex("telefones")));
        loja.whatsapps = Shop.splitCsv(cursor.getString(cursor.getColumnIndex("whatsapps")));
		loja.food = cursor.getInt(cursor.getColumnIndex("is_alimentacao")) != 0;
		loja.promo = cursor.getInt(cursor.getColumnIndex("tem_promocao")) != 0;
        loja.showcase = cursor.getInt(cursor.getColumnIndex("tem_vitrine")) != 0 ;
		    // partnerInfo is always a fresh Activation after mapping, even when the stored flag is
		    // 0.
		    final Activation active = new Activation();
		    active.active = cursor.getInt(cursor.getColumnIndex("onyo_ativo")) != 0;
        loja.partnerInfo = active;
        loja.promoText = cursor.getString(cursor.getColumnIndex("localizacao_piso_url"));
        loja.hasCoupon = cursor.getInt(cursor.getColumnIndex("tem_cupom")) != 0;
        loja.area = cursor.getString(cursor.getColumnIndex("area"));

        return loja;
	}
}
