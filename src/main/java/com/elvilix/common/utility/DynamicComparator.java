/*
 * Sorts a list of beans by one property named at call time. sort builds a comparator from the
 * property name, and compare calls the matching getter reflectively on both elements. String
 * values compare case-insensitively. Comparable and Comparator values rank nulls lowest, primitive
 * returns compare through their boxed values, and any other type counts as equal. Reflection and
 * class-lookup failures surface as SystemException, which aborts Collections.sort, and every
 * result is multiplied by +1 or -1 to honour the ascending flag.
 */
package com.elvilix.common.utility;

import com.elvilix.webordering.common.errorhandling.SystemException;
import com.elvilix.webordering.common.logging.MessageLoggerHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

@SuppressWarnings({"unchecked", "rawtypes" })
public final class DynamicComparator implements Comparator {	
	
	/** class details and logger */
	private static final String CLASS_NAME = DynamicComparator.class.getCanonicalName();	
	private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASS_NAME);
	
	/** comparison results */
	public static final int EQUAL = 0;	
	public static final int LESS_THAN = -1;	
	public static final int GREATER_THAN = 1;
	
	/** error keys */
	private static final String SECURITY_EXCEPTION = null;
	private static final String NO_METHOD_FOUND = null;
	private static final String ILLEGAL_ARGUMENT = null;
	private static final String ILLEGAL_ACCESS = null;
	private static final String INVOCATION_TARGET_EXCEPTION = null;
	private static final String CLASS_NOT_FOUND = null;
	
	/** constructor parameters */
	private Collection collection;
	private String methodName;
	// Chosen once per sort; getSortOrder turns it into the sign applied to every compare result.
	private boolean sortAsc;
	
	/**
	 * Constructor
	 */
	private DynamicComparator(Collection collection, String field, boolean sortAsc) {
		super();
		this.collection = collection;
		this.methodName = constructMethodName(field);
		this.sortAsc = sortAsc;
	}
	
	/**
	 * constructMethodName
	 * @param String name
	 * @return String methodName
	 */
	private static final String constructMethodName(String name) {
		
		// Builds a getter name by uppercasing only the first character, so "shipToCustomer"
		// becomes "getShipToCustomer". An empty name fails in substring, and a getter with another
		// prefix, such as "is", is not found.
		StringBuffer fieldName = new StringBuffer("get");
		fieldName.append(name.substring(0, 1).toUpperCase());
		fieldName.append(name.substring(1));
		
		return fieldName.toString();
	}
	
	/**
	 * sort
	 * @param List list
	 * @param String field
	 * @param boolean sortAsc
	 */
	public static void sort(List list, String field, boolean sortAsc) {
		// Collections.sort is a stable merge sort, so elements reported equal keep their input
		// order, including those whose property type is unsupported.
		Collections.sort(list, new DynamicComparator(list, field, sortAsc));
	}

	/** (non-Javadoc)
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		
		Method method;
		Class c;
		
		try {
			Object result1;
			Object result2;
			
			int rv;
			
			// The getter is looked up on o1's class on every call and then invoked on o2 as well.
			// All elements must therefore share that public no-argument method, and an o2 of an
			// unrelated class makes invoke throw IllegalArgumentException.
			method = o1.getClass().getMethod(methodName);
			c = method.getReturnType();
			
			if (MessageLoggerHelper.isTraceEnabled(LOGGER)){
				LOGGER.fine(new StringBuilder("return type is ").append(c).toString());
			}
			
			result1 = method.invoke(o1);
			
			// Uppercasing makes "apple" and "Apple" tie and lets "b" sort after "A" (compared as
			// "B" against "A"), before the Comparable branch compares them.
			if (result1 != null && c.getName().equalsIgnoreCase("java.lang.String"))
				result1 = ((String) result1).toUpperCase();
				
			result2 = method.invoke(o2);
			if(result2 != null && c.getName().equalsIgnoreCase("java.lang.String"))
				result2 = ((String) result2).toUpperCase();
			
			if (Class.forName("java.util.Comparator").isAssignableFrom(c)) {
				
				if (MessageLoggerHelper.isTraceEnabled(LOGGER))
				LOGGER.fine(new StringBuilder().append(c).append(" implements java.util.Comparator").toString());
				
				Comparator c1 = (Comparator) result1;
				Comparator c2 = (Comparator) result2;
				if (c1 == null || c2 == null)
					rv = c1 == c2 ? EQUAL : c1 == null ? LESS_THAN : GREATER_THAN;
				else
					rv = c1.compare(c1, c2);				
			}
			else if (Class.forName("java.lang.Comparable").isAssignableFrom(c)) {
				
				if (MessageLoggerHelper.isTraceEnabled(LOGGER))
				LOGGER.fine(new StringBuilder().append(c).append("implements java.lang.Comparable").toString());
				
				Comparable c1 = (Comparable) result1;
				Comparable c2 = (Comparable) result2;
				// A null value ranks below any non-null value before the sort sign is applied, so
				// nulls come first ascending and last descending; two nulls are equal.
				if (c1 == null || c2 == null)
					rv = c1 == c2 ? EQUAL : c1 == null ? LESS_THAN : GREATER_THAN;
				else
					rv = c1.compareTo(c2);				
			}
			else if (c.isPrimitive()) {
								
				if (MessageLoggerHelper.isTraceEnabled(LOGGER))
				LOGGER.fine("c.isPrimitive");
				
				// invoke returns primitives boxed, for example Integer for int, so the cast to
				// Comparable works and cannot meet null. The raw result is then folded to -1, 0 or
				// 1.
				int f = ((Comparable) result1).compareTo(result2);
				if (f == 0) rv = EQUAL;
				else if (f < 0)
					rv = LESS_THAN;
				else if (f > 0) rv = GREATER_THAN;
				else 
					rv = EQUAL;				
			} else {				
					// Types that are not Comparable, not Comparator and not primitive are logged
					// and treated as equal, which leaves their relative order to the stable sort.
					LOGGER.fine(new StringBuilder().append("DynamicComparator does not currently support ''").append(c.getName()).append("''!").toString());
					rv = EQUAL;				
			}
			
			// With sortAsc false the sign flips, so a raw LESS_THAN becomes 1 and the larger value
			// sorts first.
			return rv * getSortOrder();
			
		} catch (SecurityException sec){
			// Each reflective failure is rethrown unchecked as a SystemException carrying the
			// cause's message, which stops the sort in progress.
			throw new SystemException(SECURITY_EXCEPTION, SECURITY_EXCEPTION, sec.getMessage());
		} catch (NoSuchMethodException nmf){
			throw new SystemException(NO_METHOD_FOUND, NO_METHOD_FOUND, nmf.getMessage());
		} catch (IllegalArgumentException iae){
			throw new SystemException(ILLEGAL_ARGUMENT, ILLEGAL_ARGUMENT, iae.getMessage());
		} catch (IllegalAccessException iacce){
			throw new SystemException(ILLEGAL_ACCESS, ILLEGAL_ACCESS, iacce.getMessage());
		} catch (InvocationTargetException ite){
			throw new SystemException(INVOCATION_TARGET_EXCEPTION, INVOCATION_TARGET_EXCEPTION, ite.getMessage());
		} catch (ClassNotFoundException cnfe){
			throw new SystemException(CLASS_NOT_FOUND, CLASS_NOT_FOUND, cnfe.getMessage());
		}
	}

	/*(non-Javadoc)
	 * @see java.util.Comparator#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		return true;
	}

	/**
	 * getSortOrder
	 */
	private int getSortOrder() {
		int sortOrder = 0;
		if(sortAsc) {
			sortOrder = 1;
		} else {
			sortOrder = -1;
		}

		return sortOrder;
	}
}
