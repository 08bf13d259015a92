/*
 * Pools reusable CacheNode byte buffers in five size classes from 64 to 1024 bytes, each held in
 * an androidx SynchronizedPool. obtain rounds a requested size up to its class and takes a pooled
 * node or allocates a new one. release returns a node by its exact buffer length after giving it a
 * fresh zeroed array. getInstance serves a shared pool, and the constructor preloads the 64-byte
 * class.
 */
package com.evvivik.readlib.ad;

import androidx.core.util.Pools;

import com.evvivik.readlib.util.CacheNode;

public class AdCachePool  {

    //五种规格的缓存池  缓存池 object pool
    private Pools.SynchronizedPool<CacheNode> poolFor64Bytes = new Pools.SynchronizedPool<CacheNode>(1000);
    private Pools.SynchronizedPool<CacheNode> poolFor128Bytes = new Pools.SynchronizedPool<CacheNode>(500);
    private Pools.SynchronizedPool<CacheNode> poolFor256Bytes = new Pools.SynchronizedPool<CacheNode>(200);
    private Pools.SynchronizedPool<CacheNode> poolFor512Bytes = new Pools.SynchronizedPool<CacheNode>(100);
    private Pools.SynchronizedPool<CacheNode> poolFor1024Bytes = new Pools.SynchronizedPool<CacheNode>(50);

    public AdCachePool() {
        //预先注入一些64 byte的小对象
        for(int i = 0; i < 500; i++) {
            CacheNode node = new CacheNode(new byte[64]);
            poolFor64Bytes.release(node);
        }
    }

    private static class SingletonClassInstance {
        private static AdCachePool instance = new AdCachePool();
    }

    public static AdCachePool getInstance() {
        return AdCachePool.SingletonClassInstance.instance;
    }

    /**
     * 获得一个缓存对象
     * @param capacity 缓存区大小
     * @return CacheNode 缓存节点
     */
    public CacheNode obtain(int capacity) {
        // Sizes of zero or less, or above 1024, get null rather than a node, so callers must
        // check.
        if(capacity <= 0 || 1024 < capacity) {
            return null;
        }
        CacheNode node = null;
        int newCapacity = 0;
        Pools.SynchronizedPool<CacheNode> pool = null;

        // Rounds up to the smallest class that fits; for example, 100 goes to 128. After the range
        // check one branch always matches.
        if (capacity <= 64) {
            newCapacity = 64;
            pool = poolFor64Bytes;
        } else if (capacity <= 128) {
            newCapacity = 128;
            pool = poolFor128Bytes;
        } else if (capacity <= 256) {
            newCapacity = 256;
            pool = poolFor256Bytes;
        } else if (capacity <= 512) {
            newCapacity = 512;
            pool = poolFor512Bytes;
        } else if(capacity <= 1024){
            newCapacity = 1024;
            pool = poolFor1024Bytes;
        }
        // An empty pool yields null, so a new buffer of the class size is made; the buffer can be
        // longer than requested.
        node = pool.acquire();
        if(null == node) {
            node = new CacheNode(new byte[newCapacity]);
        }
        return node;
    }

    /**
     * 释放一个缓存对象
     * @param node 所需释放的对象
     */
    public boolean release(CacheNode node) {
        boolean ret = true;
        if(null == node ||
                null == node.getBuffer()) {
            return ret;
        }

        // Only exact class lengths are pooled; any other length returns true without keeping the
        // node.
        if (64 == node.getBuffer().length ){
            node.setBuffer(new byte[64]);
            ret = poolFor64Bytes.release(node);
        } else if(128 == node.getBuffer().length ){
            node.setBuffer(new byte[128]);
            ret = poolFor128Bytes.release(node);
        } else if(256 == node.getBuffer().length ) {
            node.setBuffer(new byte[256]);
            ret = poolFor256Bytes.release(node);
        } else if(512 == node.getBuffer().length ) {
            node.setBuffer(new byte[512]);
            ret = poolFor512Bytes.release(node);
        }  else if(1024 == node.getBuffer().length ) {
            node.setBuffer(new byte[1024]);
            ret = poolFor1024Bytes.release(node);
        }
        return ret;
    }

    /**
     * Replaces the shared getInstance pool with a newly built one; the pools of the object it is
     * called on are unchanged.
     */
    public void clean() {
        SingletonClassInstance.instance = new AdCachePool();
    }
}
