package obvatia;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

/** Points the server stand-in at a copy of its data file, changed by a test. */
public final class StubData {

	private StubData() {
	}

	/** Copies stubs/appserver-data.json, changed by edit, and has the stand-in load the copy. */
	public static void use(Consumer<ObjectNode> edit) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// The path is relative to the working directory.
		ObjectNode data = (ObjectNode) mapper.readTree(new File("stubs/appserver-data.json"));
		// The tree is changed before it is written.
		edit.accept(data);
		File copy = File.createTempFile("appserver-data", ".json");
		// The copy is removed when the JVM exits.
		copy.deleteOnExit();
		mapper.writeValue(copy, data);
		// The property stays set for every later test in this JVM until it is set again.
		System.setProperty("stub.data", copy.getPath());
	}
}
