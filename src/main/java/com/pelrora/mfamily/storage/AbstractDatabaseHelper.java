/*
 * Opens the app's SQLite database and exposes ORMLite access to it through a connection source
 * built over this helper. Subclasses supply the list of Item model classes and the upgrade logic.
 * onCreate and onUpgrade route through withOpeningDatabase so that ORMLite works on the database
 * already being opened. getDao lazily builds and caches one ItemDao per class, and close shuts the
 * helper and the connection source and empties that cache.
 */
package com.pelrora.mfamily.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.dao.ItemDaoImpl;
import com.pelrora.mfamily.storage.model.CircleTransitionItem;
import com.pelrora.mfamily.storage.model.Item;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.LogCategory;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * An SQLiteOpenHelper with an ORMLite connection source. It is not an OrmLiteSqliteOpenHelper
 * because that class's getDao(Class) would clash with the ItemDao getter below.
 */
public abstract class AbstractDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes existing databases go through
     * onUpgrade.
     */
    private static final int DEFAULT_VERSION = 25;

    private static final String DATABASE_NAME = "internal.db";

    /**
     * One ItemDao per model class, filled by getDao and emptied by close.
     */
    private final ConcurrentMap<Class<? extends Item>, ItemDao<? extends Item>> daoCache;

    public AbstractDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DEFAULT_VERSION);
        daoCache = new ConcurrentHashMap<>();
        connectionSource = new AndroidConnectionSource(this);
    }

    /**
     * Created over this helper in the constructor, so its connections open the database through
     * SQLiteOpenHelper.
     */
    protected final AndroidConnectionSource connectionSource;

    public final ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    /**
     * Runs the ORMLite form of onCreate/onUpgrade on the database being opened, through a
     * connection that wraps it (the open helper must not be reopened from inside these calls).
     */
    private void withOpeningDatabase(SQLiteDatabase database, Runnable work) {
        // Reuses a special connection that is already saved. Only a connection saved here is
        // cleared afterwards, which leaves an outer caller's connection in place.
        DatabaseConnection conn = connectionSource.getSpecialConnection(null);
        boolean clearSpecial = false;
        if (conn == null) {
            // Wraps the database handed to onCreate or onUpgrade as a read-write connection.
            conn = new AndroidDatabaseConnection(database, true);
            try {
                connectionSource.saveSpecialConnection(conn);
                clearSpecial = true;
            } catch (SQLException e) {
                // Converted to an unchecked exception because neither Runnable nor the open-helper
                // callbacks can throw SQLException.
                throw new IllegalStateException("Could not save special connection", e);
            }
        }
        try {
            work.run();
        } finally {
            if (clearSpecial) {
                connectionSource.clearSpecialConnection(conn);
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        withOpeningDatabase(database, () -> onCreate(database, connectionSource));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        withOpeningDatabase(database, () -> onUpgrade(database, connectionSource, oldVersion, newVersion));
    }

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
        try {
            // A failing table stops creation of the remaining tables. The error is logged and
            // rethrown.
            for (Class<? extends Item> itemClass : getItemClasses()) {
                // Tables are created in the order getItemClasses returns them.
                TableUtils.createTable(connectionSource, itemClass);
            }
        } catch (SQLException e) {
            AppLogger.log(LogCategory.DATABASE, "AbstractDatabaseHelper#onCreate %s", e);
            throw new IllegalStateException("Could not create tables", e);
        }
    }

    /**
     * Deletes no rows: it calls resetSyncing on the DAO of each model class except
     * CircleTransitionItem, creating DAOs as needed.
     */
    public final void clearTables() {
        for (Class<? extends Item> itemClass : getItemClasses()) {
            ItemDao dao = getDao(itemClass);
            if (!CircleTransitionItem.class.equals(itemClass)) {
                dao.resetSyncing();
            }
        }
    }

    /**
     * Uses double-checked lazy creation. The lock-free read serves cached DAOs, and the
     * synchronized re-read stops two threads from building the same DAO. On SQLException the error
     * is logged, nothing is cached and null is returned, so a later call tries again. Any other
     * exception is rethrown as a RuntimeException carrying its cause when there is one.
     */
    public final <T extends Item> ItemDao<T> getDao(final Class<T> clazz) {
        ItemDao<T> itemDao = (ItemDao<T>) daoCache.get(clazz);
        if (itemDao == null) {
            synchronized (this) {
                itemDao = (ItemDao<T>) daoCache.get(clazz);
                if (itemDao == null) {
                    try {
                        // If DaoManager returns something other than a BaseDaoImpl, the
                        // ClassCastException goes to the generic branch below.
                        itemDao = new ItemDaoImpl<>((BaseDaoImpl) DaoManager.createDao(getConnectionSource(), clazz));
                        daoCache.put(clazz, itemDao);
                    } catch (SQLException e) {
                        CrashLogger.logException(e);
                    } catch (Exception ex) {
                        throw new RuntimeException("DatabaseHelper: problem class " + clazz,
                                ex.getCause() != null ? ex.getCause() : ex);
                    }
                }
            }
        }
        return itemDao;
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();

        // Emptying the cache makes later getDao calls build fresh DAOs on the connection source.
        daoCache.clear();
    }

    /**
     * Model classes whose tables onCreate creates and clearTables visits.
     */
    protected abstract List<Class<? extends Item>> getItemClasses();
}
