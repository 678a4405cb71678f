package de.ixmedor.examples;

import java.io.File;

import org.apache.servicemix.jbi.container.SpringJBIContainer;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The ServiceMix host of 001_ixmedor: loads the JBI container and its components from
 * ixmedor-host.xml and runs until the JVM is stopped (Ctrl+C). Arguments: the data folder (default
 * ixmedor-data) and optionally the mandant of the index files in its folder in; without one, the
 * first subfolder of in names the mandant. The archive folder is data/archive unless
 * -Dixmedor.archive.uri names another.
 */
public class IxmedorHostExample {

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "ixmedor-data").getAbsoluteFile();
		System.setProperty("ixmedor.data", data.getPath());
		System.setProperty("ixmedor.mandant", args.length > 1 ? args[1] : "");
		if (System.getProperty("ixmedor.archive.uri") == null) {
			System.setProperty("ixmedor.archive.uri", "file://" + data.getPath() + "/archive");
		}
		System.setProperty("log4j.configuration", "ixmedor-log4j.properties");
		final AbstractApplicationContext context = new ClassPathXmlApplicationContext("ixmedor-host.xml");
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				context.close();
			}
		});
		System.out.println("ServiceMix host running on " + data + ", watching " + data + "/in; Ctrl+C stops it");
		((SpringJBIContainer) context.getBean("jbi")).block();
	}
}
