/*
 * Writes and reads whole files as UTF-8 text with java.nio. A write creates the file or replaces
 * its contents, and on failure it only prints the stack trace. A failed read, including a missing
 * file, returns null, which readRate passes on unchanged.
 */
package com.pelrorix.engine.android;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the game's small state files (unlock, rating) as plain text.
 */
public class writeToFile {

	public void write(String text, String path) {
		try {
			Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The file's text, or null when there is no file. */
	public String ReadFromfile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public String readRate(String path) {
		return ReadFromfile(path);
	}
}
