/*
 * Reads files into byte arrays, lists sub-folder names, copies a stream to a file, and closes or
 * flushes without throwing, all by delegating to commons-io or java.io. readBinaryFile turns the
 * checked failure of getBytes into an unchecked one, and the quiet methods drop failures entirely.
 */
package com.assaabloy.lct.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * File and stream helpers. The work is done by commons-io; errors are thrown as the callers
 * expect (checked, unchecked or swallowed).
 */
public final class IOUtils {

	/**
	 * Only static methods are offered, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private IOUtils() {
	}

	/**
	 * Reads the whole file. An unreadable file throws UncheckedIOException.
	 */
	public static byte[] readBinaryFile(final String path) {
		try {
			// Goes through the String overload, which builds a File and reads it with commons-io.
			return getBytes(path);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] getBytes(final File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	public static byte[] getBytes(final String path) throws IOException {
		return getBytes(new File(path));
	}

	/**
	 * Names of the sub-folders of the folder, in a mutable list. A missing folder gives an empty
	 * list.
	 */
	public static List<String> findDirectoriesNameInFolder(final String folder) {
		final List<String> names = new ArrayList<String>();
		// listFiles returns null when the path is not a directory or cannot be read, and the null
		// check below turns that into an empty list; the filter keeps folders only, and the names
		// come in whatever order listFiles gives.
		final File[] files = new File(folder).listFiles(File::isDirectory);
		if (files != null) {
			for (final File file : files) {
				names.add(file.getName());
			}
		}
		return names;
	}

	public static void copy(final InputStream stream, final File file) throws IOException {
		FileUtils.copyInputStreamToFile(stream, file);
	}

	public static void closeQuietly(final Closeable closeable) {
		org.apache.commons.io.IOUtils.closeQuietly(closeable);
	}

	public static void flushQuietly(final OutputStream stream) {
		try {
			// A null stream is skipped, so callers need no null check of their own.
			if (stream != null) {
				stream.flush();
			}
		} catch (IOException e) {
			// ignored, as the name says
		}
	}
}
