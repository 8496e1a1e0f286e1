/*
 * Serializes values into a growable ByteBuffer as tagged fields. Each value starts with a head
 * byte that holds a type code in the low four bits and a tag in the high four, followed by its
 * payload. Integer writers narrow to the smallest type that holds the value, and strings use a
 * settable charset. writeObject dispatches any supported object, recursing through maps, lists,
 * arrays and structs. Callers write fields in order, then take the bytes with toByteArray.
 */
package app.crashreport;

import com.tencent.bugly.proguard.b_2;
import com.tencent.bugly.proguard.k_2;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JceWriter {

	private ByteBuffer buffer;
	private String encoding = "GBK"; // 默认字符串编码

	public JceWriter() {
		this(128);
	}

	public JceWriter(int initCapacity) {
		buffer = ByteBuffer.allocate(initCapacity);
	}

	/**
	 * Grows only when fewer than expand bytes remain, to twice the old capacity plus expand. For
	 * example, capacity 128 with expand 10 becomes 276. The bytes written so far, up to position,
	 * are copied over.
	 */
	private void ensureCapacity(int expand) {
		if (buffer.remaining() < expand) {
			ByteBuffer newBuffer = ByteBuffer.allocate((buffer.capacity() + expand) << 1);
			newBuffer.put(buffer.array(), 0, buffer.position());
			buffer = newBuffer;
		}
	}

	private void writeHead(byte type, int tag) {
		// Tags 0 to 14 fit in the head byte, so type 2 with tag 3 gives 0x32. Tags 15 to 255 write
		// type OR 0xF0, then the tag in a second byte. Larger tags throw b_2.
		if (tag < 15) {
			buffer.put((byte) (type | (tag << 4)));
		} else if (tag < 256) {
			buffer.put((byte) (type | 0xF0));
			buffer.put((byte) tag);
		} else {
			throw new b_2("tag is too large: " + tag);
		}
	}

	public final int setEncoding(String encoding) {
		this.encoding = encoding;
		return 0;
	}

	public final void writeBoolean(boolean b, int tag) {
		writeByte((byte) (b ? 1 : 0), tag);
	}

	public final void writeByte(byte b, int tag) {
		ensureCapacity(3);
		// Zero is written as a bare type-12 head with no payload byte.
		if (b == 0) {
			writeHead((byte) 12, tag);
			return;
		}

		writeHead((byte) 0, tag);
		buffer.put(b);
	}

	public final void writeShort(short n, int tag) {
		ensureCapacity(4);
		// Values in byte range fall through to writeByte, so writeShort(100, 1) costs two bytes:
		// head 0x10, then 100.
		if (n >= -128 && n <= 127) {
			writeByte((byte) n, tag);
			return;
		}

		writeHead((byte) 1, tag);
		buffer.putShort(n);
	}

	public final void writeInt(int n, int tag) {
		ensureCapacity(6);
		// Narrows step by step: writeInt(0, 2) ends in writeByte and emits the single head byte
		// 0x2C.
		if (n >= -32768 && n <= 32767) {
			writeShort((short) n, tag);
			return;
		}

		writeHead((byte) 2, tag);
		buffer.putInt(n);
	}

	public final void writeLong(long n, int tag) {
		ensureCapacity(10);
		if (n >= -2147483648L && n <= 2147483647L) {
			writeInt((int) n, tag);
			return;
		}

		writeHead((byte) 3, tag);
		buffer.putLong(n);
	}

	public final void writeString(String s, int tag) {
		// If the charset is unsupported, the platform default charset is used instead.
		byte[] by;
		try {
			by = s.getBytes(encoding);
		} catch (UnsupportedEncodingException ex) {
			by = s.getBytes();
		}
		ensureCapacity(by.length + 10);
		// Up to 255 encoded bytes use type 6 with a one-byte length. Longer strings use type 7
		// with a four-byte length.
		if (by.length > 255) {
			writeHead((byte) 7, tag);
			buffer.putInt(by.length);
			buffer.put(by);
			return;
		}

		writeHead((byte) 6, tag);
		buffer.put((byte) by.length);
		buffer.put(by);
	}

	public final void writeBytes(byte[] bAry, int tag) {
		ensureCapacity(bAry.length + 8);
		writeHead((byte) 13, tag);
		// A type-13 field holds a nested head of type 0 and tag 0, then the length as an int at
		// tag 0, then the raw bytes.
		writeHead((byte) 0, 0);
		writeInt(bAry.length, 0);
		buffer.put(bAry);
	}

	public final <K, V> void writeMap(Map<K, V> m, int tag) {
		ensureCapacity(8);
		writeHead((byte) 8, tag);
		// A null map is written as size 0 with no entries. Otherwise each entry writes its key at
		// tag 0 and its value at tag 1.
		writeInt((m == null) ? 0 : m.size(), 0);
		if (m != null) {
			for (Map.Entry<K, V> en : m.entrySet()) {
				writeObject(en.getKey(), 0);
				writeObject(en.getValue(), 1);
			}
		}
	}

	public final <T> void writeCollection(Collection<T> c, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt((c == null) ? 0 : c.size(), 0);
		if (c != null) {
			for (T object : c) {
				writeObject(object, 0);
			}
		}
	}

	public final void writeObject(Object obj, int tag) {
		// The order of checks matters. List is matched before the struct and array branches, while
		// other collections are only matched last, after every array type.
		if (obj instanceof Byte) {
			writeByte((byte) obj, tag);
		} else if (obj instanceof Boolean) {
			writeByte((byte) (((Boolean) obj) ? 1 : 0), tag);
		} else if (obj instanceof Short) {
			writeShort(((Short) obj).shortValue(), tag);
		} else if (obj instanceof Integer) {
			writeInt((int) obj, tag);
		} else if (obj instanceof Long) {
			writeLong(((Long) obj).longValue(), tag);
		} else if (obj instanceof Float) {
			float floatValue = (Float) obj;
			ensureCapacity(6);
			writeHead((byte) 4, tag);
			buffer.putFloat(floatValue);
		} else if (obj instanceof Double) {
			double doubleValue = (Double) obj;
			ensureCapacity(10);
			writeHead((byte) 5, tag);
			buffer.putDouble(doubleValue);
		} else if (obj instanceof String) {
			writeString((String) obj, tag);
		} else if (obj instanceof Map) {
			writeMap((Map) obj, tag);
		} else if (obj instanceof List) {
			writeCollection((Collection) obj, tag);
		} else if (obj instanceof k_2) {
			writeStruct((k_2) obj, tag);
		} else if (obj instanceof byte[]) {
			writeBytes((byte[]) obj, tag);
		} else if (obj instanceof boolean[]) {
			// Primitive arrays are written as type-9 lists: the length at tag 0, then each element
			// at tag 0.
			boolean[] zAry = (boolean[]) obj;
			ensureCapacity(8);
			writeHead((byte) 9, tag);
			writeInt(zAry.length, 0);
			for (boolean b : zAry) {
				writeByte((byte) (b ? 1 : 0), 0);
			}
		} else if (obj instanceof short[]) {
			short[] nAry = (short[]) obj;
			ensureCapacity(8);
			writeHead((byte) 9, tag);
			writeInt(nAry.length, 0);
			for (short n : nAry) {
				writeShort(n, 0);
			}
		} else if (obj instanceof int[]) {
			int[] nAry = (int[]) obj;
			ensureCapacity(8);
			writeHead((byte) 9, tag);
			writeInt(nAry.length, 0);
			for (int n : nAry) {
				writeInt(n, 0);
			}
		} else if (obj instanceof long[]) {
			long[] nAry = (long[]) obj;
			ensureCapacity(8);
			writeHead((byte) 9, tag);
			writeInt(nAry.length, 0);
			for (long n : nAry) {
				writeLong(n, 0);
			}
		} else if (obj instanceof float[]) {
			float[] nAry = (float[]) obj;
			ensureCapacity(8);
			writeHead((byte) 9, tag);
			writeInt(nAry.length, 0);
			for (float f : nAry) {
				ensureCapacity(6);
				writeHead((byte) 4, 0);
				buffer.putFloat(f);
			}
		} else if (obj instanceof double[]) {
			double[] nAry = (double[]) obj;
			ensureCapacity(8);
			writeHead((byte) 9, tag);
			writeInt(nAry.length, 0);
			for (double d : nAry) {
				ensureCapacity(10);
				writeHead((byte) 5, 0);
				buffer.putDouble(d);
			}
		} else if (obj.getClass().isArray()) {
			Object[] oAry = (Object[]) obj;
			ensureCapacity(8);
			writeHead((byte) 9, tag);
			writeInt(oAry.length, 0);
			for (Object o : oAry) {
				writeObject(o, 0);
			}
		} else if (obj instanceof Collection) {
			writeCollection((Collection) obj, tag);
		} else {
			throw new b_2("write object error: unsupport type. " + obj.getClass());
		}
	}

	public final void writeStruct(k_2 struct, int tag) {
		ensureCapacity(2);
		// A type-10 head opens the struct and a type-11 head with tag 0 closes it, with struct.a
		// called in between.
		writeHead((byte) 10, tag);
		struct.a(this);
		ensureCapacity(2);
		writeHead((byte) 11, 0);
	}

	/**
	 * Returns the current buffer. ensureCapacity can replace it, so a reference kept across later
	 * writes goes stale.
	 */
	public final ByteBuffer getBuffer() {
		return buffer;
	}

	public final byte[] toByteArray() {
		// Copies only the bytes written so far, up to position, not the whole backing array.
		byte[] ret = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, ret, 0, buffer.position());
		return ret;
	}
}
