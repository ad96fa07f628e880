/*
 * Stand-in for the application server's database: keeps the records in memory, seeded from a
 * plain data file (stubs/data/server-data.txt). Each line of that file is one record:
 *   class; field=value; field=value ...
 * The class is a business object of the client (full name) or a record of this package (short
 * name). A field is set through its setter: text, numbers, true/false, dates as yyyy-mm-dd, and
 * for a business-object field the ID of a record above it. Lines starting with # are comments.
 */
package obvatia.stub.server;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

public class Store {
	private final Map<Class<?>, Map<Long, PersistentObject>> tables = new LinkedHashMap<>();
	private long nextID = 1;

	public Store(Path dataFile) throws Exception {
		int lineNo = 0;
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			lineNo++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			try {
				add(parse(line));
			} catch (Exception e) {
				throw new IllegalArgumentException(dataFile + " line " + lineNo + ": " + e, e);
			}
		}
	}

	private PersistentObject parse(String line) throws Exception {
		String[] parts = line.split(";");
		String className = parts[0].trim();
		Class<?> cls = Class.forName(className.contains(".") ? className : Store.class.getPackageName() + "." + className);
		PersistentObject po = (PersistentObject) cls.getDeclaredConstructor().newInstance();
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			String field = parts[i].substring(0, eq).trim();
			setField(po, field, parts[i].substring(eq + 1).trim());
		}
		return po;
	}

	private void setField(Object target, String field, String value) throws Exception {
		String setter = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterCount() == 1) {
				m.invoke(target, convert(m.getParameterTypes()[0], value));
				return;
			}
		}
		throw new IllegalArgumentException("no field " + field + " in " + target.getClass().getSimpleName());
	}

	private Object convert(Class<?> type, String value) throws ServerArchipelException {
		if (type == String.class) {
			return value;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(value);
		} else if (type == boolean.class || type == Boolean.class) {
			return value.equals("1") || value.equalsIgnoreCase("true");
		} else if (type.isAssignableFrom(java.sql.Date.class)) {
			return java.sql.Date.valueOf(value);
		} else if (PersistentObject.class.isAssignableFrom(type)) {
			return get(type, Long.parseLong(value));
		}
		throw new IllegalArgumentException("cannot read a " + type.getSimpleName());
	}

	private synchronized void add(PersistentObject po) {
		if (po.getID() == 0) {
			po.setID(nextID);
		}
		nextID = Math.max(nextID, po.getID() + 1);
		tables.computeIfAbsent(po.getClass(), c -> new LinkedHashMap<>()).put(po.getID(), po);
	}

	/**
	 * Every record of the class, in the order they were stored.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> all(Class<T> cls) {
		return new ArrayList<>((java.util.Collection<T>) tables.getOrDefault(cls, new LinkedHashMap<>()).values());
	}

	public synchronized PersistentObject get(Class<?> cls, long id) throws ServerArchipelException {
		PersistentObject po = tables.getOrDefault(cls, new LinkedHashMap<>()).get(id);
		if (po == null) {
			throw new ServerArchipelException(cls.getSimpleName() + " " + id + " does not exist");
		}
		return po;
	}

	/**
	 * Stores a new record under a new ID, refusing a code that another record of its class holds.
	 */
	public synchronized long create(PersistentObject po) throws UniqueConstrainedException {
		po.setID(0);
		checkUnique(po);
		add(po);
		return po.getID();
	}

	public synchronized void update(PersistentObject po) throws ServerArchipelException {
		get(po.getClass(), po.getID());
		checkUnique(po);
		add(po);
	}

	public synchronized void delete(Class<?> cls, long id) throws ServerArchipelException {
		get(cls, id);
		tables.get(cls).remove(id);
	}

	private void checkUnique(PersistentObject po) throws UniqueConstrainedException {
		if (po instanceof POCodeDescription) {
			String code = ((POCodeDescription) po).getCode();
			for (Object other : all(po.getClass())) {
				if (((POCodeDescription) other).getID() != po.getID() && code != null && code.equals(((POCodeDescription) other).getCode())) {
					throw new UniqueConstrainedException(po.getClass().getSimpleName() + " " + code + " already exists");
				}
			}
		}
	}

	/**
	 * Sets a column (a field, case aside) of the record with the ID in the table (a class name,
	 * case aside).
	 */
	public synchronized void updateColumn(String table, String column, long id, String value) throws ServerArchipelException {
		for (Class<?> cls : tables.keySet()) {
			if (cls.getSimpleName().equalsIgnoreCase(table)) {
				PersistentObject po = get(cls, id);
				for (Method m : cls.getMethods()) {
					if (m.getName().equalsIgnoreCase("set" + column.replace("_", "")) && m.getParameterCount() == 1) {
						try {
							m.invoke(po, convert(m.getParameterTypes()[0], value));
							return;
						} catch (ReflectiveOperationException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}
		throw new ServerArchipelException("no column " + column + " in " + table);
	}

	/**
	 * Sets a setting, adding it when it is not there.
	 */
	public synchronized void setSetting(String name, String value) {
		for (Setting s : all(Setting.class)) {
			if (s.name.equalsIgnoreCase(name)) {
				s.value = value;
				return;
			}
		}
		Setting s = new Setting();
		s.name = name;
		s.value = value;
		add(s);
	}

	/**
	 * The records of the class that meet every condition: a condition's field names a getter, case
	 * and underscores aside; operator 1 is equal, 2 greater than.
	 */
	public <T> List<T> select(Class<T> cls, SelectionCriteria sc) {
		List<T> result = new ArrayList<>();
		for (T row : all(cls)) {
			boolean match = true;
			for (SelectionCriteria.ConditionObject co : sc == null ? new ArrayList<SelectionCriteria.ConditionObject>() : sc.getConditions()) {
				int cmp = compare(read(row, co.getField()), co.getValue());
				match &= co.getOperator() == SelectionCriteria.GREATER ? cmp > 0 : cmp == 0;
			}
			if (match) {
				result.add(row);
			}
		}
		return result;
	}

	private static Object read(Object row, String field) {
		String name = field.replace("_", "").toLowerCase();
		for (Method m : row.getClass().getMethods()) {
			String getter = m.getName().toLowerCase();
			if (m.getParameterCount() == 0 && (getter.equals("get" + name) || getter.equals("is" + name))) {
				try {
					return m.invoke(row);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (f.getName().toLowerCase().equals(name)) {
					try {
						f.setAccessible(true);
						return f.get(row);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no field " + field + " in " + row.getClass().getSimpleName());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		return ((Comparable) a).compareTo(b);
	}
}
