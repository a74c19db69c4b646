/*
 * Caches values that a Loader delivers asynchronously and hands results to callers through a
 * Callback. Each getAsync first sweeps expired entries, at most once per cleanup interval, then
 * answers from the cache or joins or starts a load. Concurrent misses for one key share a
 * PendingCallbacks list in pendingLoads. The load's callback stores the entry, notifies every
 * waiter under the write lock, and then removes the pending record.
 */
package app.util.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExpiringCache<K,V> {

  public interface Callback<V> {
    void onResult(V value);
    void onFailure();
  }

  public interface Loader<K, V> {
    void load(K key, Callback <V> callback);
  }

  public static class PendingCallbacks<V> {

    /**
     * Guards the callback list so that a caller cannot add itself while a finished load is
     * notifying waiters and removing this record.
     */
    public final ReadWriteLock lock;
    public final List<Callback<V>> callbacks;

    public PendingCallbacks(List<Callback<V>> callbacks){
      this.callbacks = callbacks;
      this.lock = new ReentrantReadWriteLock();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || PendingCallbacks.class != o.getClass()) return false;

      PendingCallbacks<?> that = (PendingCallbacks<?>) o;

      return callbacks != null ? callbacks.equals(that.callbacks) : that.callbacks == null;

    }

    @Override
    public int hashCode() {
      return callbacks != null ? callbacks.hashCode() : 0;
    }
  }


  public static class CacheEntry<K, V> {
    public K key;
    public V value;
    public long createdMillis;
    /**
     * Null until the first cache hit, so an entry that is never read expires by age only.
     */
    public Long lastAccessMillis;
  }

  public ConcurrentHashMap<K, CacheEntry <K, V>> entries;
  public Loader <K,V> loader;
  public ConcurrentHashMap<K, PendingCallbacks <V>> pendingLoads;
  public Long lastCleanupMillis;
  public long cleanupIntervalMillis;
  public long maxAgeMillis;
  public long maxIdleMillis;

  public ExpiringCache(Loader <K,V> loader){
    this.entries = new ConcurrentHashMap<>();
    this.pendingLoads = new ConcurrentHashMap<>();
    // By default the cache sweeps every 30 s and drops entries older than 10 min or idle for
    // longer than 3 min.
    this.cleanupIntervalMillis = TimeUnit.SECONDS.toMillis(30);
    this.maxAgeMillis = TimeUnit.MINUTES.toMillis(10);
    this.maxIdleMillis = TimeUnit.MINUTES.toMillis(3);
    this.loader = loader;
  }

  public void getAsync (final K key, Callback <V> resultCallback){
    CacheEntry<K, V> entry = entries.get(key);

    long nowMillis = System.currentTimeMillis();
    if ((lastCleanupMillis == null) ||
        (nowMillis - lastCleanupMillis > cleanupIntervalMillis)) {
      Set<K> expiredKeys = new HashSet <>();

      long now = System.currentTimeMillis();
      for (CacheEntry<K, V> cf : entries.values()) {
        Long idleFor = (cf.lastAccessMillis != null) ? now - cf.lastAccessMillis : null;
        long ageMillis = now - cf.createdMillis;
        // An entry created 11 min ago and read 1 min ago is removed for its age; one created 5 min
        // ago and idle for 4 min is removed for being idle.
        if ((idleFor == null || idleFor <= maxIdleMillis) &&
            ageMillis <= maxAgeMillis) {
          continue;
        }

        expiredKeys.add(cf.key);
      }

      entries.keySet().removeAll(expiredKeys);
      lastCleanupMillis = nowMillis;
    }

    if (entry != null) {
      resultCallback.onResult(entry.value);
      // The access time is stamped only after the callback returns.
      entry.lastAccessMillis = System.currentTimeMillis();
      return;
    }

    /* Concurrent requests for the same key share a single load */
    final PendingCallbacks<V> pendingCallbacks = pendingLoads.get(key);
    if (pendingCallbacks == null) {
      final PendingCallbacks<V> created = new PendingCallbacks(Collections.synchronizedList(new ArrayList<Callback<V>>()));
      created.callbacks.add(resultCallback);
      final Callback <V> callback = new Callback <V>() {
        @Override
        public void onResult(final V value) {

          CacheEntry <K, V> entry =  new CacheEntry<>();
          entry.key = key;
          entry.value = value;
          entry.createdMillis = System.currentTimeMillis();
          // The entry is stored before waiters are told and the pending record is removed, so a
          // caller that retries after removal finds the value.
          entries.put(key, entry);

          created.lock.writeLock().lock();
          try {
            for (Callback<V> callback1 : created.callbacks) {
              callback1.onResult(value);
            }
            pendingLoads.remove(key);
          }
          finally {
            created.lock.writeLock().unlock();
          }
        }

        @Override
        public void onFailure() {
          created.lock.writeLock().lock();
          try {
            for (Callback<V> callback1 : created.callbacks) {
              callback1.onFailure();
            }
            // No entry is stored on failure, so the next request for the key starts a fresh load.
            pendingLoads.remove(key);
          }
          finally {
            created.lock.writeLock().unlock();
          }
        }
      };

      // The record is registered before load is called, so a loader that answers synchronously
      // still finds and removes it.
      pendingLoads.put(key, created);
      loader.load(key, callback);
    } else {
      boolean completed;
      pendingCallbacks.lock.writeLock().lock();
      try {
        // A different or missing mapping means this load has already finished; the retry then
        // reads the stored entry or, after a failure, starts a new load.
        completed = pendingLoads.get(key) != pendingCallbacks;
        if (!completed) {
          pendingCallbacks.callbacks.add(resultCallback);
        }

      } finally {
        pendingCallbacks.lock.writeLock().unlock();
      }
      if (completed) {
        getAsync(key, resultCallback);
      }
    }
  }
}
