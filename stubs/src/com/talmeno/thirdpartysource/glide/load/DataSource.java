// Stand-in for the repackaged Glide DataSource: the served Glide's values.
package com.talmeno.thirdpartysource.glide.load;

public enum DataSource { LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE }
