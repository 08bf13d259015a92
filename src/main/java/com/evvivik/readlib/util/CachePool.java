/*
 * Hands out CacheNode byte buffers from five size-class pools of 64, 128, 256, 512 and 1024 bytes,
 * shared through one lazily created instance. obtain rounds a requested length up to the next
 * class and takes a pooled node, or makes a new one when that pool is empty. release sorts a node
 * back into a pool by its buffer length, after giving it a fresh zeroed array. Each pool is a
 * SynchronizedPool, so acquire and release on one pool are guarded by that pool's lock. Only the
 * 64-byte pool is filled up front.
 */
package com.evvivik.readlib.util;

import androidx.core.util.Pools;

public class CachePool {

    public static CachePool getInstance()
    {
        return SingletonClassInstance.instance;
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the pools and
     * the 500 prefilled nodes are built then and only once.
     */
    private static class SingletonClassInstance
    {
        private static CachePool instance = new CachePool();
    }

    /**
     * Capacities cap how many idle nodes each pool keeps. Pools.release returns false when the
     * pool is full and throws if the same node is already in it.
     */
    private Pools.SynchronizedPool<CacheNode> poolFor64Bytes = new Pools.SynchronizedPool<>(1000);
    private Pools.SynchronizedPool<CacheNode> poolFor128Bytes = new Pools.SynchronizedPool<>(500);
    private Pools.SynchronizedPool<CacheNode> poolFor256Bytes = new Pools.SynchronizedPool<>(200);
    private Pools.SynchronizedPool<CacheNode> poolFor512Bytes = new Pools.SynchronizedPool<>(100);
    private Pools.SynchronizedPool<CacheNode> poolFor1024Bytes = new Pools.SynchronizedPool<>(50);

    public CachePool()
    {
        // Fills half of the 64-byte pool's 1000 slots, so early small requests skip allocation.
        for(int i = 0; i < 500; i++)
        {
            poolFor64Bytes.release(new CacheNode(new byte[64]));
        }
    }

    public void clean()
    {
    }

    public CacheNode obtain(int len)
    {
        CacheNode cacheNode = null;
        // Lengths of zero, below zero or above 1024 get null. Example: 100 gets a 128-byte buffer,
        // and 300 gets a 512-byte one.
        if(len > 0 && len <= 1024)
        {
            // Stays 1024 only for lengths 513 to 1024, the final else branch.
            int lenunit = 1024;
            if(len <= 64) {
                lenunit = 64;
                cacheNode = poolFor64Bytes.acquire();
            }
            else if(len <= 128) {
                lenunit = 128;
                cacheNode = poolFor128Bytes.acquire();
            }
            else if(len <= 256) {
                lenunit = 256;
                cacheNode = poolFor256Bytes.acquire();
            }
            else if(len <= 512) {
                lenunit = 512;
                cacheNode = poolFor512Bytes.acquire();
            }
            else
                cacheNode = poolFor1024Bytes.acquire();
            // An empty pool makes acquire return null. A new node of the rounded size is made
            // then, and release can later pool it.
            if(null == cacheNode) {
                cacheNode = new CacheNode(new byte[lenunit]);
            }
        }

        return cacheNode;
    }

    public boolean release(CacheNode cacheNode)
    {
        // A null node or buffer is treated as done, and nothing is pooled.
        if(null == cacheNode || null == cacheNode.getBuffer())
            return true;
        if(64 == cacheNode.getBuffer().length) {
            // The node gets a new zeroed array, so the next caller of obtain sees no old data. Any
            // holder of the old array keeps it.
            cacheNode.setBuffer(new byte[64]);
            return poolFor64Bytes.release(cacheNode);
        }
        else if(128 == cacheNode.getBuffer().length) {
            cacheNode.setBuffer(new byte[128]);
            return poolFor128Bytes.release(cacheNode);
        }
        else if(256 == cacheNode.getBuffer().length) {
            cacheNode.setBuffer(new byte[256]);
            return poolFor256Bytes.release(cacheNode);
        }
        else if(512 == cacheNode.getBuffer().length) {
            cacheNode.setBuffer(new byte[512]);
            return poolFor512Bytes.release(cacheNode);
        }
        else if(1024 == cacheNode.getBuffer().length) {
            cacheNode.setBuffer(new byte[1024]);
            return poolFor1024Bytes.release(cacheNode);
        }

        // Buffers of any other length are not pooled and are left to the garbage collector.
        return true;

    }


}
