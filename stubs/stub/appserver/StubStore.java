package stub.appserver;

import obvatia.bl.PersistentObject;
import obvatia.util.SelectionCriteria;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the application server's database: every object of the data file, in memory, by
 * class and id. Objects are bound field by field; a field that holds another stored object is
 * written in the file as {"id": N} and is joined to that object when the file is loaded. The
 * store hands out copies, so a client sees its changes only after it saves them.
 */
public final class StubStore {

	private final ObjectMapper mapper = new ObjectMapper()
			.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private final Map<Class<?>, Map<Long, PersistentObject>> objects = new LinkedHashMap<>();
	private final JsonNode root;
	private long nextID = 1;
	/** The user whose changes are being stored */
	private long currentUserID;

	StubStore(Path dataFile) {
		try {
			root = mapper.readTree(dataFile.toFile());
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the data file " + dataFile, e);
		}
		Iterator<Map.Entry<String, JsonNode>> classes = root.path("objects").fields();
		while (classes.hasNext()) {
			Map.Entry<String, JsonNode> entry = classes.next();
			Class<?> type = classFor(entry.getKey());
			for (JsonNode node : entry.getValue()) {
				PersistentObject po = (PersistentObject) mapper.convertValue(node, type);
				objects.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(po.getID(), po);
				nextID = Math.max(nextID, po.getID() + 1);
			}
		}
		for (Map<Long, PersistentObject> byID : objects.values()) {
			for (PersistentObject po : byID.values()) {
				join(po);
			}
		}
	}

	private static Class<?> classFor(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown class in the data file: " + name, e);
		}
	}

	/** A section of the data file other than the objects, bound to the given type. */
	public <T> T section(String name, Class<T> type) {
		JsonNode node = root.get(name);
		return node == null || node.isNull() ? null : mapper.convertValue(node, type);
	}

	public JsonNode section(String name) {
		return root.path(name);
	}

	void setCurrentUserID(long currentUserID) {
		this.currentUserID = currentUserID;
	}

	/** The stored object itself, not a copy; for the stand-in's own use. */
	public synchronized <T> T stored(Class<T> type, long id) {
		return type.cast(objects.getOrDefault(type, Map.of()).get(id));
	}

	/** The stored objects themselves, not copies; for the stand-in's own use. */
	public synchronized <T> List<T> storedAll(Class<T> type) {
		List<T> list = new ArrayList<>();
		for (PersistentObject po : objects.getOrDefault(type, Map.of()).values()) {
			list.add(type.cast(po));
		}
		return list;
	}

	public synchronized <T> List<T> getAll(SelectionCriteria criteria, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (T po : storedAll(type)) {
			if (matches(po, criteria)) {
				list.add(copy(po));
			}
		}
		return list;
	}

	public synchronized PersistentObject load(long id, Class<?> type) {
		PersistentObject po = objects.getOrDefault(type, Map.of()).get(id);
		return po == null ? null : copy(po);
	}

	public synchronized long create(PersistentObject po) {
		PersistentObject stored = copy(po);
		stored.setID(nextID++);
		stamp(stored);
		join(stored);
		objects.computeIfAbsent(stored.getClass(), t -> new LinkedHashMap<>()).put(stored.getID(), stored);
		return stored.getID();
	}

	public synchronized void update(PersistentObject po) {
		Map<Long, PersistentObject> byID = objects.get(po.getClass());
		PersistentObject stored = copy(po);
		stamp(stored);
		join(stored);
		// field by field into the stored object, so that the objects referring to it see the change
		PersistentObject old = byID.get(po.getID());
		for (Class<?> c = old.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					try {
						field.setAccessible(true);
						field.set(old, field.get(stored));
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	public synchronized void delete(long id, Class<?> type) {
		objects.getOrDefault(type, new LinkedHashMap<>()).remove(id);
	}

	private void stamp(PersistentObject po) {
		po.setTimestamp(new Timestamp(System.currentTimeMillis()));
		po.setSystemUserID(currentUserID);
		po.setDbFlag(' ');
	}

	/** A deep copy, as the object would come over the wire. */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(object);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Cannot copy " + object, e);
		}
	}

	/** Points the fields of an object that hold stored objects at those stored objects. */
	private void join(Object owner) {
		for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(owner);
					if (value instanceof PersistentObject po) {
						field.set(owner, joined(po));
					} else if (value instanceof List<?> list) {
						@SuppressWarnings("unchecked")
						List<Object> elements = (List<Object>) list;
						for (int i = 0; i < elements.size(); i++) {
							if (elements.get(i) instanceof PersistentObject po) {
								elements.set(i, joined(po));
							}
						}
					}
				} catch (ReflectiveOperationException | RuntimeException e) {
					// fields of library types are left as they are
				}
			}
		}
	}

	private PersistentObject joined(PersistentObject po) {
		PersistentObject stored = objects.getOrDefault(po.getClass(), Map.of()).get(po.getID());
		if (stored != null) {
			return stored;
		}
		join(po); // an object owned by its parent, such as a role's template link
		return po;
	}

	/** Whether the object meets every condition whose field it has. */
	static boolean matches(Object po, SelectionCriteria criteria) {
		if (criteria == null) {
			return true;
		}
		for (SelectionCriteria.Condition condition : criteria.getConditions()) {
			Object value = property(po, condition.field());
			if (value == NO_PROPERTY) {
				continue;
			}
			boolean equal = sameValue(value, condition.value());
			if (condition.operator() == SelectionCriteria.NOT_EQUAL ? equal : !equal) {
				return false;
			}
		}
		return true;
	}

	private static final Object NO_PROPERTY = new Object();

	private static Object property(Object po, String name) {
		for (Method method : po.getClass().getMethods()) {
			String getter = method.getName();
			if (method.getParameterCount() == 0
					&& (getter.equalsIgnoreCase("get" + name) || getter.equalsIgnoreCase("is" + name))) {
				try {
					Object value = method.invoke(po);
					return value instanceof PersistentObject ref ? ref.getID() : value;
				} catch (ReflectiveOperationException e) {
					return NO_PROPERTY;
				}
			}
		}
		return NO_PROPERTY;
	}

	private static boolean sameValue(Object value, Object wanted) {
		if (value instanceof Boolean b && wanted instanceof String s) {
			return b == "Y".equalsIgnoreCase(s);
		}
		if (value instanceof Number n && wanted instanceof Number w) {
			return n.doubleValue() == w.doubleValue();
		}
		return String.valueOf(value).equals(String.valueOf(wanted));
	}
}
