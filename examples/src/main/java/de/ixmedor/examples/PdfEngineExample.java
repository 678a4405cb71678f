package de.ixmedor.examples;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.ixmedor.pdfengine.PDFConverterWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Does what the program that calls 005_pdfengine does: one JSON request, the returned PDF written out.
 * <pre>
 * merge OUT.pdf [-password PWD] IN.pdf... [-user PWD] [-owner PWD] [-flags 1|3|8]   mergeAndSecure
 * secure OUT.pdf [-password PWD] IN.pdf [-user PWD] [-owner PWD] [-flags 8]          secure
 * </pre>
 * -password is the user password of the input files after it; -user and -owner are the passwords
 * of the result, -flags its permissions (PDFConverterWrapperConstants joined with "|").
 */
public class PdfEngineExample {

	public static void main(String[] args) throws Exception {
		Gson gson = new Gson();
		JsonObject request = new JsonObject();
		request.addProperty("pdfProducer", "PdfEngineExample");
		request.addProperty("pdfApplication", "005_pdfengine");
		JsonArray inputs = new JsonArray();
		List<String> files = new ArrayList<String>();
		String password = null;
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("-password")) {
				password = args[++i];
			} else if (args[i].equals("-user")) {
				request.addProperty("targetUserPWD", args[++i]);
			} else if (args[i].equals("-owner")) {
				request.addProperty("targetOwnerPWD", args[++i]);
			} else if (args[i].equals("-flags")) {
				request.addProperty("permissionFlags", args[++i]);
			} else {
				JsonObject input = new JsonObject();
				input.addProperty("filename", new File(args[i]).getAbsolutePath());
				input.addProperty("userPwd", password);
				inputs.add(input);
				files.add(args[i]);
			}
		}
		PDFConverterWrapper wrapper = new PDFConverterWrapper();
		wrapper.start();
		String result;
		if ("secure".equals(args[0])) {
			request.add("inputBuffer", gson.toJsonTree(Files.readAllBytes(new File(files.get(0)).toPath())));
			if (password != null) {
				request.addProperty("sourceUserPWD", password);
			}
			result = wrapper.secure(request.toString());
		} else {
			request.add("inputObject", inputs);
			result = wrapper.mergeAndSecure(request.toString());
		}
		wrapper.stop();
		byte[] pdf = gson.fromJson(result, byte[].class);
		Files.write(new File(args[1]).toPath(), pdf);
		System.out.println(args[0] + " " + files + " -> " + args[1] + " (" + pdf.length + " bytes)");
	}
}
