/*
 * Immutable spawn settings that pair two int counts with two long values, fixed at construction
 * and returned unchanged by the getters.
 */
package com.mobile.penguins;

public final class SpawnSpec {
    private final int raptorCount;
    private final long raptorSpeed;
    private final long spawnTime;
    private final int bulletCount;

    /**
     * Speed and spawn time are long, so int arguments widen automatically, and no argument is
     * range-checked.
     */
    public SpawnSpec(int raptorCount, long raptorSpeed, long spawnTime, int bulletCount) {
        this.raptorCount = raptorCount;
        this.raptorSpeed = raptorSpeed;
        this.spawnTime = spawnTime;
        this.bulletCount = bulletCount;
    }

    public final int getRaptorCount() {
        return raptorCount;
    }

    public final long getRaptorSpeed() {
        return raptorSpeed;
    }

    public final long getSpawnTime() {
        return spawnTime;
    }

    public final int getBulletCount() {
        return bulletCount;
    }
}
