/*
 * Reads and writes VersionedParcel fields on an Android Parcel as keyed entries. setOutputField
 * writes a header holding a size slot and the key, and the field's value writes follow it.
 * closeField, which runs at the start of the next setOutputField, goes back and fills in the size.
 * readField walks the headers forward from offset, using each size to jump to the next entry,
 * until it meets the wanted key or passes it. Sub-parcels share the same Parcel and method caches
 * but get their own bounds.
 */
package app.state;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class KeyedParcelWriter extends VersionedParcel {

	public final Parcel parcel;

	/**
	 * Maps each key to the Parcel position of its entry header, so closeField can return there.
	 */
	public final SparseIntArray positions;
	public final int startOffset;
	public final int endOffset;
	public final String prefix;

	/**
	 * Key of the entry being written, or -1 before the first setOutputField; while it is -1,
	 * closeField does nothing.
	 */
	public int openKey;
	/**
	 * Read cursor: the position of the next header readField will read. It starts at startOffset.
	 */
	public int offset;
	public int currentKey;

	public KeyedParcelWriter(Parcel parcel) {
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
				new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
	}

	public KeyedParcelWriter(Parcel parcel, int startOffset, int endOffset, String prefix,
							 ArrayMap<String, Method> readMethods, ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> typeClasses) {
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
	public void closeField() {
		if (openKey >= 0) {
			// Go back to the entry header and fill in its size.
			int start = positions.get(openKey);
			// The size covers the whole entry, including its two-int header. A header at 100
			// followed by one int ends at 112, so 12 is stored, and readField's offset += size
			// lands on the next header.
			int end = parcel.dataPosition();
			parcel.setDataPosition(start);
			parcel.writeInt(end - start);
			parcel.setDataPosition(end);
		}
	}

	@Override
	protected VersionedParcel createSubParcel() {
		// The child starts at the current position. It ends at this reader's offset if readField
		// has moved it, otherwise at this parcel's own end. Its prefix gets two more spaces.
		return new KeyedParcelWriter(parcel, parcel.dataPosition(), offset == startOffset ? endOffset : offset, prefix + "  ",
				mReadCache, mWriteCache, mParcelizerCache);
	}

	@Override
	public boolean readField(int key) {
		while (true) {
			if (offset >= endOffset) {
				// At the end of the range, only a key that was already read can still match.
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
			// After a header is read, the Parcel position sits at that entry's first value, so a
			// match on the next pass leaves the caller's reads starting there.
			currentKey = parcel.readInt();
			offset += size;
		}
	}

	@Override
	public void setOutputField(int key) {
		closeField();
		openKey = key;
		positions.put(key, parcel.dataPosition());
		// Size placeholder, filled in by closeEntry.
		parcel.writeInt(0);
		parcel.writeInt(key);
	}

	@Override
	public void writeByteArray(byte[] bytes) {
		if (bytes != null) {
			// The length goes ahead of Parcel's own length-prefixed array so readByteArray can
			// size its buffer first; -1 stands for null.
			parcel.writeInt(bytes.length);
			parcel.writeByteArray(bytes);
		} else {
			parcel.writeInt(-1);
		}
	}

	@Override
	public void writeByteArray(byte[] bytes, int offset, int length) {
		if (bytes != null) {
			parcel.writeInt(length);
			parcel.writeByteArray(bytes, offset, length);
		} else {
			parcel.writeInt(-1);
		}
	}

	@Override
	protected void writeCharSequence(CharSequence text) {
		TextUtils.writeToParcel(text, parcel, 0);
	}

	@Override
	public void writeInt(int value) {
		parcel.writeInt(value);
	}

	@Override
	public void writeLong(long value) {
		parcel.writeLong(value);
	}

	@Override
	public void writeFloat(float value) {
		parcel.writeFloat(value);
	}

	@Override
	public void writeDouble(double value) {
		parcel.writeDouble(value);
	}

	@Override
	public void writeString(String value) {
		parcel.writeString(value);
	}

	@Override
	public void writeStrongBinder(IBinder value) {
		parcel.writeStrongBinder(value);
	}

	@Override
	public void writeParcelable(Parcelable value) {
		parcel.writeParcelable(value, 0);
	}

	@Override
	public void writeBoolean(boolean value) {
		// Booleans travel as an int, 1 or 0; readBoolean treats any non-zero value as true.
		parcel.writeInt(value ? 1 : 0);
	}

	@Override
	public void writeStrongInterface(IInterface value) {
		parcel.writeStrongInterface(value);
	}

	@Override
	public void writeBundle(Bundle value) {
		parcel.writeBundle(value);
	}

	@Override
	protected CharSequence readCharSequence() {
		return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
	}

	@Override
	public int readInt() {
		return parcel.readInt();
	}

	@Override
	public long readLong() {
		return parcel.readLong();
	}

	@Override
	public float readFloat() {
		return parcel.readFloat();
	}

	@Override
	public double readDouble() {
		return parcel.readDouble();
	}

	@Override
	public String readString() {
		return parcel.readString();
	}

	@Override
	public IBinder readStrongBinder() {
		return parcel.readStrongBinder();
	}

	@Override
	public byte[] readByteArray() {
		// -1 marks a null array, as written by writeByteArray.
		int length = parcel.readInt();
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		parcel.readByteArray(bytes);
		return bytes;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Parcelable> T readParcelable() {
		// Parcelables are loaded with this class's class loader.
		return (T) parcel.readParcelable(getClass().getClassLoader());
	}

	@Override
	public Bundle readBundle() {
		return parcel.readBundle(getClass().getClassLoader());
	}

	@Override
	public boolean readBoolean() {
		return parcel.readInt() != 0;
	}
}
