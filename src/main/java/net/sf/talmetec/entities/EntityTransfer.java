/*
 * Moves entities between streams and the EntityManager, either as CSV or in a binary form.
 * importEntities calls readEntities to build entities of a given class, optionally removes the
 * existing rows, then saves each entity and reports progress to a TokenListener. exportEntities
 * writes the matching format: CSV with a header row of item names, or an int count followed by
 * each entity's writeFields output, which readEntities reads back with readFields. Progress Tokens
 * carry a weight derived from the optional max.
 */
package net.sf.talmetec.entities;

import android.content.Context;

import app.data.ContentItem;
import app.data.ContentStore;
import app.listener.Token;
import app.listener.TokenListener;
import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityTransfer {
	
	public static String importEntities(Context con,
			boolean binary, 
			InputStream is, 
			Class<?> clazz,
			boolean removeExisting,
			TokenListener listener,
			Integer max) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		
		StringBuffer buf = new StringBuffer();
		ContentStore.Separator sep = ContentStore.Separator.CSV_DOTCOMA;
		
		buf.append("Read from stream");
		
		// Reading gets a third of max as its weight, so max 300 gives 100; a null max passes null
		// weights on.
		Integer modulo = null;
		if (max != null) {
			modulo = max / 3;
		}
		List<Entity> items = readEntities(con, binary, is, clazz, sep, listener, modulo);
		
		modulo = null;
		
		buf.append( items.size() + " items found(s) ");
		
		// A blank instance of clazz is passed to count and remove, and the manager picks the
		// finder by its class.
		Object base = clazz.newInstance();
		
		// The per-save weight is max / size / 3 in integer steps, floored at 1. For example, max
		// 300 with 50 items gives 300/50=6, then 6/3=2; with 1000 items, 300/1000=0 becomes 1;
		// with no items it falls back to max / 3.
		if (max != null) {
			if (items.size() != 0) {
				modulo = max / items.size() / 3;
			} else {
				modulo = max / 3;
			}
			if (modulo == 0) {
				modulo = 1;
			}
		}
		
		// Removal comes after reading, so a stream that fails to parse throws before any existing
		// data is touched.
		if (removeExisting) {
			int count =  EntityManager.getInstance().count(base);
			buf.append("Remove existing " + count);
			if (listener != null) {
				listener.onTokenSelected(new Token("Remove existing " + count, modulo));
			}
			EntityManager.getInstance().remove(base, false);
			if (listener != null) {
				listener.onTokenSelected(new Token("Remove existing " + count, modulo));
			}
		} else if (listener != null) {
			listener.onTokenSelected(new Token("", modulo));
		}
		
		int i = 0;
		buf.append("Save new one");
		for (Entity entity : items) {
			// removeExisting is forwarded to the finder's removeIfExists flag for every item.
			EntityManager.getInstance().saveWithFlag(entity, removeExisting);
			i++;
			// Reports every hundredth save, then once more after the loop so the final count is
			// sent.
			if (i % 100 == 0) {
				if (listener != null) {
					listener.onTokenSelected(new Token("Save " + i + "/" + items.size(), modulo));
				}
			}
		}
		if (listener != null) {
			listener.onTokenSelected(new Token("Save " + i + "/" + items.size(), modulo));
		}
		
		buf.append("Done");		
		return buf.toString();
		
	}
	
	/**
	 * Builds entities of clazz from CSV text or from the binary layout that exportEntities writes.
	 * For CSV, the first character of the separator splits fields, the first row names the
	 * columns, and each later row is copied by position into a ContentStore that is then applied
	 * to a new entity. For binary, the leading int gives the entity count, and modulo is divided
	 * by it per row, so 100 over 40 rows gives 2.
	 */
	@SuppressWarnings("unchecked")
	public static List<Entity> readEntities(Context con, boolean binary, InputStream is, Class<?> clazz, ContentStore.Separator separator, TokenListener listener, Integer modulo) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		List<Entity> entities = new ArrayList<Entity>();
		if (!binary) {			
			CSVReader reader = new CSVReader(new InputStreamReader(is), separator.getSymbol().charAt(0));
			String[] columns = null;
			String[] values = null;
			int i = 0;
			while ((values = reader.readNext()) != null) {
				if (columns == null) {
					// first row holds the column names, each must be known
					ContentItem[] items = new ContentItem[values.length];
					// Column names are resolved against the item set of a fresh instance of clazz,
					// so the header may list columns in any order.
					ContentStore base = EntityValuesMapper.createValueSet((Entity) clazz.newInstance());
					for (int k = 0; k < values.length; k++) {
						items[k] = base.findItem(values[k]);
						if (items[k] == null) {
							throw new IllegalArgumentException("Column " + values[k] + " not found");
						}
						// values are stored under the item's own spelling, which parseField reads
						values[k] = items[k].getValue();
					}
					
					// From here on, columns holds the resolved names, indexed like each data row's
					// fields.
					columns = values;
					continue;
				}
				
				// A blank line holds no entity.
				if (values.length == 1 && values[0].length() == 0) {
					continue;
				}
				Entity entity = (Entity) clazz.newInstance();
				ContentStore vals = EntityValuesMapper.createValueSet(entity);
				// A row shorter than the header leaves its last fields unset.
				for (int j = 0; j < columns.length && j < values.length; j++) {
					vals.putString(columns[j], values[j]);
				}
				EntityValuesMapper.applyValues(entity, vals);
				entities.add(entity);
				
				i++;
				// CSV progress uses a fixed weight of 1 because the row total is not known in
				// advance; modulo plays no part here.
				if (listener != null && i % 100 == 0) {
					listener.onTokenSelected(new Token("Read " + i + " rows", 1));
				}
			}
		} else {
			ObjectInputStream ois = new ObjectInputStream(is);
			// The count written by exportEntities decides how many entities are read, and
			// readFields must consume exactly what writeFields produced to keep the stream
			// aligned.
			int len = ois.readInt();
			if (modulo != null && len != 0) {
				modulo = modulo / len;
			}
			for (int i = 0; i < len; i++){ 
				Entity entity = (Entity) clazz.newInstance();
				entity.readFields(ois);
				entities.add(entity);
				// Fires at rows 0, 100, 200 and so on, then once more with len/len after the loop.
				if (i % 100 == 0) {
					if (listener != null) {
						listener.onTokenSelected(new Token("Read " + i + "/" + len, modulo));
					}
				}
			}
			if (listener != null) {
				listener.onTokenSelected(new Token("Read " + len + "/" + len, modulo));
			}
			ois.close();
		}
		return entities;
	}
		
		
	/**
	 * Writes the entities from it to os and closes os when done. In binary mode count is written
	 * up front, so it must equal the number of items it yields, or readEntities will read too many
	 * or too few.
	 */
	public static void exportEntities(boolean binary, 
			OutputStream os, 
			ContentStore.Separator separator, 
			Iterator<?> it, 
			int count,
			TokenListener listener,
			Integer modulo) throws IOException {		
		int i = 0;
		if (binary) {

			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeInt(count);
			oos.flush();
			
			while (it.hasNext()) {
				((Entity) it.next()).writeFields(oos);
				oos.flush();
				if (listener != null) {
					if (i % 100 == 0) {
						listener.onTokenSelected(new Token("Exporting " + i + "/" + count, modulo));
					}
				}
				i++;
			}

			if (listener != null) {
				listener.onTokenSelected(new Token("Exporting " + i + "/" + count, modulo));
			}
			
			oos.flush();
			oos.close();

		} else {
			
			// CSV output is encoded as UTF-8.
			PrintWriter pw = new PrintWriter(new PrintStream(os,false,"UTF-8"));
			CSVWriter csv = new CSVWriter(pw, separator.getSymbol().charAt(0));
			
		
			while (it.hasNext()) {
				Entity entity = (Entity) it.next();
				ContentStore values = EntityValuesMapper.extractValues(entity);
				// The header comes from the first entity's item names; an empty iterator writes
				// nothing, not even a header.
				if (i == 0) {
					csv.writeNext(values.getItemNames());
				}
				csv.writeNext(values.getValueStrings());
				
				if (listener != null) {
					if (i % 100 == 0) {
						listener.onTokenSelected(new Token("Exporting " + i + "/" + count, modulo));
					}
				}
				
				i++;
			}
			if (listener != null) {
				listener.onTokenSelected(new Token("Exporting " + i + "/" + count, modulo));
			}
			
			// Closing pw also closes the underlying PrintStream and, with it, os.
			csv.flush();		
			pw.flush();
			pw.close();

		}

	}

}
