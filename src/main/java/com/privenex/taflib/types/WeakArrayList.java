package com.privenex.taflib.types;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of weak references; cleared entries are pruned lazily while iterating. Removal and lookup
 * compare by identity, not equals.
 */
public class WeakArrayList<T> implements Iterable<T>{



	private CopyOnWriteArrayList<WeakReference<T>> mList;
	public WeakArrayList() {
		init();
	}

	private void init(){
		mList = new CopyOnWriteArrayList<WeakReference<T>>();
	}


	/**
	 * Identity check, so two equal but distinct objects are both added.
	 */
	public synchronized void addUnique(T item){
		if(contains(item))
			return;

		 mList.add(new WeakReference<T>(item));
	}

	public synchronized boolean remove(T item){
		for(WeakReference<T> iter: mList ){
			if(iter.get() == item){
				mList.remove(iter);
				return true;
			}
		}
		return false;
	}

	public synchronized boolean  contains(T item){
		for(WeakReference<T> iter: mList ){
			
			if(iter.get() == item){
				return true;
			}
		}
		return false;
	}

	public synchronized void clear(){
		mList.clear();
	}

	@Override
	public Iterator<T> iterator() {
		// The copy-on-write list allows pruning during iteration without concurrent modification
		// errors; each pruning pass holds the list's lock, so no other change shifts it midway.
		return new Iterator<T>() {            
    
            int pos = -1;	
            T nextItem = null;
            @Override
            public boolean hasNext() {
                nextItem = null;
                // Drops cleared references until a live item is found
                synchronized (WeakArrayList.this) {
                while(pos < mList.size() - 1) {
	                
	                nextItem = mList.get(pos + 1).get();
                    
                    if(nextItem != null) {
                        return true;
                    }else {
                        // Removing shifts later entries down, so pos + 1 is rechecked on the next
                        // loop without advancing.
                        mList.remove(pos + 1);                    	
                    }
                }
                }
                return false;
            }

            @Override
            public T next() {
                // Returns the item that hasNext found; calling next alone returns null.
                pos++;

                T next = nextItem;
                nextItem = null;
                return next;
            }

            @Override
            public void remove() {

            }
        };
	}	
}
