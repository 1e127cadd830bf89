// Stand-in for the phone's own contacts and call-log providers (authorities "com.android.contacts"
// and "call_log"), which Robolectric does not have. Each is one SQLite table held in memory, with
// the columns the app reads and writes:
//   contacts: _id, raw_contact_id (the row's _id when not given), display_name, data1 (the number),
//             for every path of the authority (ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
//             ContactsContract.Contacts.CONTENT_URI, ...); a change is also announced on
//             ContactsContract.Contacts.CONTENT_URI, where the app's contact observer listens.
//   call log: _id, number, name, type, date, duration, new (CallLog.Calls).
// insert, query (projection, selection with args, sort order as given), update and delete work as
// on the phone. install() registers fresh, empty providers with Robolectric; tests fill them
// through the ContentResolver.
package stub.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public final class PhoneProviders {

	private PhoneProviders() {
	}

	public static void install() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	/** One table behind every URI of its authority. */
	abstract static class TableProvider extends ContentProvider {
		private final String table;
		private final String columns;
		SQLiteDatabase db;

		TableProvider(String table, String columns) {
			this.table = table;
			this.columns = columns;
		}

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			// The URI is ignored here, even with an id appended, so every path reads the whole
			// table. The phone's providers narrow the rows by path and id.
			return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI gives null here, unlike the phone's providers, which return a MIME type
			// for their URIs.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(table, null, values);
			if (id < 0) {
				return null;
			}
			inserted(id, values);
			changed(uri);
			return ContentUris.withAppendedId(uri, id);
		}

		void inserted(long id, ContentValues values) {
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			int count = db.delete(table, selection, selectionArgs);
			changed(uri);
			return count;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			int count = db.update(table, values, selection, selectionArgs);
			changed(uri);
			return count;
		}

		void changed(Uri uri) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	public static class ContactsProvider extends TableProvider {
		public ContactsProvider() {
			super("contacts", "raw_contact_id INTEGER, display_name TEXT, data1 TEXT");
		}

		@Override
		void inserted(long id, ContentValues values) {
			if (!values.containsKey(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)) {
				db.execSQL("UPDATE contacts SET raw_contact_id = _id WHERE _id = ?", new Object[] { id });
			}
		}

		@Override
		void changed(Uri uri) {
			super.changed(uri);
			if (!uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				super.changed(ContactsContract.Contacts.CONTENT_URI);
			}
		}
	}

	public static class CallLogProvider extends TableProvider {
		public CallLogProvider() {
			super("calls", "number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER, new INTEGER");
		}
	}
}
