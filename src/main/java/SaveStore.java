/*
 * Wraps one RecordStore: openStore opens it by name, creating it if needed, and writeRecord
 * appends text as a new record, so a new store's records get ids 1, 2, 3 in write order.
 * closeStore closes it and drops the reference.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The record store: record 1 holds the player code, record 2 the platform it was made on, record 3 the registration.
public final class SaveStore {

	// The same store as StringTable.storeName.
	String defaultPrefix = "dictionary";
	RecordStore recordStore;

	String savedPlayer = "";
	String storedVersion = "";
	String savedAnswer = "";

	String firstStamp;
	String secondStamp;
	String storeKey;
	String currentVersion;
	int slotCount;

	// The valid activation code; nothing sets it, so every code is refused.
	String lastAnswer;

	void openStore(String name) {
		try {
			recordStore = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException rse) {

		}
	}

	void writeRecord(String text) {
		byte[] data = text.getBytes();
		try {
			// recordStore must be open here; after closeStore it is null.
			recordStore.addRecord(data, 0, data.length);
		} catch (RecordStoreException rse) {

		}
	}

	void closeStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException rse) {

			}
			// Cleared so a second closeStore does nothing.
			recordStore = null;
		}
	}

	// Ends the writes of this visit: the store is closed until it is opened again.
	void flush() {
		closeStore();
	}
}
