package app.state;

import android.os.Parcel;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Writes keyed entries into a Parcel; each entry starts with an int size (header included)
 * followed by an int key, then the entry's payload.
 */
public class KeyedParcelWriter extends ParcelWriter {

	public final Parcel parcel;

	public final SparseIntArray positions;
	public final int startOffset;
	public final int endOffset;
	public final String prefix;

	public int openKey;
	public int offset;
	public int currentKey;

	public KeyedParcelWriter(Parcel parcel) {
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
				new c.d.a_2<>(), new c.d.a_2<>(), new c.d.a_2<>());
	}

	public KeyedParcelWriter(Parcel parcel, int startOffset, int endOffset, String prefix,
							 c.d.a_2<String, Method> readMethods, c.d.a_2<String, Method> writeMethods, c.d.a_2<String, Class> typeClasses) {
		super(readMethods, writeMethods, typeClasses);
		this.positions = new SparseIntArray();
		this.openKey = -1;
		this.offset = 0;
		this.currentKey = -1;
		this.parcel = parcel;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.offset = startOffset;
		this.prefix = prefix;
	}

	@Override
	public void closeEntry() {
		if (openKey >= 0) {
			// Go back to the entry header and fill in its size.
			int start = positions.get(openKey);
			int end = parcel.dataPosition();
			parcel.setDataPosition(start);
			parcel.writeInt(end - start);
			parcel.setDataPosition(end);
		}
	}

	@Override
	public ParcelWriter copy() {
		// A child writer starts at the current parcel position; its limit is this writer's read
		// offset, or endOffset if nothing has been read yet.
		return new KeyedParcelWriter(parcel, parcel.dataPosition(), offset == startOffset ? endOffset : offset, prefix + "  ",
				readMethods, writeMethods, typeClasses);
	}

	@Override
	public boolean containsKey(int key) {
		// Walks entry headers forward from offset, so keys must be asked for in the same text
		// order they were written; a key already passed is reported missing.
		while (true) {
			if (offset >= endOffset) {
				return currentKey == key;
			}
			if (currentKey == key) {
				return true;
			}
			// Keys are compared by their decimal text, not numerically.
			if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0) {
				return false;
			}
			parcel.setDataPosition(offset);
			int size = parcel.readInt();
			currentKey = parcel.readInt();
			// Size covers the header, so adding it lands on the next entry's header.
			offset += size;
		}
	}

	@Override
	public void openEntry(int key) {
		// Any previous entry is closed first, so entries never nest within one writer.
		closeEntry();
		openKey = key;
		// Remembers where the header starts so closeEntry can return and patch the size.
		positions.put(key, parcel.dataPosition());
		// Size placeholder, filled in by closeEntry.
		parcel.writeInt(0);
		parcel.writeInt(key);
	}

}
