/*
 * Reads and writes favorites in the favoritos table of the shared database from
 * PlazaDatabaseHelper.getInstance. A Favorite goes in through save, which picks update or insert
 * from its id. Favorites come out of findByStoreId or findAll, which copy each cursor row into a
 * new Favorite by column name. Deletes work by row id or by store id.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoAtualizarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoIncluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDao {
	public SQLiteDatabase database;
	public PlazaDatabaseHelper dbHelper;

	public FavoriteDao(Context context) {
		dbHelper = PlazaDatabaseHelper.getInstance(context);
		// The writable handle is opened once here and reused by every method of this DAO.
		database = dbHelper.getWritableDatabase();
	}

	public int update(Favorite f) throws ErroAoAtualizarEntidadeException {
		ContentValues values = new ContentValues();
		values.put("loja_id", f.storeId);
		values.put("nome", f.name);
		values.put("url_thumb", f.thumbUrl);
		values.put("tipoLoja", f.storeType);

		final String[] whereArgs = new String[]{String.valueOf(f.id)};
		// Returns the number of rows changed; 0 means no row had this _id, and save does not check
		// it.
		return database.update("favoritos", values, "_id=?", whereArgs);
	}

	public long insert(Favorite f) throws ErroAoIncluirEntidadeException {
		ContentValues values = new ContentValues();
		values.put("loja_id", f.storeId);
		values.put("nome", f.name);
		values.put("url_thumb", f.thumbUrl);
		values.put("tipoLoja", f.storeType);

		// Returns the new row id, or -1 when SQLiteDatabase.insert fails; f.id itself is not
		// updated.
		return database.insert("favoritos", "", values);
	}

	/**
	 * An id of 0 marks an unsaved favorite, which is inserted and its new row id returned. Any
	 * other id is updated in place and returned as is, even when no row matched.
	 */
	public long save(Favorite f) throws ErroAoSalvarEntidadeException {
		try {
			if (f.id != 0) {
				update(f);
				return f.id;
			}
			return insert(f);
		} catch (ErroAoAtualizarEntidadeException e) {
			e.printStackTrace();
			throw new ErroAoSalvarEntidadeException();
		} catch (ErroAoIncluirEntidadeException e) {
			e.printStackTrace();
			throw new ErroAoSalvarEntidadeException();
		}
	}

	public int deleteByStoreId(long lojaId) {
		final String[] whereArgs = new String[]{String.valueOf(lojaId)};
		// Removes every favorite of that store and returns how many rows went; 0 when none
		// existed.
		return database.delete("favoritos", "loja_id=?", whereArgs);
	}

	public int deleteById(long favoritoId) throws ErroAoExcluirEntidadeException {
		final String[] whereArgs = new String[]{String.valueOf(favoritoId)};
		return database.delete("favoritos", "_id=?", whereArgs);
	}

	public Favorite findByStoreId(long lojaId) throws ErroAoBuscarEntidadeException {
		// The store id is a long, so concatenation gives a clause such as loja_id=42; only the
		// first matching row is mapped, and null is returned when there is none.
		Cursor cursor = database.query(true,
				"favoritos",
				Favorite.columns,
				"loja_id=" + lojaId,
				null,
				null,
				null,
				null,
				null
		);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			final Favorite f = new Favorite();
			f.id = cursor.getLong(cursor.getColumnIndex("_id"));
			f.storeId = cursor.getInt(cursor.getColumnIndex("loja_id"));
			f.name = cursor.getString(cursor.getColumnIndex("nome"));
			f.setThumbUrl(cursor.getString(cursor.getColumnIndex("url_thumb")));
			f.storeType = cursor.getInt(cursor.getColumnIndex("tipoLoja"));
			cursor.close();
			return f;
		}
		cursor.close();
		return null;
	}

	public List<Favorite> listar() throws ErroAoListarEntidadesException { return findAll(); }

	public List<Favorite> findAll() throws ErroAoListarEntidadesException {
		List<Favorite> favoritos;
		Cursor cursor = null;

		try {
			// Sorted by name, then by store id from highest to lowest among equal names.
			cursor = database.query(
					"favoritos",
					Favorite.columns,
					null,
					null,
					null,
					null,
					"nome ASC, loja_id DESC ",
					null);
		} catch (SQLException ignored) {}

		favoritos = new ArrayList<Favorite>();
		if (cursor.moveToFirst()) {
			do {
				final Favorite f = new Favorite();

				f.id = cursor.getLong(cursor.getColumnIndex("_id"));
				f.storeId = cursor.getInt(cursor.getColumnIndex("loja_id"));
				f.name = cursor.getString(cursor.getColumnIndex("nome"));
				f.setThumbUrl(cursor.getString(cursor.getColumnIndex("url_thumb")));
				f.storeType = cursor.getInt(cursor.getColumnIndex("tipoLoja"));

				favoritos.add(f);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return favoritos;
	}
}
