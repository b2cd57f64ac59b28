package com.pelrora.mfamily.storage;

import static com.pelrora.mfamily.storage.CircleStorageTest.onDatabaseThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.j256.ormlite.dao.DaoManager;
import com.pelrora.mfamily.dao.ItemDao;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.CircleItem;
import com.pelrora.mfamily.storage.model.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the controllers rest on: the schema, merging server records, and the sync queue. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    @Test
    public void everyItemTableExistsAfterStart() throws Exception {
        AppDatabaseHelper helper = AppDatabaseHelper.getInstance();
        // Each item class must have its table, and the class name tells which one is missing.
        for (Class<? extends Item> itemClass : helper.getItemClasses()) {
            assertTrue(itemClass.getSimpleName(),
                    DaoManager.createDao(helper.getConnectionSource(), itemClass).isTableExists());
        }
    }

    @Test
    public void serverRecordsMergeByNetworkIdAndOnlyIdleUnsyncedRowsAwaitSync() throws Exception {
        ItemDao<CircleItem> dao = AppDatabaseHelper.getInstance().getDao(CircleItem.class);
        List<CircleItem> newOnes = new ArrayList<>();
        onDatabaseThread(() -> {
            // Circle 10 is stored synced. Circle 11 is synced false and not syncing. Circle 12 is
            // unsynced but already syncing.
            dao.saveList(new ArrayList<>(Arrays.asList(circle(10, "Home", true, false))), true);
            // Forced: the same network id updates the stored row.
            dao.saveList(new ArrayList<>(Arrays.asList(circle(10, "Family", true, false))), true);
            // Not forced: stored rows stay as they are, only new ones are written and returned.
            newOnes.addAll(dao.saveList(new ArrayList<>(Arrays.asList(
                    circle(10, "Other", true, false), circle(11, "Work", false, false))), false));
            dao.saveList(new ArrayList<>(Arrays.asList(circle(12, "School", false, true))), true);
        });

        // Only 11 is new. Row 10 existed, so the unforced save skips it and does not return it.
        assertEquals(1, newOnes.size());
        assertEquals(11L, newOnes.get(0).getNetworkId());
        // The same network id never gives a second row.
        assertEquals(1, dao.queryEqual("networkId", 10L, null, false).size());
        // "Family" from the forced save stays, and the unforced "Other" is ignored.
        assertEquals("Family", dao.getByNetworkId(10).getName());
        // Pending means unsynced and not syncing, so 10 (synced) and 12 (syncing) are left out.
        assertEquals(Arrays.asList(11L), networkIds(dao.getPendingSync()));

        // A row left syncing by a stopped run is picked up again once storage is reset.
        onDatabaseThread(() -> AppDatabaseHelper.getInstance().clearTables());
        assertEquals(Arrays.asList(11L, 12L), networkIds(dao.getPendingSync()));
        assertFalse(dao.getByNetworkId(12).isSyncing());
    }

    @Test
    public void placeNamesAndCoordinatesAreStoredDisguisedAndReadBackAsGiven() throws Exception {
        AreaItem place = new AreaItem();
        place.setNetworkId(31);
        place.setName("Grandma");
        place.setAddress("1 Elm Street");
        place.setLatitude(-33.8688);
        place.setLongitude(151.2093);
        ItemDao<AreaItem> dao = AppDatabaseHelper.getInstance().getDao(AreaItem.class);
        onDatabaseThread(() -> dao.saveItem(place, true));

        try (Cursor raw = AppDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT name, address, latitude FROM areas WHERE networkId = ?", new String[]{"31"})) {
            assertTrue(raw.moveToFirst());
            assertNotEquals("Grandma", raw.getString(0));
            assertFalse(raw.getString(1).contains("Elm"));
            // The stored latitude must differ from the given one by more than 1e-6.
            assertNotEquals(-33.8688, raw.getDouble(2), 1e-6);
        }
        // Reading through the DAO must give back the exact values that were saved.
        AreaItem stored = dao.getByNetworkId(31);
        assertEquals("Grandma", stored.getName());
        assertEquals("1 Elm Street", stored.getAddress());
        assertEquals(-33.8688, stored.getLatitude(), 1e-9);
        assertEquals(151.2093, stored.getLongitude(), 1e-9);
    }

    private static CircleItem circle(long networkId, String name, boolean synced, boolean syncing) {
        CircleItem circle = new CircleItem();
        circle.setNetworkId(networkId);
        circle.setName(name);
        // The pin is 1000 + id, so circle 10 gets 1010 and each circle's pin is distinct.
        circle.setPin(1000 + (int) networkId);
        circle.setOwnerId(7L);
        // Synced and syncing together decide whether getPendingSync returns the row.
        circle.setSynced(synced);
        circle.setSyncing(syncing);
        return circle;
    }

    private static List<Long> networkIds(List<? extends Item> items) {
        List<Long> ids = new ArrayList<>();
        for (Item item : items) {
            ids.add(item.getNetworkId());
        }
        return ids;
    }
}
