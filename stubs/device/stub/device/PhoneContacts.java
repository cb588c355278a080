/*
 * Plain stand-in, part of the phone (see Phone): no part of the app. The phone's address book, served
 * through the contacts provider: a few contacts with their numbers, in sort-key order, and one
 * number saved without a name.
 */
package stub.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Arrays;
import java.util.List;

public class PhoneContacts extends ContentProvider {
	private static final List<String> COLUMNS = Arrays.asList(Phone.DISPLAY_NAME, "sort_key", Phone.CONTACT_ID, Phone.NUMBER);
	private static final Object[][] ROWS = {
			{"李雷", "li lei", 1, "13900000001"},
			{null, "13900000009", 2, "13900000009"},
			{"韩梅梅", "han mei mei", 3, "13900000002"},
			{"王芳", "wang fang", 4, "13900000003"}};

	/** The asked columns of every contact. */
	@Override
	public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
		String[] asked = columns == null ? COLUMNS.toArray(new String[0]) : columns;
		MatrixCursor c = new MatrixCursor(asked);
		for (Object[] row : ROWS) {
			Object[] out = new Object[asked.length];
			for (int i = 0; i < asked.length; i++) {
				int at = COLUMNS.indexOf(asked[i]);
				out[i] = at < 0 ? null : row[at];
			}
			c.addRow(out);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
