// Stand-in for the repackaged Glide CenterCrop: the served Glide's.
package com.talmeno.thirdpartysource.glide.load.resource.bitmap;

public class CenterCrop extends com.bumptech.glide.load.resource.bitmap.CenterCrop {
}
