package de.ixmedor.pdfengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.encryption.AccessPermission;
import org.pdfbox.pdmodel.encryption.StandardDecryptionMaterial;
import org.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

/**
 * Merge and secure, and re-secure, through the JSON calls of PDFConverterWrapper.
 */
public class PDFConverterWrapperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PDFConverterWrapper wrapper = new PDFConverterWrapper();
	private final Gson gson = new Gson();

	/** A PDF of blank pages, encrypted with the user password unless it is null. */
	private static byte[] pdf(int pages, String userPwd) throws Exception {
		PDDocument doc = new PDDocument();
		for (int i = 0; i < pages; i++) {
			doc.addPage(new PDPage());
		}
		if (userPwd != null) {
			doc.protect(new StandardProtectionPolicy("owner-" + userPwd, userPwd, new AccessPermission()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}

	private String file(byte[] pdf) throws Exception {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(pdf);
		out.close();
		return file.getPath();
	}

	private PDDocument open(String json, String userPwd) throws Exception {
		PDDocument doc = PDDocument.load(new ByteArrayInputStream(gson.fromJson(json, byte[].class)));
		assertTrue(doc.isEncrypted());
		assertFalse(doc.isUserPassword(""));
		doc.openProtection(new StandardDecryptionMaterial(userPwd));
		return doc;
	}

	/** The eight permission bits of the encryption dictionary's P entry (PDF 1.7, table 22). */
	private static int permissions(PDDocument doc) throws Exception {
		return doc.getEncryptionDictionary().getPermissions() & 0xF3C;
	}

	private static final int PRINT = 1 << 2, EXTRACT = 1 << 4, PRINT_DEGRADED = 1 << 11;

	private String mergeJson(String flags) throws Exception {
		JsonObject plain = new JsonObject();
		plain.addProperty("filename", file(pdf(2, null)));
		JsonObject encrypted = new JsonObject();
		encrypted.addProperty("filename", file(pdf(1, "secret")));
		encrypted.addProperty("userPwd", "secret");
		JsonArray inputs = new JsonArray();
		inputs.add(plain);
		inputs.add(encrypted);
		JsonObject args = new JsonObject();
		args.add("inputObject", inputs);
		args.addProperty("targetUserPWD", "user");
		args.addProperty("targetOwnerPWD", "owner");
		args.addProperty("permissionFlags", flags);
		args.addProperty("pdfProducer", "producer");
		args.addProperty("pdfApplication", "application");
		return args.toString();
	}

	@Test
	public void mergeAndSecure() throws Exception {
		PDDocument merged = open(wrapper.mergeAndSecure(mergeJson("1|3|8")), "user");
		assertEquals(3, merged.getNumberOfPages());
		assertEquals("producer", merged.getDocumentInformation().getProducer());
		assertEquals("application", merged.getDocumentInformation().getCreator());
		assertEquals(PRINT | EXTRACT | PRINT_DEGRADED, permissions(merged));
		merged.close();

		PDDocument locked = open(wrapper.mergeAndSecure(mergeJson("3|0")), "user");
		// bit 12 stays set: pdfbox 0.7.3 writes a 128-bit key only with a revision-3 bit, and without bit 3 it grants no printing
		assertEquals(PRINT_DEGRADED, permissions(locked));
		locked.close();
	}

	@Test
	public void secure() throws Exception {
		JsonObject args = new JsonObject();
		args.add("inputBuffer", gson.toJsonTree(pdf(2, "old")));
		args.addProperty("sourceUserPWD", "old");
		args.addProperty("targetUserPWD", "new");
		args.addProperty("targetOwnerPWD", "owner");
		args.addProperty("permissionFlags", "8");
		PDDocument secured = open(wrapper.secure(args.toString()), "new");
		assertFalse(secured.isUserPassword("old"));
		assertEquals(2, secured.getNumberOfPages());
		assertEquals(PRINT | PRINT_DEGRADED, permissions(secured));
		secured.close();
	}

	@Test
	public void keepsPasswordsOutOfTheLog() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getRootLogger().addAppender(appender);
		try {
			wrapper.mergeAndSecure(mergeJson("8"));
			JsonObject args = new JsonObject();
			args.add("inputBuffer", gson.toJsonTree(pdf(1, "secret")));
			args.addProperty("sourceUserPWD", "secret");
			args.addProperty("targetUserPWD", "secret");
			wrapper.secure(args.toString());
		} finally {
			Logger.getRootLogger().removeAppender(appender);
		}
		assertTrue(log.toString().contains("Started processing Secure PDF request"));
		assertFalse(log.toString(), log.toString().contains("secret"));
	}

	@Test
	public void rejectsBadRequests() throws Exception {
		assertRejected("inputObject parameter is missing", "{}", true);
		assertRejected("is not an array", "{\"inputBuffer\":\"JVBERi0=\"}", false);
		assertRejected("Could not decrypt", "{\"inputBuffer\":" + gson.toJson(pdf(1, "old")) + ",\"sourceUserPWD\":\"wrong\"}", false);
	}

	private void assertRejected(String message, String json, boolean merge) {
		try {
			if (merge) {
				wrapper.mergeAndSecure(json);
			} else {
				wrapper.secure(json);
			}
			fail(json);
		} catch (PDFConverterWrapperException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
