package de.ixmedor.examples;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.ixmedor.office2any.MSOfficeTransformerWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Does what the program that loads 002_office2any does: start with a JSON config file, one
 * process(JSON) call per input file, stop. Arguments: input files (doc, docx, rtf, html, xls,
 * xlsx ...); "pdf" or "tif" sets the output type of the files after it (pdf at first). Each result
 * is written beside its input with the output type added to the name. The config file is
 * examples/office2any.json, or the one named by -Doffice2any.config.
 */
public class Office2AnyExample {

	public static void main(String[] args) throws Exception {
		Gson gson = new Gson();
		String config = new File(System.getProperty("office2any.config", "examples/office2any.json")).getAbsolutePath();
		MSOfficeTransformerWrapper wrapper = new MSOfficeTransformerWrapper();
		wrapper.start(gson.toJson(Collections.singletonMap("confFile", config)));
		System.out.println("office2any " + wrapper.getVersion() + " started with " + config);
		int status = 0;
		try {
			String outputType = "pdf";
			for (String arg : args) {
				if (arg.equals("pdf") || arg.equals("tif")) {
					outputType = arg;
					continue;
				}
				File input = new File(arg);
				String inputType = arg.substring(arg.lastIndexOf('.') + 1).toLowerCase();
				JsonObject request = new JsonObject();
				request.add("inputBuffer", gson.toJsonTree(Files.readAllBytes(input.toPath())));
				request.addProperty("inputType", inputType);
				request.addProperty("outputType", outputType);
				byte[] result = gson.fromJson(wrapper.process(request.toString()), byte[].class);
				File output = new File(arg + "." + outputType);
				Files.write(output.toPath(), result);
				System.out.println(input + " -> " + output + " (" + result.length + " bytes)");
			}
		} catch (Exception e) {
			// the first file that fails ends the run; the files after it are not converted
			System.err.println(e.getMessage());
			status = 1;
		} finally {
			wrapper.stop();
		}
		// the converter threads of the wrapper outlive stop(); the program ends here
		System.exit(status);
	}
}
