package com.unionpay.uppay.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a packed drawable bin front to back: big-endian ints of the index, then a forward seek to
 * each entry, which is then decoded straight from this stream.
 */
public final class BinaryResourceReader extends InputStream {
	private final InputStream in;
	private int position = 0;

	public BinaryResourceReader(InputStream in) {
		this.in = in;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		// position advances only for bytes actually delivered. End of stream, -1, leaves it
		// unchanged.
		if (b >= 0) {
			position++;
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = in.read(buffer, offset, count);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	public int readInt() throws IOException {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int b = read();
			if (b < 0) {
				throw new IOException("end of bin");
			}
			// Big-endian, so the bytes 00 00 01 02 give 258.
			value = (value << 8) | b;
		}
		return value;
	}

	/**
	 * Moves forward to an absolute offset; an offset already passed is an error.
	 */
	public void seek(int offset) throws IOException {
		// The stream cannot rewind, so each seek target must be at or after the current position.
		if (offset < position) {
			throw new IOException("cannot seek back to " + offset);
		}
		while (position < offset) {
			// skip may move fewer bytes than asked, so this loops. A result of 0 or less is
			// treated as end of data.
			long n = in.skip(offset - position);
			if (n <= 0) {
				throw new IOException("end of bin");
			}
			position += n;
		}
	}

	/**
	 * Ends the current entry: the decoder may have stopped anywhere in it, the next seek goes on
	 * from the position reached.
	 */
	public void finish() {
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
