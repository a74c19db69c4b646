/*
 * SQLiteOpenHelper for the local database, shared through a lazily created singleton. A fresh
 * install runs onCreate, which builds favoritos, estacionamentos and lojas, then adds the later
 * lojas columns with the same ALTER statements the upgrade steps use. An existing database runs
 * onUpgrade, whose steps are cumulative, each guarded by the version it came after, and downgrades
 * are routed to onUpgrade. Any schema change needs a higher SCHEMA_VERSION, a new guarded step in
 * onUpgrade and the same change in onCreate, so both paths reach the same schema.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class PlazaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the stored version to choose onCreate, onUpgrade or
     * onDowngrade.
     */
    private static final int SCHEMA_VERSION = 15;
    public static PlazaDatabaseHelper instance;

    public PlazaDatabaseHelper(final Context context, final String databaseName) {
        super(context, databaseName, null, SCHEMA_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create one helper. Later calls ignore their
     * context and return that first helper.
     */
    public static synchronized PlazaDatabaseHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new PlazaDatabaseHelper(context, "mall_app.db");
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        database.execSQL("CREATE TABLE favoritos ("
            + "_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT,"
            + "loja_id INTEGER NOT NULL,"
            + "nome TEXT NOT NULL,"
            + "url_thumb TEXT TEXT NOT NULL,"
            + "tipoLoja INTEGER "
            + ")");

        database.execSQL("CREATE TABLE estacionamentos ("
            + "_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT,"
            + "piso TEXT NOT NULL,"
            + "data_insert TEXT NOT NULL "
            + ")");

        // lojas already includes contatos_especiais here, so onCreate has no counterpart to the
        // version 15 step.
        database.execSQL("CREATE TABLE lojas ("
            + "_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK,"
            + "nome TEXT NOT NULL,"
            + "segmento TEXT NOT NULL,"
            + "descricao TEXT NULL,"
            + "url TEXT NULL,"
            + "email TEXT NULL,"
            + "imagem_url TEXT NULL,"
            + "latitude FLOAT NULL,"
            + "longitude FLOAT NULL,"
            + "localizacao_piso_id INTEGER NULL,"
            + "is_alimentacao INTEGER NOT NULL,"
            + "tem_vitrine INTEGER NOT NULL,"
            + "tem_promocao INTEGER NOT NULL,"
            + "telefones TEXT NULL,"
            + "contatos_especiais TEXT NULL,"
            + "pisos TEXT NULL "
            + ")");
        // These ALTERs repeat the upgrade steps for versions 5, 6, 9, 11 and 14, in order, so a
        // new install matches an upgraded one.
        database.execSQL("ALTER TABLE lojas ADD COLUMN onyo_ativo INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE lojas ADD COLUMN localizacao_piso_url TEXT NULL");
        database.execSQL("ALTER TABLE lojas ADD COLUMN tem_cupom INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE lojas ADD COLUMN area TEXT NULL");
        database.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_tipo TEXT NULL");
        database.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_url TEXT NULL");
        database.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_tipo TEXT NULL");
        database.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_url TEXT NULL");
        database.execSQL("ALTER TABLE lojas ADD COLUMN whatsapps TEXT NULL");

    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
        final int newVersion) {
        // With oldVersion above newVersion, every "oldVersion <" guard is false. A downgrade
        // therefore runs no statements and leaves the schema and rows as they are, while the
        // helper records newVersion.
        this.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        // Steps run in ascending order, and each applies when the database predates it. For
        // example, oldVersion 10 runs the steps guarded by below 11, 12, 13, 14 and 15.
        if (oldVersion < 3) {
            // Dropping lojas discards its rows; the table is recreated empty with the column set
            // from before version 5.
            db.execSQL("DROP TABLE IF EXISTS lojas");
            db.execSQL("CREATE TABLE lojas ("
                + "_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK,"
                + "nome TEXT NOT NULL,"
                + "segmento TEXT NOT NULL,"
                + "descricao TEXT NULL,"
                + "url TEXT NULL,"
                + "email TEXT NULL,"
                + "imagem_url TEXT NULL,"
                + "latitude FLOAT NULL,"
                + "longitude FLOAT NULL,"
                + "localizacao_piso_id INTEGER NULL,"
                + "is_alimentacao INTEGER NOT NULL,"
                + "tem_vitrine INTEGER NOT NULL,"
                + "tem_promocao INTEGER NOT NULL,"
                + "telefones TEXT NULL,"
                + "contatos_especiais TEXT NULL,"
                + "pisos TEXT NULL "
                + ")");
        }

        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS favoritos");
            db.execSQL("CREATE TABLE favoritos ("
                + "_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT,"
                + "loja_id INTEGER NOT NULL,"
                + "nome TEXT NOT NULL,"
                + "url_thumb TEXT TEXT NOT NULL,"
                + "tipoLoja INTEGER "
                + ")");
        }

        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE lojas ADD COLUMN onyo_ativo INTEGER DEFAULT 0");
        }

        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE lojas ADD COLUMN localizacao_piso_url TEXT NULL");
        }

        // An existing column is accepted, so this step can run against a table that already has
        // it. Any other SQLite error is rethrown as a new SQLiteException without the original
        // message.
        if (oldVersion < 9) {
            try {
                db.execSQL("ALTER TABLE lojas ADD COLUMN tem_cupom INTEGER DEFAULT 0");
            } catch (SQLiteException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw new SQLiteException();
                }
            }

            try {
                db.execSQL("ALTER TABLE lojas ADD COLUMN area TEXT NULL");
            } catch (SQLiteException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw new SQLiteException();
                }
            }
        }

        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_tipo TEXT NULL");
            db.execSQL("ALTER TABLE lojas ADD COLUMN reserva_mesa_url TEXT NULL");
            db.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_tipo TEXT NULL");
            db.execSQL("ALTER TABLE lojas ADD COLUMN vitrine_parceiro_url TEXT NULL");
        }

        // Databases older than 4 skip this step because favoritos was just recreated with
        // tipoLoja.
        if (oldVersion >= 4 && oldVersion < 12) {
            db.execSQL("ALTER TABLE favoritos ADD COLUMN tipoLoja INTEGER NULL");
        }

        if (oldVersion < 13) {
            // Removes the desejos table if a database still has it.
            db.execSQL("DROP TABLE IF EXISTS desejos;");
        }

        if(oldVersion < 14) {
            db.execSQL("ALTER TABLE lojas ADD COLUMN whatsapps TEXT NULL");
        }

        // A database older than version 3 already got contatos_especiais when lojas was recreated
        // above. There the duplicate-column error is expected and swallowed.
        if(oldVersion < 15) {
            try {
                db.execSQL("ALTER TABLE lojas ADD COLUMN contatos_especiais TEXT NULL");
            } catch (SQLiteException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw new SQLiteException();
                }
            }
        }
    }

}
