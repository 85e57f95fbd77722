/*
 * Extends the multipart request body so that, while it is written out, a listener gets the running
 * count of bytes sent. The stream is wrapped in a counting filter, and the parent writes the whole
 * body through it.
 */
package com.albetia.utils.model;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that tells its listener how many bytes have been sent so far.
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// The filter counts every byte the parent's writeTo emits, whichever write method it
		// calls.
		super.writeTo(new FilterOutputStream(out) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writes straight to the inner stream. FilterOutputStream's own array write calls
				// write(int) for each byte, which would count every byte twice.
				out.write(b, off, len);
				transferred += len;
				// Reports the running total, not the chunk. Chunks of 4096 and then 100 bytes
				// report 4096, then 4196. The call runs on whichever thread writes the body.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
