package com.talrirex.mobile.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Set view over the keys of a WeakHashMap. An element disappears once nothing else holds it
 * strongly, so size, contents and iteration can change between calls without any call to remove.
 * Membership follows equals and hashCode as in WeakHashMap.
 */
public class WeakHashSet<T> extends AbstractSet<T> {
	
	private final WeakHashMap<T, Object> _backingMap;
	/**
	 * Shared marker value; only the keys carry meaning.
	 */
	private static final Object _dummyValue = new Object();
	
	/**
	 * Constructs a new empty {@code WeakHashSet} instance.
	 */
	public WeakHashSet() {
		_backingMap = new WeakHashMap<T, Object>();
	}

	/**
	 * Constructs a new {@code WeakHashSet} instance with elements from the
	 * collection.
	 * 
	 * @param collection
	 *            the collection of elements to add.
	 */
	public WeakHashSet(Collection<T> collection) {
		// Sized so the collection fits under the default 0.75 load factor without rehashing, and
		// never below 16. For example, 30 elements give 30 / 0.75 + 1 = 41.
		_backingMap = new WeakHashMap<T, Object>(Math.max(
				(int) (collection.size() / .75f) + 1, 16));
		addAll(collection);
	}

	/**
	 * Constructs a new {@code WeakHashSet} instance with the specified capacity
	 * and load factor.
	 * 
	 * @param capacity
	 *            the initial capacity of this {@code WeakHashSet}.
	 * @param loadFactor
	 *            the initial load factor.
	 */
	public WeakHashSet(int capacity, float loadFactor) {
		_backingMap = new WeakHashMap<T, Object>(capacity, loadFactor);
	}

	/**
	 * Constructs a new {@code WeakHashSet} instance with the specified capacity
	 * and a load factor of 0.75.
	 * 
	 * @param capacity
	 *            the initial capacity of this {@code WeakHashSet}.
	 */
	public WeakHashSet(int capacity) {
		_backingMap = new WeakHashMap<T, Object>(capacity);
	}

	public boolean isEmpty() {
		return _backingMap.keySet().isEmpty();
	}

	/**
	 * Adds the specified object to this WeakHashSet.
	 * 
	 * @param object
	 *            the object to add.
	 * @return {@code true} when this WeakHashSet did not already contain the
	 *         object, {@code false} otherwise.
	 * @see java.util.Set#add(java.lang.Object)
	 */
	public boolean add(T object) {
		// Null elements are rejected here; addAll puts elements into the map directly, without
		// this check.
		if (object == null)
			throw new NullPointerException();
		// put returns the previous value, which is null only when the element was absent.
		return _backingMap.put(object, _dummyValue) == null;
	}

	/**
	 * Adds all of the objects in the specified collection to this WeakHashSet.
	 * 
	 * @param collection
	 *            the collection of objects.
	 * @return {@code true} if this WeakHashSet was modified, {@code false}
	 *         otherwise.
	 * @see java.util.Set#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<? extends T> collection) {
		boolean result = false;
		Iterator<? extends T> it = collection.iterator();
		while (it.hasNext()) {
			// Every present key maps to _dummyValue, so any other return value means the element
			// was new.
			result |= _backingMap.put(it.next(), _dummyValue) != _dummyValue;
		}
		return result;
	}

	/**
	 * Removes all elements from this WeakHashSet, leaving it empty.
	 * 
	 * @see java.util.Set#isEmpty
	 * @see java.util.Set#size
	 */
	public void clear() {
		_backingMap.clear();
	}

	/**
	 * Checks whether the specified object is an element of this WeakHashSet.
	 * 
	 * @param object
	 *            the object to check.
	 * @return {@code true} if the object is an element of this WeakHashSet,
	 *         {@code false} otherwise.
	 * @see java.util.Set#contains
	 */
	public boolean contains(Object object) {
		return _backingMap.containsKey(object);
	}

	/**
	 * Checks whether all of the elements in the specified collection are
	 * elements of this WeakHashSet.
	 * 
	 * @param collection
	 *            the collection of objects to check.
	 * @return {@code true} if all elements in the collection are elements of
	 *         this WeakHashSet, {@code false} otherwise.
	 * @see java.util.Set#containsAll
	 */
	public boolean containsAll(Collection<?> collection) {
		return _backingMap.keySet().containsAll(collection);
	}

	/**
	 * Compares the specified object to the elements of this WeakHashSet.
	 * 
	 * @param object
	 *            the object to compare with this object.
	 * @return {@code true} if the specified object is equal to this WeakHashSet,
	 *         {@code false} otherwise.
	 * @see #hashCode
	 */
	@Override
	public boolean equals(Object object) {
		// Equality and hash code come from the live key set, so they can change as elements are
		// collected.
		return _backingMap.keySet().equals(object);
	}

	/**
	 * Returns the hash code for this WeakHashSet.
	 * 
	 * @return this WeakHashSet's hash code.
	 * @see #equals
	 */
	@Override
	public int hashCode() {
		return _backingMap.keySet().hashCode();
	}

	@Override
	public Iterator<T> iterator() {
		// The key set iterator is fail-fast: adding or removing through this set during iteration
		// makes it throw.
		return _backingMap.keySet().iterator();
	}

	/**
	 * Removes the specified object from this WeakHashSet.
	 * 
	 * @param object
	 *            the object to remove.
	 * @return {@code true} if this WeakHashSet was modified, {@code false}
	 *         otherwise.
	 * @see java.util.Set#remove
	 */
	@Override
	public boolean remove(Object object) {
		return _backingMap.keySet().remove(object);
	}

	/**
	 * Removes all objects in the specified collection from this WeakHashSet.
	 * 
	 * @param collection
	 *            the collection of objects.
	 * @return {@code true} if this WeakHashSet was modified, {@code false}
	 *         otherwise.
	 * @see java.util.Set#remove
	 */
	@Override
	public boolean removeAll(Collection<?> collection) {
		return _backingMap.keySet().removeAll(collection);
	}

	/**
	 * Removes all objects in this WeakHashSet that are not contained in the
	 * specified collection.
	 * 
	 * @param collection
	 *            the collection of objects.
	 * @return {@code true} if this WeakHashSet was modified, {@code false}
	 *         otherwise.
	 * @see java.util.Set#retainAll
	 */
	@Override
	public boolean retainAll(Collection<?> collection) {
		return _backingMap.keySet().retainAll(collection);
	}

	/**
	 * Returns the number of elements in this WeakHashSet.
	 * 
	 * @return the number of elements in this WeakHashSet.
	 * 
	 * @see java.util.Set#size
	 */
	@Override
	public int size() {
		// Counts only elements not yet collected.
		return _backingMap.keySet().size();
	}

	/**
	 * Returns an array of the objects currently in this WeakHashSet.
	 * 
	 * @return an array of the objects currently in this WeakHashSet.
	 * @see java.util.Set#toArray()
	 */
	@Override
	public Object[] toArray() {
		return _backingMap.keySet().toArray();
	}

	/**
	 * Returns a string representation of the objects currently in this
	 * WeakHashSet.
	 */
	@Override
	public String toString() {
		return _backingMap.keySet().toString();
	}

	/**
	 * Clones are unsupported for this collection
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

}
